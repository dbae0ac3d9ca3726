package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.EntryTextRenderer;

/**
 * Step list selector.
 */
public final class StepListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public StepListSelector() {
        // Unnamed, with no empty choice.
        this(null, false);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public StepListSelector(String label, boolean optional) {
        // Entries are drawn with EntryTextRenderer.
        super(label, new EntryTextRenderer(), optional);
    }
}
