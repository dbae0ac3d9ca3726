package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.LocomotiveRenderer;

/**
 * Simple locomotive list selector.
 */
public final class SimpleListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public SimpleListSelector() {
        // Unnamed, with no "none" entry.
        this(null, false);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public SimpleListSelector(String label, boolean optional) {
        // Entries are drawn with LocomotiveRenderer.
        super(label, new LocomotiveRenderer(), optional);
    }
}
