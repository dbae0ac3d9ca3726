package nl.gallafen.swing.choice;

import javax.swing.JComponent;

/**
 * This is the common surface of a form control: a component, an optional label, and enabled and
 * visible state.
 */
public interface Control
	{
	/**
	 * Can be {@code null} if the control has no label.
	 *
	 * @return the label, or {@code null}
	 */
	JComponent getLabel();

	JComponent getComponent();

	boolean isEnabled();

	void setEnabled3(boolean enabled3);

	/**
	 * Enables or disables the control and its label, as {@link #setEnabled3(boolean)} does.
	 *
	 * @param enabled {@code true} to enable
	 */
	default void setEnabled(boolean enabled)
		{ setEnabled3(enabled); }

	boolean isVisible();

	void setVisible(boolean visible);
	}
