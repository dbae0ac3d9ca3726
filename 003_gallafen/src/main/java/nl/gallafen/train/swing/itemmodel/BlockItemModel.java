package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.source.Detector;

/**
 * List of the blocks to choose from.
 */
public class BlockItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final Detector element;

    /**
     * @param element gives the text for each block
     */
    public BlockItemModel(Detector element) {
        this.element = element;
    }

    @Override
    public String getText(Object item) {
        return element.textFor((Item) item);
    }
}
