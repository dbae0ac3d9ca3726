package nl.gallafen.train.swing.popup;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.Direction;

/**
 * The context menu to set the route to the train.
 */
public final class TrainRouteMenu extends RouteChangeMenu {
	
	/**
	 * Creates an instance of {@link TrainRouteMenu}.
	 * @param decoder the decoder
	 * @param section the block
	 * @param direction the route direction
	 * @param empty {@code true} to offer submenus with all automation strategies
	 */
	public TrainRouteMenu(final Decoder decoder, final Block2 section, final Direction direction, final boolean empty) {
		super(decoder, section, direction);
		// Whether the FORBIDDEN route entry is offered depends on this decoder setting, in both
		// the full and quick variants.
		final boolean canReserve = decoder.getSettings().isReservable();
		// Submenus with all automation strategies
		if (empty) {
			// End blocks get no DEPENDENT or FORBIDDEN entries, only the occupied, reservation and
			// set-to entries.
			if (!section.getKind().isEnd()) {
				// With the full variant each entry becomes a submenu listing all three strategies;
				// the quick variant below offers only AUTOMATIC.
				appendItem(createRouteMenu(RouteMode.DEPENDENT, ControlType2.AUTOMATIC, ControlType2.SEMI, ControlType2.MANUAL));
				if (canReserve) {
					// Forbid
					appendItem(createRouteMenu(RouteMode.FORBIDDEN, ControlType2.AUTOMATIC, ControlType2.SEMI, ControlType2.MANUAL));
				}
			}
			// The occupied entry sets the route with mode ALLOWED and the OCCUPIED options.
			appendItem(createOccupiedMenu(RouteOptions.OCCUPIED, ControlType2.AUTOMATIC, ControlType2.SEMI, ControlType2.MANUAL));
			// Action item
			appendSeparator();
			appendItem(createActionItem(RouteAction.ADD_RESERVATION));
			// Action items
			appendSeparator();
			appendItem(createActionItem(RouteAction.SET_TO));
		} else {
			// Quick options
			if (!section.getKind().isEnd()) {
				appendItem(createRouteItem(RouteMode.DEPENDENT, ControlType2.AUTOMATIC));
				if (canReserve) {
					// Forbid
					appendItem(createRouteItem(RouteMode.FORBIDDEN, ControlType2.AUTOMATIC));
				}
			}
			appendItem(createOccupiedItem(RouteOptions.OCCUPIED, ControlType2.AUTOMATIC));
			// Action item
			appendSeparator();
			appendItem(createActionItem(RouteAction.ADD_RESERVATION));
			// Action item
			appendSeparator();
			appendItem(createActionItem(RouteAction.SET_TO));
		}
	}
	
	/**
	 * Creates an item for the specified route action.
	 * @param action the route action
	 * @return a menu item
	 */
	private JMenuItem createActionItem(final RouteAction action) {
		return createItem(action.getText(), () -> applyAction(action));
	}

	/**
	 * Simple menu item to set the route.
	 * @param mode the route mode
	 * @param control the automation strategy
	 * @return a menu item
	 */
	private JMenuItem createRouteItem(final RouteMode mode, final ControlType2 control) {
		return createItem(mode.isDirect() ? labelChangeRouteDirect : labelChangeRoute, () -> applyDirect(control, mode));
	}
	
	/**
	 * Provides a menu to give options for the route to the train.
	 * @param mode the route mode
	 * @param options the available options
	 * @return the new menu
	 */
	private JMenuItem createRouteMenu(final RouteMode mode, final ControlType2... options) {
		final JMenu menu = new JMenu(mode.isDirect() ? labelChangeRouteDirect : labelChangeRoute);
		for (final ControlType2 ctrl : options) {
			menu.add(createItem(ctrl.getText(), () -> applyDirect(ctrl, mode)));
		}
		return menu;
	}

	/**
	 * Simple menu item to set the route for a shunting move.
	 * @param options the route options 
	 * @param control the automation strategy
	 * @return a menu item
	 */
	private JMenuItem createOccupiedItem(final RouteOptions options, final ControlType2 control) {
		return createItem(labelChangeShunt, () -> applyRouteType(control, options));
	}
	
	/**
	 * Provides a menu to give options for shunting.
	 * @param options the route options 
	 * @param controls the automation strategy options
	 * @return the new menu
	 */
	private JMenuItem createOccupiedMenu(final RouteOptions options, final ControlType2... controls) {
		// For OCCUPIED the label is the shunt label only if those options count as shunting;
		// otherwise it falls back to the route label.
		final JMenu menu = new JMenu(options.isShunting() ? labelChangeShunt : labelChangeRoute);
		for (final ControlType2 ctrl : controls) {
			menu.add(createItem(ctrl.getText(), () -> applyRouteType(ctrl, options)));
		}
		return menu;
	}

}
