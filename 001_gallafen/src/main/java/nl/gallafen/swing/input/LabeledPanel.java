/*
 * Base for fields whose input sits in a non-opaque panel with an optional label. setEnabled and
 * setVisible apply to both the label and the panel, while isEnabled and isVisible read only the
 * panel's state.
 */
package nl.gallafen.swing.input;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Manages a panel component that has a description label.
 */
public abstract class LabeledPanel extends FieldBase {

	/* The optional description label for the wrapped value field. */
	protected final JLabel label;

	/* The wrapper panel for the value field. */
	protected final JPanel panel;

	protected LabeledPanel(String name, LayoutManager layout) {
		panel = new JPanel(layout);
		panel.setOpaque(false);
		// A null name leaves label null, so getLabelComponent returns null and getLabelText
		// returns an empty string.
		if (name != null) {
			label = new JLabel();
			Localizer.setLabel(label, name);
			label.setLabelFor(panel);
		} else {
			label = null;
		}
	}

	public String getLabelText() {
		return label != null ? label.getText() : "";
	}

	@Override
	public final JComponent getLabelComponent() {
		return label;
	}

	@Override
	public final JComponent getComponent() {
		return panel;
	}
	
	@Override
	public final boolean isEnabled() {
		return panel.isEnabled();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if (label != null)
			label.setEnabled(enabled);
		panel.setEnabled(enabled);
	}
	
	@Override
	public final boolean isVisible() {
		return panel.isVisible();
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (label != null)
			label.setVisible(visible);
		panel.setVisible(visible);
	}

	/**
	 * validate lays out the panel's children again, and repaint then redraws the panel.
	 */
	protected void revalidate() {
		panel.validate();
		panel.repaint();
	}

}
