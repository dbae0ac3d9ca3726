/*
 * Form field backed by a multi-selection list inside a scroll pane; its value is the ImmutableList
 * of selected elements. Selection events route through checkChanged once the selection stops
 * adjusting. Writing a value selects every model element contained in it. Replacing the model
 * reapplies the committed value to the new elements.
 */
package nl.gallafen.swing.form.field;

import java.awt.Font;
import java.util.function.IntFunction;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.list.ScrollingList;

public final class ListField extends AbstractFormField {
	private final ScrollingList list;
	private final JScrollPane scrollPane;
	
	//region constructors
    public static ListField create() {
		// Starts with an empty selection as its committed value.
		return new ListField(ImmutableList.empty());
	}
	
	private ListField(ImmutableList initialValue) {
		super(initialValue);
        final var list = new ScrollingList();
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener((ListSelectionEvent evt) -> {
            // Events from a selection still in progress are skipped, so only the final selection
            // is checked.
            if (!evt.getValueIsAdjusting()) {
                checkChanged();
            }
        });
        this.list = list;
        // The scroll pane is what gets laid out, while the list is the input component that labels
        // point to.
        this.scrollPane = new JScrollPane(list);
    }
	//endregion

	//region implements FormComponent
	@Override
    public JComponent getComponent() {
        return this.scrollPane;
    }
    //endregion

    //region implements FormField
    @Override
    public JComponent getInputComponent() {
        return this.list;
    }

    public void setVisibleRowCount(int rows) {
        this.list.setVisibleRowCount(rows);
    }

    public void setModel(ListModel model) {
        beginUpdate();
        this.list.setModel(model);
        // Reapplies the committed selection to the new model's elements inside an update bracket,
        // so no change is reported.
        this.updateValue(this.getValue());
        endUpdate();
    }
    //endregion

    //region protected methods
    protected void setSelectedValues(ImmutableList values) {
        ListSelectionModel selectionModel = this.list.getSelectionModel();
        // Clearing first deselects elements that are absent from the new values.
        selectionModel.clearSelection();

        // A null or empty value leaves nothing selected.
        if (values == null || values.isEmpty()) {
            return;
        }

        var model = this.list.getModel();

        // Tests each model element against the values; for example, model [a, b, c] with values
        // [c, a] selects indices 0 and 2.
        for(var index = 0; index < model.getSize(); index += 1) {
            if (values.contains(model.getElementAt(index))) {
                selectionModel.addSelectionInterval(index, index);
            }
        }
    }
    //endregion

    //region public methods
    public ImmutableList getSelectedValues() {
        var indices = this.list.getSelectedIndices();

        if (indices.length == 0) {
            return ImmutableList.empty();
        }

        var model = this.list.getModel();
        // Builds the result in the order of the selected indices, mapping each index to its model
        // element.
        return ImmutableList.generate(indices.length, (IntFunction<Object>) (index) -> model.getElementAt(indices[index]));
    }
    //endregion

    //region - implements AbstractFormField
    @Override
	public boolean isEnabled() {
        return this.list.isEnabled();
    }

    @Override
	public boolean isVisible() {
        return this.list.isVisible();
    }

    @Override
	public void setEnabled(boolean enabled) {
        this.list.setEnabled(enabled);
    }

    @Override
	public void setVisible(boolean visible) {
        // Both the list and its scroll pane are hidden, so no empty frame remains.
        this.list.setVisible(visible);
        this.scrollPane.setVisible(visible);
    }

    @Override
	public void setFont(Font font) {
        this.list.setFont(font);
    }

    @Override
    public Object readComponentValue() {
        return getSelectedValues();
    }

    @Override
    protected void setComponentValue(Object value) {
        this.setSelectedValues((ImmutableList)value);
    }
    //endregion
}
