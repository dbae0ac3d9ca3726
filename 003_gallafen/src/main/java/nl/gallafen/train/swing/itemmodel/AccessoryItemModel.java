package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the accessories to choose from.
 */
public class AccessoryItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public AccessoryItemModel(Element element) {
        super(element);
    }
}
