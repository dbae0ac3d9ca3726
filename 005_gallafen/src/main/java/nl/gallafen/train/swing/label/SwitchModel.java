package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * Shows a switch, with the text from the SignalInfoFormatter.
 */
public final class SwitchModel extends ProviderLabel {

    public SwitchModel(SignalInfoFormatter source) {
        super(source);
    }

    @Override
    public Class getValueClass() {
        return TrackElement.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.SWITCH.getText();
    }
}
