package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Shows a turnout, with the text from the SignalInfoFormatter.
 */
public final class TurnoutModel extends ProviderLabel {

    public TurnoutModel(SignalInfoFormatter source) {
        super(source);
    }

    @Override
    public Class getValueClass() {
        return TrackElement.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.TURNOUT.getText();
    }
}
