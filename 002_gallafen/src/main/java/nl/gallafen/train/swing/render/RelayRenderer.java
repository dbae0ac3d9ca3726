/*
 * Renders a Relay through BaseRenderer, giving it the relay title and an icon drawn by a single
 * PointsIcon. Before returning the painter, iconOf sets it to the relay's type. Because the
 * painter is shared, each relay rendered changes the icon that was handed out for the one before.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.text.keys.TitleKey;

/**
 * Renders a relay.
 */

public final class RelayRenderer extends BaseRenderer {

    private final PointsIcon iconPainter;

    public RelayRenderer(SignalInfoFormatter aspectFormatter) {
        super(aspectFormatter);
        iconPainter = new PointsIcon();
    }

    @Override
    public Class getValueClass() {
        return Relay.class;
    }

    @Override
    protected String getTitle() {
        return TitleKey.RELAY.getText();
    }

    protected Icon iconOf(Relay item) {
        iconPainter.setKind(item.getType());
        return iconPainter;
    }

    /**
     * The ResourceItem override casts the item and forwards it to the Relay overload. An item that
     * is not a Relay throws ClassCastException. A null item fails with NullPointerException when
     * its type is read.
     */
    @Override
    protected Icon iconOf(ResourceItem element) {
        return iconOf((Relay) element);
    }
}
