package nl.gallafen.train.swing.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;

/**
 * A popup menu for track blocks, providing routing options (shunting or
 * route) for the given train.
 */
public final class TrackBlockMenu extends BlockChangeMenu {

	/**
	 * Creates a new menu.
	 * @param train the target train to reserve for.
	 * @param block the track block.
	 * @param direction the direction of the track block.
	 * @param full whether submenus with all modes are offered instead of
	 *        single automatic items.
	 */
	public TrackBlockMenu(Train2 train, Block2 block,
			TrackSide direction, boolean full) {
		super(train, block, direction);
		// a reservation restricted to one end also offers the forbidden routing
		boolean restricted = train.getReservation().isSingleEnd();
		// A full menu offers each routing as a submenu with all three modes; otherwise a single
		// automatic item is added for each.
		if (full) {
			// Dependent and forbidden routing are left out for transit block types; the occupied
			// shunt entry and the block actions are always offered.
			if (!block.getType2().isTransit()) {
				addMenuItem(addSubmenu(RouteMode.DEPENDENT,
					ControlType2.AUTOMATIC, ControlType2.SEMI, ControlType2.MANUAL));
				// Forbidden routing is offered only when the train's reservation is restricted.
				if (restricted) {
					addMenuItem(addSubmenu(RouteMode.FORBIDDEN,
						ControlType2.AUTOMATIC, ControlType2.SEMI, ControlType2.MANUAL));
				}
			}
			addMenuItem(addSubmenu(BlockState2.OCCUPIED,
					ControlType2.AUTOMATIC, ControlType2.SEMI, ControlType2.MANUAL));
			addSeparator();
			addMenuItem(addActionItem(BlockChangeType.ADD_RESERVATION));
			addSeparator();
			addMenuItem(addActionItem(BlockChangeType.SET_TO));
		} else {
			if (!block.getType2().isTransit()) {
				addMenuItem(addItem(RouteMode.DEPENDENT,
					ControlType2.AUTOMATIC));
				if (restricted) {
					addMenuItem(addItem(RouteMode.FORBIDDEN,
						ControlType2.AUTOMATIC));
				}
			}
			addMenuItem(addItem(BlockState2.OCCUPIED,
					ControlType2.AUTOMATIC));
			addSeparator();
			addMenuItem(addActionItem(BlockChangeType.ADD_RESERVATION));
			addSeparator();
			addMenuItem(addActionItem(BlockChangeType.SET_TO));
		}
	}

	private JMenuItem addActionItem(BlockChangeType action) {
		return createItem(action.getLabel(), () -> applyAction(action));
	}

	private JMenuItem addItem(RouteMode routing,
			ControlType2 mode) {
		// Direct routings get the direct route label, all others the plain route label.
		return createItem(routing.isDirect() ? routeDirectLabel : routeLabel,
				() -> applyModeChange(mode, routing));
	}

	private JMenuItem addSubmenu(RouteMode target,
			 ControlType2... modes) {
		// Each mode item routes without a route and with the given routing target.
		JMenu menu = new JMenu(target.isDirect() ? routeDirectLabel : routeLabel);
		for (ControlType2 mode: modes) {
			menu.add(createItem(mode.getLabel(), () -> applyModeChange(mode, target)));
		}
		return menu;
	}

	private JMenuItem addItem(BlockState2 route, 
			ControlType2 mode) {
		return createItem(shuntLabel,
				() -> applyModeBlockChange(mode, route));
	}

	private JMenuItem addSubmenu(BlockState2 route, 
			ControlType2... modes) {
		// The occupied route used here gets the shunt label when it is occupied or normal.
		JMenu menu = new JMenu(route.isOccupiedOrNormal() ? shuntLabel : routeLabel);
		for (ControlType2 mode: modes) {
			menu.add(createItem(mode.getLabel(), () -> applyModeBlockChange(mode, route)));
		}
		return menu;
	}

}
