/*
 * Choice field listing every registered look and feel with a dedicated renderer. Clearing the
 * selection falls back to the registry's default entry rather than to none.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.labels.LafRenderer;

public final class LookAndFeelSelector extends ChoiceField {
	
    public LookAndFeelSelector() {
        this("laf");
    }

    public LookAndFeelSelector(String propertyId) {
        super(propertyId, null);
        setItems(LookAndFeelRegistry.getAll(), 0);
        setItemRenderer(new LafRenderer());
    }

    @Override
    public void clearSelection() {
        setSelected(LookAndFeelRegistry.DEFAULT);
    }
}
