package nl.gallafen.train.accessory;

/**
 * An accessory handler of the device: its index, code, number of aspects, kind and name.
 */
public final class HandlerInfo {

	/**
	 * Stands for a handler index the device did not report.
	 */
	public static final HandlerInfo UNKNOWN = new HandlerInfo(-1, 0, 0, HandlerKind.SIMPLE, "???");

	private final int index;
	private final int code;
	private final int aspectCount;
	private final HandlerKind kind;
	private final String name;

	public HandlerInfo(final int index, final int code, final int aspectCount, final HandlerKind kind, final String name) {
		this.index = index;
		this.code = code;
		this.aspectCount = aspectCount;
		this.kind = kind;
		this.name = name;
	}

	public int getIndex() {
		return this.index;
	}

	public int getCode() {
		return this.code;
	}

	public int getAspectCount() {
		return this.aspectCount;
	}

	public HandlerKind getKind() {
		return this.kind;
	}

	public String getName() {
		return this.name;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	@Override
	public String toString() {
		return "Handler index=" + this.index +
				", code=" + this.code +
				", aspects=" + this.aspectCount +
				", kind=" + this.kind +
				", name=" + this.name;
	}
}
