package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.TrainController;

/**
 * Icons of the route commands of a locomotive, and the checks that choose between them.
 */
public final class ItemIcons {

	public static final Icon startIcon = IconLookup.lookupAlias("go", IconSize.SMALL);

	public static final Icon cancelIcon = IconLookup.lookupAlias("stop", IconSize.SMALL);

	public static final Icon finishIcon = IconLookup.lookupAlias("marker.finish", IconSize.SMALL);

	private ItemIcons() {
	}

	/**
	 * Whether the locomotive runs or finishes a route.
	 */
	public static boolean hasActivity(Locomotive2 loco) {
		return loco != null && loco.getRouteState().isActive();
	}

	/**
	 * The icon of the command a click gives: stop while a route is active, start otherwise.
	 */
	public static Icon getStateIcon(Locomotive2 loco) {
		return hasActivity(loco) ? cancelIcon : startIcon;
	}

	/**
	 * Routes may only be started when the loaded license includes them.
	 */
	public static boolean checkLicense(Locomotive2 loco, TrainController context) {
		final Central central = context.getTrackView().getCentral();
		return central != null && central.hasRoutes();
	}
}
