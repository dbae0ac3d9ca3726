package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.swing.source.Element;

/**
 * List of the turnouts to choose from.
 */
public class TurnoutItemModel extends ElementItemModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param element gives the text for each item
     */
    public TurnoutItemModel(Element element) {
        super(element);
    }
}
