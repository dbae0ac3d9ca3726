/*
 * Appends the actions for a turnout to a popup, in separated sections. Start, finish and stop
 * items act on each track of its route, and are shown only when the route is non-empty. One cancel
 * item is added per waiting vehicle in its traffic rule, and only when that list is non-empty. A
 * last item toggles the turnout's active flag.
 */
package nl.gallafen.train.swing.menu;

import java.util.function.Consumer;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.CarPosition;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.editor3.WagonIcons;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * The route menu provides options to manage routes. These options are
 * applied to all lane components in a lane.
 */
public final class RouteMenu extends PopupMenuBuilder {

	public static void show(JPopupMenu menu, Turnout track) {
		new RouteMenu(menu).addRouteItems(track);
	}

	private RouteMenu(JPopupMenu menu) {
		super(menu);
	}

	private void addRouteItems(Turnout track) {
		Route route = track.getRoute();
		if (!route.isEmpty()) {
			// The track list is taken when the menu is built, and the actions run over that same
			// list at click time.
			ImmutableList tracks = route.toTracks();
			addSeparator();
			// starts automatic routing on every component that is not busy
			addMessageItem("route.start", WagonIcons.startIcon, event -> {
				tracks.forEach((Consumer<ControlledVehicle>) c -> {
					if (!c.getTrackState().isActive()) {
						c.setRouteMode(ControlType2.AUTOMATIC);
					}
				});
			});
			// releases the route of every active component
			addMessageItem("route.finish", WagonIcons.finishIcon, event -> {
				tracks.forEach((Consumer<ControlledVehicle>) c -> {
				// Finish compares against RouteState.ACTIVE exactly, whereas start and stop use
				// isActive().
				if (c.getTrackState() == RouteState.ACTIVE) {
					c.releaseRoute();
				}});
			});
			// stops the route of every busy component
			addMessageItem("route.stop", WagonIcons.cancelIcon, event -> {
				tracks.forEach((Consumer<ControlledVehicle>) c -> {if (c.getTrackState().isActive()) c.stopRoute();});
			});
		}
		CarPositionList marks = track.getTrafficRule();
		if (!marks.isEmpty()) {
			addSeparator();
			marks.forEach((Consumer<CarPosition>) e -> {
				ControlledVehicle train = e.getVehicle();
				// The label is the cancel message followed by the vehicle name in single quotes,
				// and the action removes that vehicle from the traffic rule list.
				addLabeledItem(Messages.get("route.wait.cancel") + " '" + train.getName() + "'", null,
				        event -> {
					        track.updateTrafficRule(list -> list.remove(train));
				        });
			});
		}
		addSeparator();
		// The item offers the opposite of the current flag, read when the menu is built.
		if (track.isActive()) {
			addMessageItem("lane.active.off", null, event -> {track.setActive(false);});
		} else {
			addMessageItem("lane.active.on", null, event -> {track.setActive(true);});
		}
	}

}
