package nl.gallafen.swing.input;

import nl.gallafen.swing.LookAndFeelChoice;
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
        setItems(LookAndFeelChoice.getAll(), 0);
        setRenderer(new LafRenderer());
    }

    @Override
    public void reset() {
        setValue(LookAndFeelChoice.none);
    }
}
