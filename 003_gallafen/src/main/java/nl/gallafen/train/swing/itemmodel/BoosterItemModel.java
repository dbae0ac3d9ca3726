package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.swing.source.FeatureSource;

/**
 * List of the boosters to choose from.
 */
public class BoosterItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final FeatureSource element;

    /**
     * @param element gives the text for each booster
     */
    public BoosterItemModel(FeatureSource element) {
        this.element = element;
    }

    @Override
    public String getText(Object item) {
        return element.textFor((Booster) item);
    }
}
