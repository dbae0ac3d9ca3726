package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * {@link IconLabelRenderer} renders a track element with an icon and the text that the
 * {@link SignalInfoFormatter} gives for it.
 */
public abstract class IconLabelRenderer extends AbstractRenderer {

    private final SignalInfoFormatter source;

    /**
     * @param source the formatter that gives the text of each element
     */
    protected IconLabelRenderer(SignalInfoFormatter source) {
        super();
        this.source = source;
    }

    /**
     * @return the class of the items this renderer shows
     */
    public abstract Class getItemClass();

    @Override
    public Class getValueClass() {
        return getItemClass();
    }

    @Override
    protected String textOf(Item item) {
        // Throws ClassCastException if the item is not a TrackElement.
        return source.describe((TrackElement) item);
    }
}
