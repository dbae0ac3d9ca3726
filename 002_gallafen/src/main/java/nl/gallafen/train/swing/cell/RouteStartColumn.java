/*
 * Icon column that both shows and drives a train's route state. update picks the icon from the
 * train's RouteState through WagonIcons.iconFor. activate maps that same state, together with the
 * alt flag, to a route command on the train. Locomotives and other items get no icon.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.editor3.WagonIcons;

public final class RouteStartColumn extends IconColumnBase {

    public RouteStartColumn(final boolean isTrain) {
     super("route.start", isTrain, WagonIcons.startIcon);
    }

    /**
     * Updates the cell with the specified train information.
     *
     * @param element Element of this cell.
     */
    @Override
    protected void update(final ResourceItem element, final boolean isActive) {
        if (element instanceof Train2) {
         final Train2 train = (Train2) element;
         final RouteState routeState = train.getTrackState();
         label.setIcon(WagonIcons.iconFor(routeState));
         setActive(train.isActive());
        } else if (element instanceof Locomotive) {
         final Locomotive loc = (Locomotive) element;
         showNone();
         // Clearing the icon keeps a reused cell from showing an icon that was set for an earlier
         // train row.
         label.setIcon(null);
         setActive(loc.isEnabled());
        } else {
         showNone();
            label.setIcon(null);
         setActive(true);
        }
    }

    /**
     * Acts only on active trains. In the NONE state it starts a route, SEMI with alt and AUTOMATIC
     * without. In the ACTIVE state it releases the route with alt and stops it without. In the
     * FINISHING state it stops the route whatever the flag. Other states do nothing.
     */
    @Override
    public void activate(final ResourceItem element, final boolean isAlt) {
        if (element instanceof Train2) {
         final Train2 train = (Train2) element;
            if (train.isActive()) {
                switch (train.getTrackState()) {
                case NONE:
                    train.setRouteMode(isAlt ? ControlType2.SEMI : ControlType2.AUTOMATIC);
                    break;
                case ACTIVE:
                    if (isAlt) {
                     train.releaseRoute();
                    } else {
                     train.stopRoute();
                    }
                    break;
                case FINISHING:
                    train.stopRoute();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
