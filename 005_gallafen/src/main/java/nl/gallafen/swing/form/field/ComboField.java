/*
 * Form field backed by a JComboBox over a model supplied by the caller. Action events from the
 * combo go through checkChanged. In editable mode the value read is the editor's item; otherwise
 * it is the selected item. Items can be added later, and the committed value is reselected when it
 * matches the new item.
 */
package nl.gallafen.swing.form.field;

import java.awt.Font;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import nl.gallafen.util.Preconditions;
import nl.gallafen.swing.list.render.HandlerCellRenderer;
import nl.gallafen.swing.labels.Renderer;

public class ComboField extends AbstractFormField {
    private final JComboBox combo;

    //region constructors
    public ComboField(ComboBoxModel model, Object initialValue) {
        super(initialValue);

        Preconditions.checkNotNull(model, "model");

        var combo = new JComboBox();
		combo.setModel(model);
		combo.addFocusListener(this.focusListener);
        // Each action event from the combo runs a change check against the baseline.
        combo.addActionListener((var evt) -> checkChanged());

        this.combo = combo;
        // This must come after the combo is stored, because setComponentValue selects through
        // this.combo.
        this.updateValue(initialValue);
    }
    //endregion

    @Override
    public final JComponent getComponent() {
        return this.combo;
	}

	/**
	 * Selects the new item only if it equals the committed value, which lets a value set before
	 * its item existed be shown once the item arrives.
	 */
	public void addItemIfCurrent(Object item) {
        Preconditions.checkNotNull(item, "item");
        this.combo.addItem(item);

		if (item.equals(this.getValue())) {
            this.updateValue(item);
        }

	}

    public void addItemAndSelect(Object item) {
        Preconditions.checkNotNull(item, "item");
        this.combo.addItem(item);
        // The new item becomes the committed value and is selected in the combo.
        this.setValue(item);
    }

    public final ComboBoxModel getModel() {
        return this.combo.getModel();
    }

    public final void setMaximumRows(int rows) {
        this.combo.setMaximumRowCount(rows);
    }

    public final void setRenderer(Renderer renderer) {
        Preconditions.checkNotNull(renderer, "renderer");
        this.combo.setRenderer(new HandlerCellRenderer(renderer));
    }

	@Override
    protected final void setComponentValue(Object value) {
        this.combo.setSelectedItem(value);
	}

    /**
     * Switches the combo to editable and places the value in the editor inside an update bracket,
     * so no change is reported.
     */
    protected final void setEditableValue(Object value) {
        this.combo.setEditable(true);
        this.beginUpdate();
        this.combo.getEditor().setItem(value);
        this.endUpdate();
    }

	@Override
    protected final Object readComponentValue() {
        // An editable combo reports the editor's item, which may be typed text rather than a model
        // element.
        if (this.combo.isEditable()) {
            return this.combo.getEditor().getItem();
        } else {
            return this.combo.getSelectedItem();
        }

	}

    @Override
	public final boolean isEnabled() {
        return this.combo.isEnabled();
    }

    @Override
	public final boolean isVisible() {
        return this.combo.isVisible();
    }

    @Override
	public final void setEnabled(boolean enabled) {
        this.combo.setEnabled(enabled);
    }

    @Override
	public final void setVisible(boolean visible) {
        this.combo.setVisible(visible);
    }

    @Override
	public final void setFont(Font font) {
        this.combo.setFont(font);
    }
}
