/*
 * Runs PathFinder2 from the train's dependent route end, guarded by a cancel flag. update() raises
 * the flag, so later nextStep(train, execute) calls return null until nextStep(train) clears it
 * and searches again with reservation allowed. Either call returns null when no route end is
 * found.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;

public final class CancellablePathFinder extends RouteController
{

	private volatile boolean cancelled;

	protected CancellablePathFinder(RouteController2 controller)
	{
		super(controller);
	}

	@Override
	public PathNode nextStep(Train2 train)
	{
		cancelled = false;
		BlockFacing start = TrainHelper.getRouteEnd(train, RouteMode.DEPENDENT, true);
		return start != null ? PathFinder2.findPath(train, start, true) : null;
	}

	@Override
	public PathNode nextStep(Train2 train, boolean execute)
	{
		if (cancelled)
			return null;
		BlockFacing start = TrainHelper.getRouteEnd(train, RouteMode.DEPENDENT, false);
		return start != null ? PathFinder2.findPath(train, start, execute) : null;
	}

	@Override
	public void update()
	{
		cancelled = true;
	}

}
