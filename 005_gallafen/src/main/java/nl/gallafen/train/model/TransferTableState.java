package nl.gallafen.train.model;

/**
 * The position a transfer table stands at, by its index; {@link #NONE} when it stands at none.
 */
public final class TransferTableState {

	public static final TransferTableState NONE = new TransferTableState(-1);

	private final int index;

	private TransferTableState(int index) {
		this.index = index;
	}

	public static TransferTableState of(int index) {
		return index < 0 ? NONE : new TransferTableState(index);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TransferTableState && ((TransferTableState) other).index == index;
	}
}
