/*
 * Binds BaseRenderer to ShiftTableSettings values and gives them the decoder title text. The class
 * adds no icon, text or color of its own.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.text.keys.TitleKey;

/**
 * Renders a decoder.
 */

public final class SectionRenderer extends BaseRenderer {

    public SectionRenderer(SignalInfoFormatter signalFormatter) {
        super(signalFormatter);
    }

    @Override
    public Class getValueClass() {
        return ShiftTableSettings.class;
    }

    @Override
    protected String getTitle() {
        return TitleKey.DECODER.getText();
    }
}
