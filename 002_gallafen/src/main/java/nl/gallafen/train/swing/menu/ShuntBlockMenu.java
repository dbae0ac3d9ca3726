package nl.gallafen.train.swing.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.Train2;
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
	public ShuntBlockMenu(Train2 train, Block2 block,
			TrackSide direction, boolean occupied) {
		super(train, block, direction);
		// The route with no route is left out for transit block types; the shunt route below is
		// always offered.
		if (!block.getType2().isTransit()) {
			addMenuItem(addSubmenu(BlockState2.NONE,
					WaitPosition.FIRST, WaitPosition.LOCOMOTIVES, WaitPosition.LAST));
		}
		// The flag picks between the occupied and the normal route; both use the same three
		// triggers.
		addMenuItem(addSubmenu(occupied ? BlockState2.OCCUPIED : BlockState2.NORMAL,
				WaitPosition.FIRST, WaitPosition.LOCOMOTIVES, WaitPosition.LAST));
	}

	private JMenuItem addItem(BlockState2 route, WaitPosition trigger) {
		return createItem(trigger.getLabel(), () -> applyRouteChange(trigger, route));
	}

	private JMenuItem addSubmenu(BlockState2 route, WaitPosition... triggers) {
		JMenu menu = new JMenu(route.isOccupiedOrNormal() ? shuntLabel : routeLabel);
		for (WaitPosition trigger: triggers) {
			menu.add(addItem(route, trigger));
		}
		return menu;
	}

}
