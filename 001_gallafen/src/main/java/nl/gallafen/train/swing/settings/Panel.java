package nl.gallafen.train.swing.settings;

/**
 * Address group of accessory addresses. The editors that show these addresses also read from it
 * whether their lists may be edited and whether they are shown in reverse order.
 */
public final class Panel extends AddressGroupSetting {
	private volatile boolean readOnly;
	private volatile boolean reversed;

	/**
	 * Returns whether the editors' lists are closed to new, copied and deleted items.
	 * @return true when read only
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Returns whether the editors' lists are sorted in reverse order.
	 * @return true when reversed
	 */
	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
}
