package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a timeout by its own text.
 */
public final class TimeoutModel extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return DelayTimes.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.TIMEOUT.getText();
    }
}
