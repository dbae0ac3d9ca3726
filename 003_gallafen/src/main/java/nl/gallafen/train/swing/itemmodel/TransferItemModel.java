package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the transfer tables to choose from.
 */
public class TransferItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public TransferItemModel(Element element) {
        super(element);
    }
}
