package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.BoosterItemModel;
import nl.gallafen.train.swing.source.FeatureSource;

/**
 * Combo box with Booster names.
 */
public final class BoosterSelector extends BaseSelector {

    /**
     * Create a booster selector without label or anything special.
     * @param element all booster features
     * @return selector
     */
    public static BoosterSelector create(FeatureSource element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a booster selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all booster features
     * @return selector
     */
    public static BoosterSelector createLabeled(String label, FeatureSource element) {
        // Null special item: only the booster names from element are listed.
        return new BoosterSelector(label, element, null);
    }

    /**
     * Create a booster selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all booster features
     * @return selector
     */
    public static BoosterSelector createWithNone(String label, FeatureSource element) {
        // Prepends the shared boosterNone item at the first row.
        return new BoosterSelector(label, element, SelectorItem.boosterNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all booster features
     * @param none optional special value, or NULL for no special value
     */
    private BoosterSelector(String label, FeatureSource element, SelectorItem none) {
        // The model is built from the given feature.
        super(label, new BoosterItemModel(element), none);
    }

}
