package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.items.model.ChoiceModel;

/**
 * List of items to choose from in a selector, with the text shown for each item.
 */
public class SelectorModel extends ChoiceModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param item item in this list
     * @return the text shown for the item
     */
    public String getText(Object item) {
        return String.valueOf(item);
    }
}
