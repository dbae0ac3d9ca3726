package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.ModelLabelRendererSub;

/**
 * A selection list for channels.
 */
public final class ChannelListSelector
extends AbstractListSelector
{
    /**
     * Create a new list selector.
     */
    public ChannelListSelector(TrainFormatter fmt) {
        // Unnamed and mandatory; the formatter is passed on to the renderer.
        this(null, false, fmt);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public ChannelListSelector(String label, boolean optional, TrainFormatter fmt) {
        // Entries are rendered by ModelLabelRendererSub using the given formatter.
        super(label, new ModelLabelRendererSub(fmt), optional);
    }
}
