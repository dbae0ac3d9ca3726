package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.CarItemModel;

/**
 * Combo box with Car names.
 */
public final class CarSelector extends BaseSelector {

    /**
     * Create a car selector without label or anything special.
     * @return selector
     */
    public static CarSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String) null);
    }

    /**
     * Create a car selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static CarSelector createLabeled(String label) {
        // Null special item: only car names are listed.
        return new CarSelector(label, null);
    }

    /**
     * Create a car selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static CarSelector createWithNone(String label) {
        // Prepends carNone as an opt-out row.
        return new CarSelector(label, SelectorItem.carNone);
    }

    /**
     * Create a car selector with actual car opt-in value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static CarSelector createWithActual(String label) {
        // Prepends carActual as an opt-in row for the current car.
        return new CarSelector(label, SelectorItem.carActual);
    }

    /**
     * Create a car selector with a special <All> value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static CarSelector createWithAll(String label) {
        // Prepends carAll at the first row.
        return new CarSelector(label, SelectorItem.carAll);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none optional special value, or NULL for no special value
     */
    private CarSelector(String label, SelectorItem none) {
        // Whichever special item is given, at most one is shown.
        super(label, new CarItemModel(), none);
    }

}
