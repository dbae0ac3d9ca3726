package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.SignalStateRenderer;

/**
 * List selector whose entries are drawn with SignalStateRenderer.
 */
public final class SpeedListSelector
extends AbstractListSelector
{
    /**
     * Create a new list selector.
     */
    public SpeedListSelector(TrainFormatter format) {
        // Unnamed, with no "none" entry.
        this(null, false, format);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public SpeedListSelector(String label, boolean optional, TrainFormatter format) {
        // The format is used only by the renderer.
        super(label, new SignalStateRenderer(format), optional);
    }
}
