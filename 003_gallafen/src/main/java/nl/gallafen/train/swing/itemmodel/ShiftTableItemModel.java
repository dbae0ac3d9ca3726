package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the shift tables to choose from.
 */
public class ShiftTableItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public ShiftTableItemModel(Element element) {
        super(element);
    }
}
