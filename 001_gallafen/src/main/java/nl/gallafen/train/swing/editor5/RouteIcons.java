package nl.gallafen.train.swing.editor5;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.train.route.StopInfo;

/**
 * The icons of the button that stops or starts a route.
 */
final class RouteIcons {

	private static final Icon startIcon = ResourceIcon.create("route.start", IconSize.NORMAL);

	private static final Icon stopIcon = ResourceIcon.create("route.stop", IconSize.NORMAL);

	private static final Icon stopStartIcon = ResourceIcon.create("route.stop.start", IconSize.NORMAL);

	private RouteIcons() {
	}

	/**
	 * Returns the icon for the run state of a route: a running route can be stopped, a route that
	 * does not run can be started, and null gives the icon used for both.
	 */
	static Icon iconFor(final StopInfo stop) {
		if (stop == null) {
			return stopStartIcon;
		}
		return stop.isRunning() ? stopIcon : startIcon;
	}
}
