package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.TurnoutRenderer;

/**
 * Signal list selector.
 */
public final class SignalListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public SignalListSelector(TrainFormatter format) {
        // Unnamed, with no "none" entry; the format is used by the renderer.
        this(null, false, format);
    }

    /**
     * Create a model selector.
     *
     * @param name label value
     * @param optional include option to select nothing (e.g. none)
     */
    public SignalListSelector(String name, boolean optional, TrainFormatter format) {
        // Entries are drawn with TurnoutRenderer using the given format.
        super(name, new TurnoutRenderer(format), optional);
    }
}
