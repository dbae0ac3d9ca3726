/*
 * Handles drags from and drops onto switchboard tiles to operate trains. A drag carries the train
 * shown at a signal part's block or derived from a stop's feedbacks. acceptsDrop checks, per tile
 * kind, whether the dragged item fits and marks the tile, also recording ends for block tiles.
 * handleDrop repeats those checks, then moves a train or opens a block change or automation menu,
 * assigns a car or feedback chain to a stop, or changes a signal's target.
 */
package nl.gallafen.train.swing.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.image.BufferedImage;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.layout.tile.ChainStopTile;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.layout.OccupiableItem;
import nl.gallafen.train.layout.ReservedTileAction;
import nl.gallafen.train.layout.SignalElement;
import nl.gallafen.train.layout.SignalPart;
import nl.gallafen.train.layout.StopHolder;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.TrackEnds;
import nl.gallafen.train.layout.TrainItem;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.CarOrigin;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationData;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.train.swing.menu.AutomationModeMenu;
import nl.gallafen.train.swing.menu.BlockChangeMenu;
import nl.gallafen.train.swing.menu.ShuntBlockMenu;
import nl.gallafen.train.swing.menu.TrackBlockMenu;

public final class SwitchboardDropTarget extends BoardDragHandler
	{
	/**
	 * The tile and ends of the last accepted block drop; only applyTrackEnds writes them.
	 */
	private Linkable2 markedElement;
	private TrackEnds markedEnds = TrackEnds.NONE;

	public static SwitchboardDropTarget create(SwitchboardPanel panel)
		{
		return new SwitchboardDropTarget(panel);
		}

	private SwitchboardDropTarget(SwitchboardPanel panel)
		{
		// Accepts move, copy and link, and handleDrop gives each a different meaning on block
		// tiles and signals.
		super(panel, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK);
		}

	private boolean allowsSide(Block2 block)
		{
		// A specific side is used only when exceeds(0.7) holds and the block's type is not locked;
		// otherwise callers use TrackSide.NONE.
		return exceeds(0.7) && !block.getType2().isLocked();
		}

	@Override
	protected Transferable createTransferable(Linkable2 element, Point clickPoint)
		{
		ElementProperties item = findItem(element, clickPoint);

		if (item != null)
			return DragSupport.toTransferable(item);

		return null;
		}

	@Override
	protected BufferedImage createDragImage(Linkable2 element, Point clickPoint)
		{
		ElementProperties item = findItem(element, clickPoint);

		// Vehicle models and trains get their own drag images; any other item, or none, yields
		// null.
		if (item instanceof VehicleModel)
			return DragSupport.createNodeDragImage(getPanel(), (VehicleModel)item);

		if (item instanceof Train2)
			return DragSupport.createCompositeDragImage(getPanel(), (Train2)item);

		return null;
		}

	private static ElementProperties findItem(Linkable2 element, Point clickPoint)
		{
		// A signal part gives the train in its block's train bag, and a stop holder gives the
		// train LaneHelper derives from the stop's feedbacks. Any other tile, or a missing block
		// or stop, gives null.
		if (element instanceof SignalPart)
			{
			Block2 block = ((SignalPart)element).getTrainAt();

			if (block != null)
				return block.getTrainBag().getTrain();
			}
		else if (element instanceof StopHolder)
			{
			RailItem stop = ((StopHolder)element).getStop();

			if (stop != null)
				return LaneHelper.toTrain(stop.getFeedbacks());
			}

		return null;
		}

	@Override
	protected boolean acceptsDrop(Linkable2 element, Point2 link, Point p, Transferable t)
		{
		if (element instanceof ReservedTileAction)
			{
			ReservedTileAction board = (ReservedTileAction)element;
			Block2 block = board.getAttachedBlock();

			if (block != null)
				{
				// A block tile accepts a train that can enter the attached block and is either not
				// in it yet or is in it with a direction that does not cover the side under the
				// pointer.
				Train2 train = toTrain((ElementProperties)DragSupport.fromTransferable(t));

				if ((train != null) && canReserve(train, block))
					{
					TrainState state = block.getTrainBag().findTrain(train);
					TrackSide side = allowsSide(block) ? board.sideAt(link) : TrackSide.NONE;

					// A train already in the block is refused when no specific side applies, or
					// when its direction covers that side.
					if ((state == null) ||
														 (side.isSpecific() &&
														  !state.getDirection().covers(side.toDirection())))
						{
						applyTrackEnds(element, TrackEnds.fromEndState(side));

						return true;
						}
					}
				}
			}
		else if (element instanceof TrainItem)
			{
			StationData station = ((TrainItem)element).getTrain();

			if (station != null)
				{
				Train2 train = toTrain((ElementProperties)DragSupport.fromTransferable(t));

				if (train != null)
					{
					// A station tile accepts when at least one of its blocks, other than the
					// train's current one, can be entered.
					Block2 trainBlock = train.getBlockReservation().getBlock();

					for (StationBlock blockInfo : (Iterable<StationBlock>) station.getBlocks())
						{
						Block2 block = blockInfo.getBlock();

						if ((trainBlock != block) && canReserve(train, block))
							{
							markChanged();

							return true;
							}
						}
					}
				}
			}
		else if (element instanceof OccupiableItem)
			{
			// An occupied tile accepts any controlled vehicle.
			if (((OccupiableItem)element).getOccupant() != null)
				{
				ResourceItem item = DragSupport.fromTransferable(t);

				if (item instanceof ControlledVehicle)
					{
					markChanged();

					return true;
					}
				}
			}
		else if (element instanceof StopHolder)
			{
			if (((StopHolder)element).getStop() != null)
				{
				ResourceItem item = DragSupport.fromTransferable(t);

				// On a tile with a stop, a lane tile takes a controlled vehicle and a chain stop
				// tile takes wagon details.
				if (element instanceof LaneTileSupport)
					{
					if (item instanceof ControlledVehicle)
						{
						markChanged();

						return true;
						}
					}
				else if ((element instanceof ChainStopTile) && (item instanceof WagonDetails))
					{
					markChanged();

					return true;
					}
				}
			}
		else if (element instanceof SignalElement)
			{
			// A signal tile with a signal accepts any resource item.
			if ((((SignalElement)element).getSignal() != null) && (DragSupport.fromTransferable(t) != null))
				{
				markChanged();

				return true;
				}
			}

		return false;
		}

	/**
	 * Marks the given ends of the element under the drag and highlights it as an accepted target.
	 */
	private void applyTrackEnds(Linkable2 element, TrackEnds ends)
		{
		markedElement = element;
		markedEnds = ends;
		markChanged();
		}

	private static Train2 toTrain(ElementProperties item)
		{
		if (item instanceof Train2)
			return (Train2)item;
		else if (item instanceof WagonDetails)
			{
			WagonDetails details = (WagonDetails)item;

			// reset3 runs before getTrain3 is read, on every call, including the checks in
			// acceptsDrop.
			details.reset3();

			return details.getTrain3();
			}

		return null;
		}

	@Override
	protected boolean handleDrop(Linkable2 element, Point2 link, Point p, Transferable t, int action)
		{
		boolean accepted = false;

		if (element instanceof ReservedTileAction)
			{
			ReservedTileAction board = (ReservedTileAction)element;
			Block2 block = board.getAttachedBlock();

			if (block != null)
				{
				Train2 train = toTrain((ElementProperties)DragSupport.fromTransferable(t));

				if ((train != null) && canReserve(train, block))
					{
					Block2 trainBlock = train.getBlockReservation().getBlock();

					// A train that already holds a block gets a menu unless the action is link; a
					// train with no block, or any link drop, is set straight into the block with
					// the side's direction.
					if ((trainBlock != null) && (action != DnDConstants.ACTION_LINK))
						{
						// A copy sets the atEnd flag passed to the menu.
						boolean atEnd = (action == DnDConstants.ACTION_COPY);
						TrackSide side = (allowsSide(block) ? board.sideAt(link) : TrackSide.NONE);
						TrainState state = block.getTrainBag().findTrain(train);

						if ((state == null) ||
															 (side.isSpecific() &&
															  !state.getDirection().covers(side.toDirection())))
							{
							BlockChangeMenu popup;

							// Switchable tiles get the shunting menu and other tiles the track
							// menu, shown 10 pixels right of the drop point.
							if (board instanceof SwitchableTile)
								popup = new ShuntBlockMenu(train, block, side, atEnd);
							else
								popup = new TrackBlockMenu(train, block, side, atEnd);

							popup.showAt((Component)panel, p.x + 10, p.y);

							accepted = true;
							}
						}
					else
						{
						TrackSide side = (allowsSide(block) ? board.sideAt(link) : TrackSide.NONE);

						train.applyBlockChange(BlockChangeType.SET_TO, block, side.toDirection());

						accepted = true;
						}
					}
				}
			}
		else if (element instanceof TrainItem)
			{
			StationData station = ((TrainItem)element).getTrain();

			if (station != null)
				{
				Train2 train = toTrain((ElementProperties)DragSupport.fromTransferable(t));

				// A station drop needs only a train that holds a block; the choice is left to the
				// automation menu, and no canReserve check runs here.
				if ((train != null) && (train.getBlockReservation().getBlock() != null))
					{
					AutomationModeMenu popup = new AutomationModeMenu(train, station);

					popup.showAt((Component)panel, p.x + 10, p.y);

					accepted = true;
					}
				}
			}
		else if (element instanceof OccupiableItem)
			{
			if (((OccupiableItem)element).getOccupant() != null)
				{
				ResourceItem item = DragSupport.fromTransferable(t);

				if (item instanceof ControlledVehicle)
					accepted = true;
				}
			}
		else if (element instanceof StopHolder)
			{
			RailItem stop = ((StopHolder)element).getStop();

			if (stop != null)
				{
				ResourceItem item = DragSupport.fromTransferable(t);

				if (element instanceof LaneTileSupport)
					{
					if (item instanceof ControlledVehicle)
						{
						// A lane stop records the vehicle as its car, with manual origin.
						stop.setCarRef(CarRef.of((ControlledVehicle)item, CarOrigin.MANUAL));
						accepted = true;
						}
					}
				else if ((element instanceof ChainStopTile) && (item instanceof WagonDetails))
					{
					// A chain stop takes the wagon's address value as its feedback chain; a wagon
					// without an address is refused.
					Address2 address = ((WagonDetails)item).getAddress();

					if (address != null)
						{
						stop.setFeedbacks(VehicleChain.of(address.getValue()));
						accepted = true;
						}
					}
				}
			}
		else if (element instanceof SignalElement)
			{
			ActionElement signal = ((SignalElement)element).getSignal();

			if (signal != null)
				{
				ResourceItem item = DragSupport.fromTransferable(t);

				if (item != null)
					{
					// A copy removes the item as the signal's target and any other action sets it;
					// this branch returns directly instead of through accepted.
					if (action == DnDConstants.ACTION_COPY)
						signal.unsetTarget(item);
					else
						signal.setTarget(item);

					return true;
					}
				}
			}

		return accepted;
		}

	/**
	 * acceptsDrop and handleDrop both use this one test for block drops.
	 */
	private static boolean canReserve(Train2 train, Block2 block)
		{
		return LocoUtils.canEnterBlock(train, block);
		}
	}
