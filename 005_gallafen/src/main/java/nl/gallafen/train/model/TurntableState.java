package nl.gallafen.train.model;

/**
 * The position a turntable stands at, by its index, and whether the bridge is at rest there;
 * {@link #NONE} when it stands at none.
 */
public final class TurntableState {

	public static final TurntableState NONE = new TurntableState(-1, false);

	private final int index;

	private final boolean active;

	private TurntableState(int index, boolean active) {
		this.index = index;
		this.active = active;
	}

	public static TurntableState of(int index, boolean active) {
		return index < 0 ? NONE : new TurntableState(index, active);
	}

	public int getIndex() {
		return index;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public int hashCode() {
		return index * 2 + (active ? 1 : 0);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TurntableState && ((TurntableState) other).index == index
				&& ((TurntableState) other).active == active;
	}
}
