package nl.gallafen.swing.input;

import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.labels.LafRenderer;

/**
 * Lists all look-and-feel choices with the first preselected; reset selects the none choice.
 */
public final class LookAndFeelSelector extends ComboField {
	
    public LookAndFeelSelector() {
        this("laf");
    }

    public LookAndFeelSelector(String propertyId) {
        super(propertyId, null);
        setItems(LookAndFeelRegistry.getAll(), 0);
        setRenderer(new LafRenderer());
    }

    @Override
    public void reset() {
        setValue(LookAndFeelRegistry.DEFAULT);
    }
}
