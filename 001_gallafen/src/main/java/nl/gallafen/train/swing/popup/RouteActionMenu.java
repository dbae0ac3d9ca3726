package nl.gallafen.train.swing.popup;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.route.StopInfo;
import nl.gallafen.train.swing.editor5.ActionIcon;
import nl.gallafen.util.CircularArrayDeque;

/**
 * The context menu to control the routes and to activate or deactivate the lane.
 */
public final class RouteActionMenu extends PopupMenuBase {

	/**
	 * Adds a popup menu to the specified argument.
	 * @param menu the context menu
	 * @param lane the route or block
	 */
	public static void show(final JPopupMenu menu, final Turnout lane) {
		new RouteActionMenu(menu).addRouteItems(lane);
	}

	/**
	 * Creates an instance of {@link RouteActionMenu}.
	 * @param menu the context menu
	 */
	private RouteActionMenu(final JPopupMenu menu) {
		super(menu);
	}

	/**
	 * Adds items to control the routes and to switch the lane on or off.
	 * @param lane the route
	 */
	private void addRouteItems(final Turnout lane) {

		// Collect the routes of the lane
		final CircularArrayDeque routes = CircularArrayDeque.create();
		// The route items are only added when the lane has at least one route; the lane on/off
		// item is always added.
		lane.getRoutes().collectInto(routes);
		if (!routes.isEmpty()) {

			// Route
			appendSeparator();
			
			addItem("route.start", ActionIcon.START, e -> {
				// Each action walks the same deque captured when the menu was built, so routes
				// added to the lane afterwards are not affected.
				for (final Accessory2 acc : (Iterable<Accessory2>) routes) {
					if (!acc.getStopInfo().isRunning()) {
						acc.start(ControlType2.AUTOMATIC);
					}
				}
			});
			addItem("route.finish", ActionIcon.FINISH, e -> {
				for (final Accessory2 acc : (Iterable<Accessory2>) routes) {
					// Finish only applies to routes that are exactly ACTIVE, while start and stop
					// test isRunning, so a route can be running yet not finishable.
					if (acc.getStopInfo() == StopInfo.ACTIVE) {
						acc.finish();
					}
				}
			});
			addItem("route.stop", ActionIcon.STOP, e -> {
				for (final Accessory2 acc : (Iterable<Accessory2>) routes) {
					if (acc.getStopInfo().isRunning()) {
						acc.stop();
					}
				}
			});
			
		}

		// Active
		appendSeparator();
		// Only the item that flips the current state is offered, based on the state when the menu
		// opened.
		if (lane.isActive()) {
			addItem("lane.active.off", null, e -> lane.setActive(false));
		} else {
			addItem("lane.active.on", null, e -> lane.setActive(true));
		}
		
	}

}
