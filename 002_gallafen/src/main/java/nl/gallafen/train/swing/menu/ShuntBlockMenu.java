package nl.gallafen.train.swing.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.WaitPosition;

/**
 * A popup menu for track blocks for shunting.
 */
public final class ShuntBlockMenu extends BlockChangeMenu {

	/**
	 * Creates a new menu.
	 * @param train the target train to reserve for.
	 * @param block the track block.
	 * @param direction the direction of the track block.
	 * @param occupied whether the occupied route is offered instead of the
	 *        normal one.
	 */
	public ShuntBlockMenu(Train train, Block2 block,
			TrackSide direction, boolean occupied) {
		super(train, block, direction);
		// The route with no route is left out for hidden block types; the shunt route below is
		// always offered.
		if (!block.getType2().isHidden()) {
			addMenuItem(addSubmenu(SwitchingRoute.NONE,
					WaitPosition.FIRST, WaitPosition.LOCOMOTIVES, WaitPosition.LAST));
		}
		// The flag picks between the occupied and the normal route; both use the same three
		// triggers.
		addMenuItem(addSubmenu(occupied ? SwitchingRoute.OCCUPIED : SwitchingRoute.NORMAL,
				WaitPosition.FIRST, WaitPosition.LOCOMOTIVES, WaitPosition.LAST));
	}

	private JMenuItem addItem(SwitchingRoute route, WaitPosition trigger) {
		return createItem(trigger.getLabel(), () -> applyRouteChange(trigger, route));
	}

	private JMenuItem addSubmenu(SwitchingRoute route, WaitPosition... triggers) {
		JMenu menu = new JMenu(route.isOccupiedOrNormal() ? shuntLabel : routeLabel);
		for (WaitPosition trigger: triggers) {
			menu.add(addItem(route, trigger));
		}
		return menu;
	}

}
