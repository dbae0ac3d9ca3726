package nl.gallafen.train.swing.editor3;

/**
 * Row value for sortable tables: an arbitrary value together with a mutable flag.
 */
public class ValueFlag {

	private final Object value;
	private boolean flag;

	public ValueFlag(Object trainState, boolean flag) {
		this.value = trainState;
		this.flag = flag;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return the flag
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
