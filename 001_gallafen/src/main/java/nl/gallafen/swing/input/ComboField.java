package nl.gallafen.swing.input;

import java.awt.Font;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;

import nl.gallafen.swing.field.TextField;
import nl.gallafen.swing.list.SizedComboBox;
import nl.gallafen.swing.list.render.HandlerCellRenderer;
import nl.gallafen.swing.list.render.ListCellRendererAdapter;
import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.labels.Renderer;

/**
 * Wraps a text field and an optional combo box.
 */
public final class ComboField extends LabeledField {

	public static ComboField create(int columns, int rows, boolean storeChanges) {
		return createCombo(null, columns, rows, storeChanges);
	}

	public static ComboField createCombo(String name, int columns, int rows, boolean storeChanges) {
		SizedComboBox comboBox = new SizedComboBox();
		comboBox.setEditable(true);
		comboBox.setMaximumRowCount(rows);
		// Relies on the combo editor's component being a JTextField.
		JTextField textField = (JTextField)comboBox.getEditor().getEditorComponent();
		textField.setColumns(columns);
		return new ComboField(name, storeChanges, textField, comboBox);
	}

	public static ComboField createField(String name, int columns, boolean storeChanges) {
		JTextField textField = new JTextField(columns);
		return new ComboField(name, storeChanges, textField, null);
	}

	/* The optional combo box. */
	private final SizedComboBox comboBox;

	/* The optional adapter to facilitate the combo value. */
	private ItemAdapter listener;

	private ComboField(String name, boolean storeChanges, JTextField textField, SizedComboBox comboBox) {
		super(name, new TextField("", storeChanges, textField));
		this.comboBox = comboBox;
		if (comboBox != null) {
			ComboBoxEditor editor = comboBox.getEditor();
			// Wraps the editor so that item selections pass through setEditorItem instead of
			// overwriting the text directly.
			comboBox.setEditor(new ComboEditorWrapper(this, editor));
		}
	}

	/**
	 * Removes the combo box items without changing the contents of the actual field.
	 */
	public void refreshItems() {
		if (comboBox != null) {
			// Removing items can reset the editor text, so the text is saved and then restored
			// while events are suspended.
			String s = (String) ((TextField)field).getValue();
			((TextField)field).suspendEvents();
			comboBox.removeAllItems();
			((TextField)field).setValue(s);
			((TextField)field).resumeEvents();
			comboBox.hidePopup();
		}
	}

	/**
	 * Sets the items of this combo box.
	 * The text of the actual field is kept.
	 * The list is shown in a popup if there are at least two items.
	 */
	public void setItems(List items) {
		if (comboBox != null) {
			int newCount = items.size();
			int oldCount = comboBox.getItemCount();
			boolean showPopup = false;
			String s = (String) ((TextField)field).getValue();
			((TextField)field).suspendEvents();
			comboBox.removeAllItems();
			// The popup is shown only for two or more items.
			if (newCount > 1) {
				showPopup = true;
				for (Object item : items) {
					comboBox.addItem(item);
				}
			} else if (newCount == 1) {
				// The popup is never shown for a single item, but the adapter is notified.
				Object item = items.get(0);
				comboBox.addItem(item);
				if (listener != null) {
					listener.setItem(item);
				}
			}
			((TextField)field).setValue(s);
			((TextField)field).resumeEvents();
			// When the item count stays the same, only the visibility is updated; otherwise the
			// popup is hidden and reshown so that its size follows the new count.
			if (newCount == oldCount) {
				comboBox.setPopupVisible(showPopup);
			} else {
				comboBox.hidePopup();
				if (showPopup)
					comboBox.showPopup();
			}
		}
	}

	/**
	 * Sets the renderer of the combo box items.
	 */
	public void setRenderer(Renderer view) {
		if (comboBox != null) {
			comboBox.setRenderer(new HandlerCellRenderer(view));
		}
	}

	/**
	 * Sets the renderer of the combo box items.
	 */
	public void setRenderer(CellRenderer view) {
		if (comboBox != null) {
			comboBox.setRenderer(new ListCellRendererAdapter(view));
		}
	}

	public void setListener(ItemAdapter listener) {
		this.listener = listener;
	}

	boolean hasListener() {
		return listener != null;
	}

	//--------------------------------------------------------------------------
	// Component.

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (comboBox != null) {
			comboBox.setFont(font);
		}
	}

	@Override
	public JComponent getInputComponent() {
		if (comboBox != null) {
			return comboBox;
		}
		return super.getInputComponent();
	}

	//--------------------------------------------------------------------------
	// ComboBox.

	protected void setEditorItem(Object item) {
		// Ignores null items and updates that arrive while the field suppresses events, such as
		// the restores in setItems.
		if (item != null && listener != null && ((TextField)field).isEventsEnabled()) {
			String text = listener.formatItem(item);
			// A null text from the adapter leaves both the editor and the adapter untouched.
			if (text != null) {
				((TextField)field).setValue(text);
				listener.setItem(item);
			}
		}
	}

}
