package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.CarRenderer;

/**
 * Combo box with selectable list of models.
 */
public final class ModelListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public ModelListSelector() {
        // Unnamed and mandatory; no "none" choice is offered.
        this(null, false);
    }

    /**
     * Create a new model list selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public ModelListSelector(String label, boolean optional) {
        // Each entry is drawn with CarRenderer.
        super(label, new CarRenderer(), optional);
    }
}
