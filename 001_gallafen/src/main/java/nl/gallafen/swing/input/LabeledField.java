/*
 * The base for inputs made of an optional label and a ComponentFactory that holds the value. The
 * label is created only for a non-null name and is linked to the factory's focus component.
 * Enabled state, visibility and font apply to both parts, while value listeners and other queries
 * go to the factory alone.
 */
package nl.gallafen.swing.input;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.i18n.Localizer;

public abstract class LabeledField implements Input {
	private final JLabel label;
	protected final ComponentFactory field;

	public LabeledField(String name, ComponentFactory field) {
		super();
		this.field = field;
		if (name != null) {
			this.label = new JLabel();
			this.label.setLabelFor(field.getFocusComponent());
			// A name starting with '.' is literal text, so ".Port" shows "Port". Any other name is
			// a localization key.
			if (name.startsWith(".")) {
				label.setText(name.substring(1));
			} else {
				Localizer.setLabel(label, name);
			}
		} else {
			// Without a name the label stays null. Every method that touches it checks for this
			// first, and getLabel and getLabelComponent then return null.
			label = null;
		}
	}

	public final JLabel getLabel() {
		return label;
	}

	@Override
	public JComponent getInputComponent() {
		return field.getComponent();
	}

	public final void addListener(ValueListener listener) {
		field.addListener(listener);
	}

	public final void removeListener(ValueListener listener) {
		field.removeListener(listener);
	}

	/**
	 * Delegates entirely to the factory's reset.
	 */
	public void refresh() {
		field.reset();
	}

	public final boolean hasFocus() {
		return field.getFocusComponent().hasFocus();
	}

	@Override
	public final boolean isEnabled() {
		return field.isEnabled();
	}

	@Override
	public final boolean isVisible() {
		return field.isVisible();
	}

	@Override
	public void setEnabled(boolean enable) {
		if (label != null) {
			label.setEnabled(enable);
		}
		field.setEnabled(enable);
	}

	@Override
	public void setVisible(boolean visible) {
		if (label != null) {
			label.setVisible(visible);
		}
		field.setVisible(visible);
	}

	/**
	 * Shows or hides the label and the field together: the same as {@link #setVisible(boolean)}.
	 */
	public void setFieldVisible(boolean visible) {
		setVisible(visible);
	}

	/**
	 * Enables or disables the label and the field together: the same as
	 * {@link #setEnabled(boolean)}.
	 */
	public void setFieldEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setFont(Font font) {
		if (label != null) {
			label.setFont(font);
		}
		field.getComponent().setFont(font);
	}

	public void setLabelText(String text) {
		if (label != null) {
			label.setText(text);
		}
	}

	public int getSize() {
		return field.getSize();
	}

	@Override
	public JComponent getLabelComponent() {
		return getLabel();
	}
}
