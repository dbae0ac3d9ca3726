package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.TurntableRenderer;

/**
 * Route list selector.
 */
public final class RouteListSelector
extends AbstractListSelector
{
    /**
     * Create a new model list selector.
     */
    public RouteListSelector(TrainFormatter format) {
        // Unnamed, with no "none" entry.
        this(null, false, format);
    }

    /**
     * Create a model selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     */
    public RouteListSelector(String label, boolean optional, TrainFormatter format) {
        // Entries are drawn with TurntableRenderer using the given format.
        super(label, new TurntableRenderer(format), optional);
    }
}
