package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.Delay;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a delay by its own text.
 */
public final class StateModel extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return Delay.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.DELAY.getText();
    }
}
