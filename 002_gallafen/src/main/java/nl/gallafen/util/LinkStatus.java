package nl.gallafen.util;

/**
 * The status an interface last reported to its listeners: the value it received, none yet, or a
 * time-out. A status that is pending waits for an answer; listeners check it again later.
 */
public final class LinkStatus {
	/** no value received (yet); also what a stopped interface shows */
	public static final LinkStatus EMPTY = new LinkStatus(0, false);
	/** the answer a pending status waited for did not come */
	public static final LinkStatus TIMED_OUT = new LinkStatus(0, false);

	private final int value;
	private final boolean pending;

	private LinkStatus(int value, boolean pending) {
		this.value = value;
		this.pending = pending;
	}

	/**
	 * @return the status of an interface that received the given value
	 */
	public static LinkStatus of(int value) {
		return new LinkStatus(value, false);
	}

	public boolean isPending() {
		return pending;
	}

	@Override
	public String toString() {
		return this == TIMED_OUT ? "timed out" : this == EMPTY ? "" : String.valueOf(value);
	}
}
