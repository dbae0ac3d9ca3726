package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.ZoneTextRenderer;

/**
 * Level list selector.
 */
public final class LevelListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public LevelListSelector() {
        // Unnamed, with no empty choice.
        this(null, false);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public LevelListSelector(String label, boolean optional) {
        // Entries are drawn with ZoneTextRenderer.
        super(label, new ZoneTextRenderer(), optional);
    }
}
