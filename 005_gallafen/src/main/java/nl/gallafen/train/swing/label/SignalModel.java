package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a signal by its own text.
 */
public final class SignalModel extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return Signal.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.SIGNAL.getText();
    }
}
