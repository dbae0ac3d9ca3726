package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.CEntryRenderer;

/**
 * Time list selector.
 */
public final class TimeListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public TimeListSelector() {
        // Unnamed, with no empty choice.
        this(null, false);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include/permit selecting nothing
     */
    public TimeListSelector(String label, boolean optional) {
        // Entries are drawn with CEntryRenderer.
        super(label, new CEntryRenderer(), optional);
    }
}
