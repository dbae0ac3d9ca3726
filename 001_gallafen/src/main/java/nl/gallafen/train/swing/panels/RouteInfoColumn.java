/*
 * Column that shows a decoder's route state as text, with an icon for waiting or warning states,
 * at a preferred width of 200 pixels. Other items get no text or icon, and plain items are faded
 * by isActive.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrainTimer;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.icons.DurationIcon;

public final class RouteInfoColumn extends BaseColumn {
    private final DurationIcon routeIcon;
    private final ResourceIcon warningIcon;

    public RouteInfoColumn(final boolean visible) {
        super("route.info", visible);
        routeIcon = new DurationIcon(label);
        warningIcon = ResourceIcon.create("warning", IconSize.NORMAL);
        // The text sits after the icon.
        label.setHorizontalTextPosition(SwingConstants.TRAILING);
    }

    @Override
    protected void update(final Item2 item, final boolean expanded) {
        if (item instanceof Decoder) {
            final Decoder decoder = (Decoder) item;
            final RouteState routeState = decoder.getRouteState();
            switch (routeState.getKind()) {
                case WAIT: {
                    final Block2 block = (Block2) decoder.getLink().getBlock();
                    // Without a block no timer is looked up, and without a timer no icon is shown.
                    final TrainTimer step = block == null ? null : block.getRouteMap().find(decoder);
                    routeIcon.setValue(step);
                    label.setIcon(step == null ? null : routeIcon);
                    break;
                }
                case WARNING:
                    label.setIcon(warningIcon);
                    break;
                default:
                    label.setIcon(null);
                    break;
            }
            // The text is set after the icon, so a waiting decoder shows both its timer icon and
            // its state label; an empty state shows a dash.
            if (routeState.isEmpty()) {
                setDash();
            } else {
                setText(routeState.getLabel());
            }
            setFaded(decoder.isActive());
        } else if (item instanceof Item) {
            final Item plain = (Item) item;
            clearText();
            label.setIcon(null);
            setFaded(isActive(plain));
        } else {
            // Items that are not plain items are never faded.
            clearText();
            label.setIcon(null);
            setFaded(true);
        }
    }

    @Override
    public int getPreferredWidth() {
        return 200;
    }
}
