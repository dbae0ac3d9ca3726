/*
 * Binds AbstractElementRenderer, built with the given TrainFormatter, to LayoutItem values by
 * reporting LayoutItem as the type it renders.
 */
package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Renders a label for a {@linkplain LayoutItem item}.
 */
public class ModelLabelRendererSub extends AbstractElementRenderer {

    private static final long serialVersionUID = -3009445040249116505L;


    public ModelLabelRendererSub(TrainFormatter formatter) {
        super(formatter);
    }

    @Override
    public Class getType() {
        return LayoutItem.class;
    }
}
