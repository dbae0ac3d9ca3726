package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the relays to choose from.
 */
public class RelayItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public RelayItemModel(Element element) {
        super(element);
    }
}
