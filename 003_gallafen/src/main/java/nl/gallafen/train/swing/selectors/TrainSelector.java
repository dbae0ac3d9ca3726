package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.TrainItemModel;

/**
 * Combo box with Train names.
 * If desired, a special "None" value can be added at the first row to support searching items without train.
 */
public final class TrainSelector extends BaseSelector {

    /**
     * Create a selector to support all choices without label.
     * @return selector
     */
    public static TrainSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null);
    }

    /**
     * Create a selector to support all choices.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static TrainSelector createLabeled(String label) {
        // Null special item: only train names are listed.
        return new TrainSelector(label, null);
    }

    /**
     * Create a selector with a special <None> value.
     * @param label text to be displayed
     * @return selector
     */
    public static TrainSelector createWithNone(String label) {
        // Prepends trainNone for items without a train.
        return new TrainSelector(label, SelectorItem.trainNone);
    }

    /**
     * Create a selector with a special <Actual> value.
     * @param label text to be displayed
     * @return selector
     */
    public static TrainSelector createWithActual(String label) {
        // Prepends trainActual for the current train.
        return new TrainSelector(label, SelectorItem.trainActual);
    }

    /**
     * Create a selector with a special <All> value.
     * @param label text to be displayed
     * @return selector
     */
    public static TrainSelector createWithAll(String label) {
        // Prepends trainAll at the first row.
        return new TrainSelector(label, SelectorItem.trainAll);
    }

    /**
     * Create a selector with optional a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none Special item at the first row, or NULL for no special value
     */
    private TrainSelector(String label, SelectorItem none) {
        // At most one special item is shown; each selector gets its own TrainItemModel.
        super(label, new TrainItemModel(), none);
    }

}
