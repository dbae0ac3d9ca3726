package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.source.Element;

/**
 * List of the items to choose from, each shown with the text the element gives for it.
 */
public class ElementItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final Element element;

    /**
     * @param element gives the text for each item
     */
    public ElementItemModel(Element element) {
        this.element = element;
    }

    @Override
    public String getText(Object item) {
        return element.textFor((Item) item);
    }
}
