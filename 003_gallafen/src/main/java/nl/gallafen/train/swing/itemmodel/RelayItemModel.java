package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.source.Element;

/**
 * List of the relays to choose from.
 */
public class RelayItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final Element element;

    /**
     * @param element gives the text for each item
     */
    public RelayItemModel(Element element) {
        this.element = element;
    }

    @Override
    public String getText(Object item) {
        return element.textFor((Item) item);
    }
}
