package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the crossings to choose from.
 */
public class CrossingItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public CrossingItemModel(Element element) {
        super(element);
    }
}
