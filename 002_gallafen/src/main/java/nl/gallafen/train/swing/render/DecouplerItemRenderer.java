package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.util.Messages;

/**
 * Renders a decoupler.
 */
public final class DecouplerItemRenderer extends BaseRenderer {

    public DecouplerItemRenderer(SignalInfoFormatter formatter) {
        super(formatter);
    }

    @Override
    public Class getValueClass() {
        return DecouplerFeedbacks.class;
    }

    @Override
    protected String getTitle() {
        return Messages.get("decoupler");
    }
}
