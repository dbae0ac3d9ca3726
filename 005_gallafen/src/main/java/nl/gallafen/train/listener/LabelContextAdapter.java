package nl.gallafen.train.listener;

import nl.gallafen.train.model.LabelContext;

/**
 * Receives the changes of label contexts; every callback does nothing here, so a subclass
 * overrides only the ones it wants.
 */
public abstract class LabelContextAdapter extends DecoderAdapter {

    /**
     * @param context the label context that changed
     */
    public void labelContextChanged(LabelContext context) {
    }
}
