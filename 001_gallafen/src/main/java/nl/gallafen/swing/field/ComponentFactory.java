package nl.gallafen.swing.field;

import javax.swing.JComponent;

/**
 * A field that supplies the Swing component to place in a form, and tells its listeners when its
 * value changes.
 */
public interface ComponentFactory {

	/**
	 * @return the component to add to a layout; it may wrap the focus component, as a scroll pane
	 *         does
	 */
	JComponent getComponent();

	/**
	 * @return the component that takes the keyboard focus and that a label is set for
	 */
	JComponent getFocusComponent();

	/**
	 * @return the preferred height of the component, for aligning rows
	 */
	int getSize();

	void addListener(ValueListener listener);

	void removeListener(ValueListener listener);

	/**
	 * Sets the field back to its default value.
	 */
	void reset();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean isVisible();

	void setVisible(boolean visible);
}
