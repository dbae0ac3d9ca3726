package nl.gallafen.train.swing.popup;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.WaitPosition;

/**
 * The context menu to set a shunt route.
 */
public final class ShuntMenu extends RouteChangeMenu {
	
	/**
	 * Creates an instance of {@link ShuntMenu}.
	 * @param decoder the decoder
	 * @param section the block controller
	 * @param direction the route direction
	 * @param occupied {@code true} to use the occupied route options
	 */
	public ShuntMenu(final Decoder decoder, final Block2 section, final Direction direction, final boolean occupied) {
		super(decoder, section, direction);
		// Options without route options, not for an end block
		if (!section.getKind().isEnd()) {
			// End blocks get no NONE-options submenu; every block still gets the shunt submenu
			// below.
			appendItem(createMenu(RouteOptions.NONE, WaitPosition.FIRST, WaitPosition.LOCOMOTIVES, WaitPosition.LAST));
		}
		// Shunting menu options
		appendItem(createMenu(occupied ? RouteOptions.OCCUPIED : RouteOptions.NORMAL, WaitPosition.FIRST, WaitPosition.LOCOMOTIVES, WaitPosition.LAST));
	}
	
	/**
	 * Creates a menu item for the specified argument.
	 * @param type the route options
	 * @param position the location to wait
	 * @return a menu item
	 */
	private JMenuItem createItem(final RouteOptions type, final WaitPosition position) {
		// This overload takes enum arguments and wraps the inherited static String and Runnable
		// overload.
		return createItem(position.getText(), () -> applyShuntRoute(position, type));
	}
	
	/**
	 * Provides a menu to give options for shunting.
	 * @param type the route options
	 * @param positions the wait positions 
	 * @return the new menu
	 */
	private JMenuItem createMenu(final RouteOptions type, final WaitPosition... positions) {
		final JMenu menu = new JMenu(type.isShunting() ? labelChangeShunt : labelChangeRoute);
		for (final WaitPosition pos : positions) {
			menu.add(createItem(type, pos));
		}
		return menu;
	}

}
