package nl.gallafen.train.swing.label;

import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a text as it is.
 */
public final class PlainModel extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return String.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.TEXT.getText();
    }
}
