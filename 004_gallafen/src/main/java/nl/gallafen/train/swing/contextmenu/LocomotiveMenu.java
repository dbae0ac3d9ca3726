/*
 * Builds a locomotive's popup menu from its route state and block reservation, reading both once
 * in the constructor. Each entry goes through createMenuItem, which takes its text from a
 * localization key and attaches one of the package's listeners. Picking an item then only forwards
 * to the locomotive, the block or TrainSpeeds.
 */
package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.popup.ContextMenu;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.editor3.ItemIcons;

/**
 * Popup menu for managing routes on the layout.
 */
public final class LocomotiveMenu extends ContextMenu {

    /**
     * Constructs a menu that depends on the route state of the locomotive.
     *
     * @param block current position of the locomotive
     * @param locomotive for which route to execute a command
     */
    public LocomotiveMenu(final LayoutBlock block, final Locomotive2 locomotive) {
        final RouteState routeState = locomotive.getRouteState();
        final BlockReservation reservation = locomotive.getReservation();
        if (routeState == RouteState.NONE) {
            final boolean hasReserved = locomotive.getReservation().hasReserved();
            // Because && binds tighter than ||, this reads as (nothing reserved and a start block
            // set) or (something reserved and control mode not automatic); StartRouteListener
            // tests the first case again to call startRoute(true), and otherwise calls
            // TrainSpeeds.startAutomatic.
            if (! hasReserved && locomotive.getStartBlock() != null
                    || hasReserved && ! locomotive.getControlMode().isAutomatic()) {
                createMenuItem("locomotive.route.start", ItemIcons.startIcon, new StartRouteListener(this, locomotive));
            }
            if (locomotive.getControlMode().isAutomatic()) {
                createMenuItem("locomotive.route.stop", ItemIcons.cancelIcon, new StopRouteListener(this, locomotive));
            }
            if (locomotive.isRunning()) {
                createMenuItem("speed.halt", null, new HaltListener(this, locomotive));
            }
            // Removing the head reservation is offered only when blocks are reserved, the clicked
            // block is not in the release list, and it is not the last reserved block.
            if (! reservation.getReserved().isEmpty() && ! reservation.getRelease().contains(block)
                    && reservation.getLastReserved() != block) {
                createMenuItem("locomotive.block.head", null, new RemoveReservationListener(this, locomotive, block));
            }
            // Mirror of the head check for the release side: the release list must be non-empty,
            // the block must not be reserved, and the last released block is excluded.
            if (! reservation.getRelease().isEmpty() && ! reservation.getReserved().contains(block)
                    && reservation.getLastRelease() != block) {
                createMenuItem("locomotive.block.tail", null, new RemoveReleaseListener(this, locomotive, block));
            }
        } else {
            // While a route runs, finish is offered unless the state is already FINISHING; stop is
            // always offered and goes to ForceStopListener rather than to StopRouteListener's
            // TrainSpeeds.decelerateSemi.
            if (routeState != RouteState.FINISHING) {
                createMenuItem("locomotive.route.finish", ItemIcons.finishIcon, new FinishRouteListener(this, locomotive));
            }
            createMenuItem("locomotive.route.stop", ItemIcons.cancelIcon, new ForceStopListener(this, locomotive));
        }
        // Checked in every route state: when the clicked block is the last released one and not
        // hidden, the item calls setVisible(true) on it.
        if (!block.isHidden() && reservation.getLastRelease() == block) {
            createMenuItem("block.release.trackroute", null, new BlockReleaseListener(this, block));
        }
    }

    /**
     * The icon may be null for text-only items; Localizer sets the text from the key, and every
     * item is added with a separator.
     */
    private JMenuItem createMenuItem(final String key, final Icon icon, final ActionListener listener) {
        final JMenuItem menuItem = new JMenuItem(icon);
        Localizer.applyTo(menuItem, key);
        menuItem.setFont(getMenuFont());
        menuItem.addActionListener(listener);
        addItemWithSeparator(menuItem);
        return menuItem;
    }
}
