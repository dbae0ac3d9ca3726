package nl.gallafen.swing;

/**
 * Part of an editor form that can be switched on and off as a whole; while it is off, it shows its
 * values but does not follow the selection.
 */
public abstract class EditorPanel extends AbstractPanel {

	/**
	 * @return true while the panel is enabled
	 */
	protected boolean isActive() {
		return getContentPanel().isEnabled();
	}

	/**
	 * Enables or disables the panel and every component on it.
	 */
	protected void setPanelEnabled(boolean enabled) {
		setContentEnabled(enabled);
	}

	/**
	 * Tells the change listeners that a value the panel shows changed.
	 */
	protected void fireChange() {
		fireStateChanged();
	}
}
