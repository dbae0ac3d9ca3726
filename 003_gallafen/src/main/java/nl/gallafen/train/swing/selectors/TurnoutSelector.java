package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.TurnoutItemModel;
import nl.gallafen.train.swing.source.Element;
import nl.gallafen.util.Messages;

/**
 * Combo box with Turnout names or "<none>".
 */
public final class TurnoutSelector extends BaseSelector {

    /**
     * Built once when the class loads, so a later change of message language is not reflected
     * here.
     */
    public static final String noneLabel = '<' + Messages.getMessage("turnout.none") + '>';

    /**
     * Create a turnout selector without label or anything special.
     * @param element all turnout items
     * @return selector
     */
    public static TurnoutSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a turnout selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all turnout items
     * @return selector
     */
    public static TurnoutSelector createLabeled(String label, Element element) {
        // Null special item: only the turnout names from element are listed.
        return new TurnoutSelector(label, element, null);
    }

    /**
     * Create a turnout selector with special opt-out value at the first row.
     * @param element all turnout items
     * @return selector
     */
    public static TurnoutSelector createWithNone(Element element) {
        // Same as createWithNoneLabeled without a label.
        return createWithNoneLabeled(null, element);
    }

    /**
     * Create a turnout selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all turnout items
     * @return selector
     */
    public static TurnoutSelector createWithNoneLabeled(String label, Element element) {
        // Prepends the shared turnoutNone item at the first row.
        return new TurnoutSelector(label, element, SelectorItem.turnoutNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all turnout items
     * @param none optional special value, or NULL for no special value
     */
    private TurnoutSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new TurnoutItemModel(element), none);
    }

}
