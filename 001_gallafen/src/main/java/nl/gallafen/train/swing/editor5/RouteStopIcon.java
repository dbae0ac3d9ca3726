package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.route.StopInfo;
import nl.gallafen.util.Messages;

/**
 * Tool button to stop or start a route.
 * 
 */
public final class RouteStopIcon extends ToolbarButton {

	/**
	 * Factory method.
	 * 
	 * @return new button.
	 */
	public static RouteStopIcon create() {
		// The constructor is private, so this factory is the only way to create the button.
		return new RouteStopIcon();
	}
		
	/**
	 * Hidden constructor.
	 */
	private RouteStopIcon() {
		// A null stop selects the neutral icon, since one button serves both stop and start.
		button.setIcon(RouteIcons.iconFor((StopInfo) null));
		// The tooltip names both actions, for example "Stop / Start" with the localized strings.
		final String action = Messages.getString("route.stop") + " / " + Messages.getString("route.start");
		button.setToolTipText(action);
	}
}
