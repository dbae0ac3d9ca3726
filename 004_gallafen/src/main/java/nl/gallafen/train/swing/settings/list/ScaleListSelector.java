package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.WagonIconRenderer;

/**
 * Scale list selector.
 */
public final class ScaleListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public ScaleListSelector(TrainFormatter format) {
        // Unnamed and mandatory; the format is used only by the renderer.
        this(null, false, format);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public ScaleListSelector(String label, boolean optional, TrainFormatter format) {
        // Entries are drawn with WagonIconRenderer using the given format.
        super(label, new WagonIconRenderer(format), optional);
    }
}
