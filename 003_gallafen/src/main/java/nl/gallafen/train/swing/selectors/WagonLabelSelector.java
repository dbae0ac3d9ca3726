package nl.gallafen.train.swing.selectors;

import java.util.function.Function;

import nl.gallafen.train.model.Describable;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.itemmodel.FunctionItemModel;

/**
 * Combo box with Wagon label names.
 * If desired, a special "None" value can be added at the first row.
 */
public final class WagonLabelSelector extends BaseSelector {

    /**
     * Create a selector to support all choices without label.
     * @return selector
     */
    public static WagonLabelSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null);
    }

    /**
     * Create a selector showing the defined wagon labels, or blank when no labels are defined.
     * @return selector
     */
    public static WagonLabelSelector createWagonText() {
        // The cast selects the Function type for the lambda because the constructor takes a raw
        // Function.
        return new WagonLabelSelector(null, null, (Function<Item, String>) item -> {
            Describable label = item.getDefinedLabel();
            // An item without a defined label shows an empty string rather than failing.
            return label != null ? label.getDescription() : "";
        });
    }

    /**
     * Create a selector showing the actual wagon label.
     * @return selector
     */
    public static WagonLabelSelector createActualText() {
        // Unlike createWagonText, there is no null check here; getActualLabel must not return
        // null.
        return new WagonLabelSelector(null, null, (Function<Item, String>) item -> item.getActualLabel().getText());
    }

    /**
     * Create a selector to support all choices.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static WagonLabelSelector createLabeled(String label) {
        // Null function: FunctionItemModel decides the text for each item.
        return new WagonLabelSelector(label, null, null);
    }

    /**
     * Create a selector with default function and a special <None> value.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static WagonLabelSelector createLabeledNoFunction(String label) {
        // Passes a null function, so the model's default text is used together with wagonNone.
        return createLabeledBy(label, null);
    }

    /**
     * Create a selector with custom function and a special <None> value.
     * @param label Label text to be displayed, or NULL for no label
     * @param function Function to get text for an item
     */
    public static WagonLabelSelector createLabeledBy(String label, Function function) {
        // Always prepends wagonNone; the raw Function is passed on unchecked.
        return new WagonLabelSelector(label, SelectorItem.wagonNone, function);
    }

    /**
     * Create a selector with optional a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none Special item at the first row, or NULL for no special value
     * @param function Function to get text for an item, or NULL using default
     */
    private WagonLabelSelector(String label, SelectorItem none, Function function) {
        // Each selector gets its own FunctionItemModel around the given function.
        super(label, new FunctionItemModel(function), none);
    }

}
