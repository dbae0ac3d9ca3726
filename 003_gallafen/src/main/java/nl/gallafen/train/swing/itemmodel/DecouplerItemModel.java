package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the decouplers to choose from.
 */
public class DecouplerItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public DecouplerItemModel(Element element) {
        super(element);
    }
}
