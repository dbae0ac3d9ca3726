package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.util.ResourceItem;

/**
 * Renderer of accessories: the text follows the accessory address group through the formatter;
 * title and icon come from the subclass.
 */
public abstract class BaseRenderer extends ItemRenderer<ResourceItem> {

    private final SignalInfoFormatter formatter;

    protected BaseRenderer(SignalInfoFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    protected String textOf(ResourceItem element) {
        // Items that are no track elements have no address group and show their name.
        return element instanceof TrackElement ? formatter.describe((TrackElement) element) : super.textOf(element);
    }
}
