package nl.gallafen.train.swing.controls.selection;

/**
 * Selector whose items are shown with a setting of their own, or with none.
 */
public abstract class DisplayedSelector extends ItemSelectorBase {

	/**
	 * The setting that the items are shown with, or null for none.
	 */
	private final Object display;

	protected DisplayedSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
