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

	boolean isVisible();

	void setVisible(boolean visible);
	}
