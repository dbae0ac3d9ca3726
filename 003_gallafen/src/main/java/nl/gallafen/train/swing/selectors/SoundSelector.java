package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.SoundItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Sound names.
 */
public final class SoundSelector extends BaseSelector {

    /**
     * Create a sound selector without label or anything special.
     * @param element all sound items
     * @return selector
     */
    public static SoundSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a sound selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all sound items
     * @return selector
     */
    public static SoundSelector createLabeled(String label, Element element) {
        // Null special item: only the sound names from element are listed.
        return new SoundSelector(label, element, null);
    }

    /**
     * Create a sound selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all sound items
     * @return selector
     */
    public static SoundSelector createWithNone(String label, Element element) {
        // Prepends the shared soundNone item at the first row.
        return new SoundSelector(label, element, SelectorItem.soundNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all sound items
     * @param none optional special value, or NULL for no special value
     */
    private SoundSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new SoundItemModel(element), none);
    }

}
