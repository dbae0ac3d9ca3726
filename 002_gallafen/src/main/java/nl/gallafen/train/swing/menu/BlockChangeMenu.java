package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.swing.listeners.RunnableListener;
import nl.gallafen.util.Messages;

/**
 * Base menu for changing the routing of a train on a track block, using
 * the side of the block.
 */
public abstract class BlockChangeMenu extends PopupMenuBuilder {

	/**
	 * Labels are looked up once when the class loads and shared by all subclasses.
	 */
	protected static final String routeLabel = Messages.get("train.blocks.change.route");
	protected static final String routeDirectLabel = Messages.get("train.blocks.change.route.direct");
	protected static final String shuntLabel = Messages.get("train.blocks.change.shunt");
	protected static final String shuntDirectLabel = Messages.get("train.blocks.change.shunt.direct");
	private final Train2 train;
	private final Block2 block;
	private final TrackSide side;

	/**
	 * Creates a new menu.
	 * @param train the target train to reserve for.
	 * @param block the track block.
	 * @param direction the direction of the track block.
	 */
	protected BlockChangeMenu(Train2 train, Block2 block,
			TrackSide direction) {
		this.train = train;
		this.block = block;
		this.side = direction;
	}

	/**
	 * Returns the train.
	 */
	public final Train2 getTrain() {
		return train;
	}

	/**
	 * Returns the block.
	 */
	public final Block2 getBlock() {
		return block;
	}

	protected static final JMenuItem createItem(String label, Runnable event) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(new RunnableListener(event));
		return item;
	}

	protected final void applyAction(BlockChangeType action) {
		train.applyBlockChange(action, block, side.toDirection());
	}

	/**
	 * Applies the given routing and route with the default trigger and
	 * automatic mode.
	 */
	protected final void applyBlockChange(RouteMode target,
			BlockState2 route) {
		applyChange(WaitPosition.DEFAULT, ControlType2.AUTOMATIC, target, route);
	}

	protected final void applyRouteChange(WaitPosition trigger,
			BlockState2 route) {
		// Occupied or normal routes use allowed routing, every other route uses dependent routing.
		RouteMode routing = route.isOccupiedOrNormal() ? 
				RouteMode.ALLOWED : RouteMode.DEPENDENT;
		applyChange(trigger, ControlType2.AUTOMATIC, routing, route);
	}

	/**
	 * Applies the given mode and routing without a route.
	 */
	protected final void applyModeChange(ControlType2 mode,
			RouteMode routing) {
		applyChange(WaitPosition.DEFAULT, mode, routing, BlockState2.NONE);
	}

	/**
	 * Applies the given mode and route with allowed routing.
	 */
	protected final void applyModeBlockChange(ControlType2 mode,
			BlockState2 route) {
		applyChange(WaitPosition.DEFAULT, mode, RouteMode.ALLOWED, route);
	}

	private void applyChange(WaitPosition trigger, ControlType2 mode, RouteMode routing,
			BlockState2 route) {
		// The side is resolved at click time, so it depends on the block's state when the item is
		// chosen rather than when the menu was built.
		TrackSide side = resolveDirection(route);
		BlockFacing direction = BlockFacing.forBlockDirection(block, side);
		train.applyRouting(direction, trigger, mode, routing, route);
	}

	/**
	 * Picks the side to route from: the next side for a bidirectional block with no route, the
	 * menu's directional side while its opposite is clear, else the opposite side, and both sides
	 * for a non-directional side.
	 */
	private TrackSide resolveDirection(BlockState2 route) {
		TrackSide side;
		if (route.isNone() && !block.getDirection().isSingle()) {
			side = TrackSide.NEXT;
		} else if (this.side.isSpecific()) {
			// keeps the side when the opposite side is clear
			TrackSide opposite = this.side.opposite();
			// When the opposite side is not clear the routing switches to that opposite side.
			if (TrainHelper.getSideData(block, opposite).isClear()) {
				side = this.side;
			} else {
				side = opposite;
			}
		} else {
			side = TrackSide.BOTH;
		}
		return side;
	}
	
}
