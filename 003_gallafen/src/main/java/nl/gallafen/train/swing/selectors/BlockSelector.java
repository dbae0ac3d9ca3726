package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.BlockItemModel;
import nl.gallafen.train.swing.source.Detector;

/**
 * Combo box with Block names.
 */
public final class BlockSelector extends BaseSelector {

    /**
     * Create a block selector without label or anything special.
     * @param element all block detectors
     * @return selector
     */
    public static BlockSelector create(Detector element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a block selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all block detectors
     * @return selector
     */
    public static BlockSelector createLabeled(String label, Detector element) {
        // Null special item: only the block names from element are listed.
        return new BlockSelector(label, element, null);
    }

    /**
     * Create a block selector with special opt-out value at the first row.
     * @param element all block detectors
     * @return selector
     */
    public static BlockSelector createWithNone(Detector element)  {
        // Same result as createWithNoneLabeled with a null label.
        return new BlockSelector(null, element, SelectorItem.blockNone);
    }

    /**
     * Create a block selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all block detectors
     * @return selector
     */
    public static BlockSelector createWithNoneLabeled(String label, Detector element)  {
        // Prepends the shared blockNone item at the first row.
        return new BlockSelector(label, element, SelectorItem.blockNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all block detectors
     * @param none optional special value, or NULL for no special value
     */
    private BlockSelector(String label, Detector element, SelectorItem none) {
        // The model is built from the given detector.
        super(label, new BlockItemModel(element), none);
    }

}
