package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the aspects to choose from.
 */
public class AspectItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public AspectItemModel(Element element) {
        super(element);
    }
}
