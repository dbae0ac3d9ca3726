package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.BooleanStateRenderer;

/**
 * Count list selector.
 */
public final class CountListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public CountListSelector() {
        // Unnamed, with no empty choice.
        this(null, false);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public CountListSelector(String label, boolean optional) {
        // Entries are drawn with BooleanStateRenderer.
        super(label, new BooleanStateRenderer(), optional);
    }
}
