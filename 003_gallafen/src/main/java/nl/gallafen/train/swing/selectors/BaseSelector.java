package nl.gallafen.train.swing.selectors;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.itemmodel.SelectorModel;
import nl.gallafen.train.swing.list.model.ListModelWrapper;

/**
 * Combo box with Train/Location/Block/etc names using a shared data model.
 * If desired, a special "None" value can be added at the first row to support searching items without train.
 */
public abstract class BaseSelector extends ChoiceField {

    /**
     * Passed to the superclass as the row count for every subclass.
     */
    private static final int rowCount = 25;

    /**
     * Create a selector with optional a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param model Model to support all item choices
     * @param none Special item at the first row, or NULL for no special value
     */
    protected BaseSelector(String label, SelectorModel model, SelectorItem none) {
        // The special item goes to the superclass, which places it at the first row.
        super(label, rowCount, none, false);
        // The given model replaces the default one after the superclass is set up.
        setModel(model);
    }

    /**
     * Update the held model with listed items.
     * @param model New model with items
     */
    public void setListModel(ListModelWrapper model) {
        // The wrapper is cast to ListModel; it must implement it or this throws
        // ClassCastException.
        setModel((ListModel) model);
    }

}
