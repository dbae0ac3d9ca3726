package nl.gallafen.train.swing.control;

import javax.swing.JComponent;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ControlType2;

/**
 * Drop-down with control mode selection.
 *
 */
public final class SeparatorSelector extends ChoiceField {

	/**
	 * Builds the selector without a label.
	 */
	public static SeparatorSelector create() {
		return create((String) null);
	}

	public static SeparatorSelector create(String labelKey) {
		return new SeparatorSelector(labelKey);
	}

	private SeparatorSelector(String labelKey) {
		super(labelKey, null);
		// Offers every control mode, with SEMI as the value restored on clear.
		setItems(ControlType2.values());
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(ControlType2.SEMI);
	}

	public ControlType2 getSelectedItem() {
		return (ControlType2) getSelected();
	}

	/**
	 * Same as {@link #setSelected(Object)}.
	 */
	public void setSelectedItem(ControlType2 mode) {
		setSelected(mode);
	}

	/**
	 * Same as {@link #getSelectedItem()}.
	 */
	public ControlType2 getValue() {
		return getSelectedItem();
	}

	/**
	 * Same as {@link #setSelected(Object)}.
	 */
	public void setValue(ControlType2 mode) {
		setSelected(mode);
	}

	/**
	 * The drop-down itself.
	 */
	public JComponent getComboBox() {
		return getCombo();
	}

	/**
	 * Same as {@link #getInputComponent()}.
	 */
	public JComponent getEditor() {
		return getInputComponent();
	}

	/**
	 * Same as {@link #addPopupListener(PopupMenuListener)}.
	 */
	public void addPopupMenuListener(PopupMenuListener listener) {
		addPopupListener(listener);
	}
}
