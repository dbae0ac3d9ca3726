package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.data.lists.TrainList;

/**
 * Editor that sends a train to a block; the route mode and options are kept as the value gave them.
 */
final class TrainBlockEditor
	extends TrainBlockBase
{
	private RouteMode routeMode = RouteMode.ALLOWED;
	private RouteOptions routeOptions = RouteOptions.NONE;

	public TrainBlockEditor(ItemTablePanel panel, TrainList trains, BlockList blocks)
	{
		super(panel, trains, blocks);
	}

	public ActionType getEventType()
	{
		return ActionType.BLOCK_ROUTE_TRAIN;
	}

	@Override
	public RouteMode getRouteMode()
	{
		return routeMode;
	}

	@Override
	public void setRouteMode(RouteMode mode)
	{
		this.routeMode = mode;
	}

	@Override
	public RouteOptions getRouteOptions()
	{
		return routeOptions;
	}

	@Override
	public void setRouteOptions(RouteOptions options)
	{
		this.routeOptions = options;
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
