package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.TransferTableRenderer;

/**
 * Track list selector.
 */
public final class TrackListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public TrackListSelector(TrainFormatter format) {
        // Unnamed, with no "none" entry; the format is used by the renderer.
        this(null, false, format);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public TrackListSelector(String label, boolean optional, TrainFormatter format) {
        // Entries are drawn with TransferTableRenderer using the given format.
        super(label, new TransferTableRenderer(format), optional);
    }
}
