/*
 * Searches, for one train, a tree of PathNode options that leads from a block facing through
 * neighbouring blocks and stations. At each block it decides whether the train may enter, must
 * stop, may wait or passes on. findPath builds a new instance for each search, so the caches and
 * the trail belong to that search only. search tries the start facing and, where the train may
 * turn, the reversed facing; pathFromRoute follows a station platform or calls searchRoute, which
 * recurses depth-first through searchCached and evaluateStep. pathStack holds the current trail,
 * pathCache memoises results per facing and speedCache fixes one waiting roll per station.
 */
package nl.gallafen.train.path;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.NeighbourSearch;
import nl.gallafen.train.model.Allowance;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.ChangeDirection;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ValueParser;
import nl.gallafen.train.routing.SelectionMode;

public final class PathFinder2
{
	private static final Logger logger = Logger.getLogger(PathFinder2.class.getName());

	/**
	 * Depth limit read from the auto.path.depth system property, with 32 passed as the fallback;
	 * searchRoute refuses a call once the trail is longer than this, so with 32 the trail holds at
	 * most 33 facings.
	 */
	private static final int maxPathDepth = ValueParser.parseInt(System.getProperty("auto.path.depth"), 32);

	/**
	 * Sentinels compared by identity in pathCache. NO_PATH marks a dead end and is also stored
	 * while a facing is being evaluated, so a recursive visit to that facing returns null instead
	 * of looping. BLOCKED marks a facing to re-evaluate on its next visit.
	 */
	private static final PathNode NO_PATH = PathNode.create((BlockFacing) null, (RouteSettings) null);
	private static final PathNode BLOCKED = PathNode.create((BlockFacing) null, RouteSettings.ofWaiting(5.0F));

	/**
	 * evaluateStep compares nextSpeed with this instance by identity, so only settings that are
	 * this very object receive the station's order.
	 */
	private static RouteSettings defaultSpeed = RouteSettings.ofOrder(SelectionMode.DIRECTION);
	private static RouteSettings criticalSpeed = defaultSpeed.withPointType(RouteRestriction.CRITICAL);

	/**
	 * Read from the train once at construction; brakeDistance feeds every fit check, and
	 * startBlock feeds the permission and train type lookups.
	 */
	private final Train2 context;
	private final TrainType2 startBlock;
	private final float brakeDistance;
	private final VehicleSide options;

	/**
	 * pathStack is the depth-first trail, pushed and popped around each searchRoute expansion;
	 * nextSteps is a scratch buffer that every searchRoute call clears and refills, which is why
	 * several neighbours are copied before recursing.
	 */
	private final ConnectionSet pathStack;
	private final ConnectionSet nextSteps;

	/**
	 * speedCache maps StationData to its RouteSettings, and pathCache maps BlockFacing to a
	 * PathNode or a sentinel; both last only as long as this instance.
	 */
	private final Map speedCache;
	private final Map pathCache;

	/**
	 * Permissions of the start block's station, or allowAll when there is none; pathFromRoute sets
	 * it before any evaluateStep reads it.
	 */
	private StationAllowances stationRules;

	private PathFinder2(Train2 train)
	{
		this.context = train;
		this.startBlock = train.getRoute();
		this.brakeDistance = train.getSpeed();
		this.options = train.getReservation();
		this.pathStack = ConnectionSet.create();
		this.nextSteps = ConnectionSet.create();
		this.speedCache = MapFactory.newHashMap();
		this.pathCache = MapFactory.newHashMap();
	}

	private boolean isAutoEnabled()
	{
		return options.isBoth();
	}

	/**
	 * False on blocks that forbid a direction change or are shunt blocks; search and followPath
	 * only consider turning the train where this holds.
	 */
	private static boolean allowsMovement(Block2 block)
	{
		return !block.hasOption(BlockOption.NO_DIR_CHANGE)
				&& !block.getType2().isShunt();
	}

	/**
	 * A facing must pass the route permission and the train's facing check; a locked block also
	 * needs the train to fit within brakeDistance.
	 */
	private boolean canEnter(BlockFacing facing)
	{
		if (LocoUtils.isAllowedBy(startBlock, facing)
				&& LocoUtils.canUseFacing(context, facing))
			return !facing.getBlock().getType2().isLocked()
					|| TrainHelper.checkTrainFit(facing, brakeDistance).fits();
		return false;
	}

	private boolean canPassThrough(BlockFacing facing)
	{
		return LocoUtils.isAllowedBy(startBlock, facing)
				&& context.getPendingDriver().matches(facing);
	}

	private boolean isInContext(BlockFacing facing)
	{
		return LocoUtils.canEnterBlock(context, facing.getBlock());
	}

	public static PathNode findPath(Train2 train, BlockFacing facing, boolean execute)
	{
		return new PathFinder2(train).search(facing, execute);
	}

	/**
	 * For blocks that are not SINGLE, the results from the start facing and, when reservation and
	 * auto mode allow, from the reversed facing are merged: the reversed node's children are
	 * appended to the forward node's children under a new node on startFacing. If only the
	 * reversed side yields a path, that node is returned unchanged, rooted on the reversed facing.
	 */
	public PathNode search(BlockFacing startFacing, boolean canReserve)
	{
		Block2 block = startFacing.getBlock();
		BlockDirection direction = block.getDirection();
		
		PathNode nodeA = null;
		
		switch (direction)
		{
		default:
			if (isInContext(startFacing))
			{
				nodeA = pathFromRoute(startFacing);
			}
			if (canReserve && isAutoEnabled() && allowsMovement(block))
			{
				BlockFacing reverse = startFacing.resolveForTrain(context);
				if (isInContext(reverse))
				{
					PathNode nodeB = pathFromRoute(reverse);
					if (nodeA == null)
					{
						nodeA = nodeB;
					}
					else if (nodeB != null)
					{
						ImmutableList nodeBConnections = nodeB.getChildren();
						if (!nodeBConnections.isEmpty())
						{
							ImmutableList nodeAConnections = nodeA.getChildren();
							nodeAConnections = nodeAConnections.concat(nodeBConnections);
							nodeA = PathNode.createWithChildren(startFacing, nodeA.getState(), nodeAConnections);
						}
					}
				}
			}
			break;
		// A one-way block is searched forward only when it is entered on its next side; otherwise
		// only the reversed facing is tried.
		case SINGLE:
			if (startFacing.getSide().isNext() && isInContext(startFacing))
			{
				nodeA = pathFromRoute(startFacing);
			}
			else if (canReserve && isAutoEnabled() && allowsMovement(block))
			{
				BlockFacing reverse = startFacing.resolveForTrain(context);
				if (isInContext(reverse))
				{
					nodeA = pathFromRoute(reverse);
				}
			}
			break;
		}
		return nodeA;
	}

	/**
	 * Returns null when the entry side leads nowhere. At a station, a platform walk through
	 * followPath is preferred, and the general search runs only when that walk yields nothing.
	 */
	private PathNode pathFromRoute(BlockFacing startFacing)
	{
		Block2 block = startFacing.getBlock();
		BlockSideInfo sideData = TrainHelper.getSideData(block, startFacing.getSide());
		if (!sideData.hasNode())
			return null;
		StationData stationSelection = block.getStation();
		Node stationOrPath = sideData.getNode();
		if (stationSelection != null)
		{
			stationRules = stationSelection.getPermissions();
			if (stationOrPath instanceof BlockNode)
			{
				PathNode stopNode = followPath((BlockNode) stationOrPath, stationSelection);
				if (stopNode != null)
					return PathNode.createWithParent(startFacing, defaultSpeed, stopNode);
			}
		}
		else
		{
			// apply defaults
			stationRules = StationAllowances.allowAll;
		}
		// search for path with default settings
		pathStack.clear();
		// Runs with the trail cleared just above, so the forward and the reversed search started
		// from search do not share depth.
		return searchRoute(startFacing, stationOrPath, defaultSpeed);
	}

	/**
	 * Walks consecutive platform blocks of the same station, entering each block from the side
	 * opposite the connection's side. The walk fails (null) when a block can't be entered, when a
	 * one-way block is entered from its previous side, or when the train could turn on a two-way
	 * block. It ends with an ofWaiting(3.0F) node at a dead end of a stopping station, and each
	 * successful step wraps the rest of the walk in a defaultSpeed parent.
	 */
	private PathNode followPath(BlockNode positionBlock, StationData stationSelection)
	{
		Block2 block = positionBlock.getBlock();
		if (block != null && block.getStation() == stationSelection)
		{
			StationBlock stationBlock = stationSelection.getBlocks().getBlockByStation(block);
			if (stationBlock != null && stationBlock.checksPlatform())
			{
				TrackSide blockSide = TrackSide.valueOf(positionBlock.getSides().name()).opposite();
				BlockFacing blockFacing = new BlockFacing(block, blockSide);
				if (!canEnter(blockFacing))
					return null;
				BlockDirection blockType = block.getDirection();
				if (blockType.isSingle() && blockSide.isPrevious())
					return null;
				if (!blockType.isSingle() && isAutoEnabled() && allowsMovement(block))
					// don't follow this path, think of something else
					return null;
				Node blockNodes = TrainHelper.getSideNode(block, blockSide);
				if (blockNodes instanceof BlockNode)
				{
					PathNode stopNode = followPath((BlockNode) blockNodes, stationSelection);
					if (stopNode != null)
						return PathNode.createWithParent(blockFacing, defaultSpeed, stopNode);
				}
				else if (stationSelection.getType().isStopping())
				{
					// stop at a dead-end
					return PathNode.create(blockFacing, RouteSettings.ofWaiting(3.0F));
				}
			}
		}
		return null;
	}

	/**
	 * True only for station track blocks whose station already has waiting settings in speedCache;
	 * searchCached checks this after evaluateStep, which is where those settings get rolled.
	 */
	private boolean hasSpeedLimit(Block2 block)
	{
		StationData stationSelection = block.getStation();
		if (stationSelection != null)
		{
			StationBlock stationBlock = stationSelection.getBlocks().getBlockByStation(block);
			if (stationBlock != null && stationBlock.hasTrack())
			{
				RouteSettings stationSpeed = (RouteSettings) speedCache.get(stationSelection);
				return stationSpeed != null && stationSpeed.isWaiting();
			}
		}
		return false;
	}

	/**
	 * Memoised wrapper around evaluateStep. On a miss, NO_PATH is stored first and stays when the
	 * facing can't be entered or evaluates to null. A BLOCKED result is removed so the next visit
	 * retries. A waiting station track block is stored as BLOCKED so it is re-evaluated each time,
	 * while the new node is still returned now.
	 */
	private PathNode searchCached(BlockFacing nextFacing)
	{
		PathNode nextNode = (PathNode) pathCache.get(nextFacing);
		if (nextNode != null)
		{
			// Cached nodes are also refused while isStalled holds; the cache is left untouched, so
			// they can be used again under a different trail.
			if (nextNode == NO_PATH || isStalled(nextFacing))
			{
				// it's a known dead-end
				// or something is blocking here, might move later
				return null;
			}
			if (nextNode == BLOCKED)
			{
				// retry
				nextNode = evaluateStep(nextFacing);
				// The retried result is returned without being stored, so the entry stays BLOCKED.
				if (nextNode == BLOCKED)
				{
					// still blocked
					return null;
				}
			}
		}
		else
		{
			pathCache.put(nextFacing, NO_PATH);
			// evaluate
			if (canEnter(nextFacing))
			{
				nextNode = evaluateStep(nextFacing);
				if (nextNode == BLOCKED)
				{
					// try again next time
					pathCache.remove(nextFacing);
					return null;
				}
				if (hasSpeedLimit(nextFacing.getBlock()))
				{
					// override, try again next time
					pathCache.put(nextFacing, BLOCKED);
				}
				else if (nextNode != null)
				{
					// cache result
					pathCache.put(nextFacing, nextNode);
				}
			}
			else
			{
				// don't try again
				return null;
			}
		}
		return nextNode;
	}

	/**
	 * A facing outside any station counts as stalled whenever hasBlockingTrain holds for the
	 * current trail.
	 */
	private boolean isStalled(BlockFacing nextFacing)
	{
		return nextFacing.getStation() == null
				&& hasBlockingTrain();
	}

	/**
	 * Expands one facing: collects the neighbours of blockSet, evaluates each through searchCached
	 * with blockFacing on the trail, then combines the results. Returns null on interrupt, when
	 * there are no neighbours, when the trail is too deep or when no neighbour is usable. A single
	 * result is wrapped in a parent with baseState; several results are ordered by the selection
	 * mode of the first one found.
	 */
	private PathNode searchRoute(BlockFacing blockFacing, Node blockSet, RouteSettings baseState)
	{
		// The interrupt flag is only read, not cleared, so every deeper and later call also
		// returns null.
		if (Thread.currentThread().isInterrupted())
		{
			logger.config("Finding path cancelled");
			// abort path finding
			return null;
		}
		nextSteps.clear();
		NeighbourSearch.collectAllNeighbours(blockSet, nextSteps);
		int nextSize = nextSteps.size();
		if (nextSize == 0)
		{
			// trivial, no path
			return null;
		}
		// Checked before the push, so refusing here leaves the trail balanced.
		if (pathStack.size() > maxPathDepth)
		{
			logger.warning("Path search to deep, drop path");
			return null;
		}
		pathStack.add(blockFacing);

		ConnectionSet results = ConnectionSet.create();

		// Each neighbour is a GroupNode whose part is the next block. Branching nodes are
		// flattened, so every child gets its own parent on nextFacing, and plain nodes are added
		// once.
		Consumer consumer = (Consumer<GroupNode>)
		(nextConnection) -> {
			Block2 nextBlock = (Block2) nextConnection.getPart();
			// enter the next block from the opposite side of the connection
			TrackSide nextSide = TrackSide.valueOf(nextConnection.getSide().name());
			BlockFacing nextFacing = new BlockFacing(nextBlock, nextSide.opposite());
			// check cache
			PathNode nextNode = searchCached(nextFacing);
			if (nextNode != null)
			{
				if (nextNode.isBranching())
				{
					RouteSettings nextSpeed = nextNode.getState();
					// expand combined nodes
					for (PathNode childNode : (Iterable<PathNode>) nextNode.getChildren())
					{
						results.add(PathNode.createWithParent(nextFacing, nextSpeed, childNode));
					}
				}
				else if (nextNode != NO_PATH)
				{
					if (!results.contains(nextNode))
					{
						results.add(nextNode);
					}
				}
			}
		};

		// A single neighbour is taken before recursion clears nextSteps; with more than one, the
		// copy keeps the iteration intact while nested searchRoute calls reuse nextSteps.
		if (nextSize == 1)
		{
			// simple case, basic iterator
			consumer.accept(nextSteps.getFirst());
		}
		else
		{
			// copy elements before iterating
			ImmutableList stepList = ImmutableList.copyOfList(nextSteps);
			stepList.forEach(consumer);
		}

		// pop the current step
		BlockFacing topFacing = (BlockFacing) pathStack.removeLast();
		assert topFacing == blockFacing : "Inconsisten stack";

		// The pop above comes before every later return, so the caller sees pathStack as it was
		// before this call.
		int resultSize = results.size();
		if (resultSize == 0)
		{
			// no possible path
			return null;
		}

		PathNode resultNode = (PathNode) results.getFirst();
		if (resultSize == 1)
		{
			// single result, no sorting needed
			return PathNode.createWithParent(blockFacing, baseState, resultNode);
		}

		// The mode comes from whichever result was added first, before any shuffle or sort.
		SelectionMode selection = resultNode.getState().getOrder();

		// scan nodes to determine what type of path this is
		// is is a shuttle or pass path and does is have a block trail
		boolean hasBlockTrail = false;
		boolean isPassPath = false;
		boolean isShuttlePath = false;
		// A block trail exists when some result ends on a block other than its own. Among results
		// that end at a station, ignoreLimit sets isShuttlePath and a waiting setting sets
		// isPassPath. The scan stops early once all three flags are set.
		for (PathNode node : (Iterable<PathNode>) results)
		{
			Block2 block = node.getFinalBlock();
			if (block != node.getBlock())
				hasBlockTrail = true;
			if (block.getStation() == null)
				continue;
			RouteSettings state = node.getState();
			if (state.isIgnoreLimit())
				isShuttlePath = true;
			if (state.isWaiting())
				isPassPath = true;
			if (isShuttlePath && isPassPath && hasBlockTrail)
				break;
		}

		// only sort for type selection
		switch (selection)
		{
		// In each mode, the PASS comparators apply when no station result waits, and the SHUTTLE
		// ones when both waiting and ignoreLimit results occur. RANDOM stays purely shuffled when
		// results wait but none ignore the limit, and DIRECTION stays shuffled when both occur; a
		// mode not listed leaves the order unchanged.
		case RANDOM:
			results.shuffle();
			if (!isPassPath)
				results.sort(PathComparators.PASS);
			else if (isShuttlePath)
				results.sort(PathComparators.SHUTTLE);
			break;
		case LENGTH:
			if (!isPassPath)
				results.sort(PathComparators.PASS_LENGTH);
			else if (isShuttlePath)
				results.sort(PathComparators.SHUTTLE_LENGTH);
			else
				results.sort(PathComparators.LENGTH);
			break;
		case ORDER:
		case FIRST:
			if (!isPassPath)
				results.sort(PathComparators.PASS_ORDER);
			else if (isShuttlePath)
				results.sort(PathComparators.SHUTTLE_ORDER);
			else
				results.sort(PathComparators.ORDER);
			break;
		case DIRECTION:
			// randomize pools
			results.shuffle();
			if (!isPassPath)
				// only return pass on last resort
				results.sort(PathComparators.PASS_DIRECTION);
			else if (!isShuttlePath)
				// prefer shuttle over terminal
				results.sort(PathComparators.DIRECTION);
			break;
		case PATH:
			if (!isPassPath)
				results.sort(PathComparators.PASS_DEPTH);
			else if (isShuttlePath)
				results.sort(PathComparators.SHUTTLE_DEPTH);
			else
				results.sort(PathComparators.DEPTH);
			break;
		}

		// With a block trail, PathSorter.sort sees the full sorted set before pruneRedundant drops
		// nodes.
		if (hasBlockTrail)
		{
			// store before pruning
			PathSorter.sort(blockFacing, results);
			// remove redundant nodes
			PathNode.pruneRedundant(results);
		}
		// FIRST keeps only the head of the sorted list; every other mode returns all results as
		// children.
		if (selection == SelectionMode.FIRST)
		{
			// only keep the first result
			resultNode = (PathNode) results.getFirst();
			return PathNode.createWithParent(blockFacing, baseState, resultNode);
		}
		else
		{
			// return the full, sorted set
			ImmutableList children = ImmutableList.copyOfList(results);
			return PathNode.createWithChildren(blockFacing, baseState, children);
		}
	}

	/**
	 * Decides what entering nextFacing means. The result is null when the facing may not be used,
	 * BLOCKED when hasBlockingTrain holds outside a station, a stop node, or a deeper searchRoute
	 * expansion. At a station the chosen settings are critical, default-at-station or the
	 * station's rolled waiting settings. The choice depends on whether the trail stays inside the
	 * station, on the station's allowance and rule, and on whether the train fits.
	 */
	private PathNode evaluateStep(BlockFacing nextFacing)
	{
		Block2 nextBlock = nextFacing.getBlock();
		TrackSide nextSide = nextFacing.getTrackSide();
		BlockDirection blockType = nextBlock.getDirection();
		if (blockType.isSingle() && !nextSide.isNext())
			// cant enter from this side
			return null;

		RouteSettings nextSpeed = null;

		StationBlock stationBlock = null;

		StationData stationSelection = nextBlock.getStation();
		if (stationSelection != null)
		{
			stationBlock = stationSelection.getBlocks().getBlockByStation(nextBlock);
			if (stationBlock == null)
			{
				if (logger.isLoggable(Level.WARNING))
					logger.warning("No station block found with block " + nextBlock.getName());
				return null;
			}
			// While the train is still moving within this station, only a forced critical stop is
			// possible.
			if (isNotOnPath(stationSelection))
			{
				// path so far stays within this station
				if (isStopAllowed(stationBlock, nextSide))
				{
					nextSpeed = criticalSpeedAt(stationSelection);
				}
			}
			else
			{
				Allowance allowance = stationRules.getAllowance(stationSelection);
				if (allowance.isForbid())
					return null;
				TrainType trainType = stationSelection.getTrainTypes().getType(startBlock);
				if (trainType == null)
					// never stop if non applicable
					return null;
				// Waiting is considered only when the allowance is not pass and the station rule
				// is not default; otherwise the train may at most make a critical stop here.
				if (!allowance.isPass() && !stationSelection.getRule().isDefault())
				{
					// check if we have blocking train
					if (!hasOtherStationOnPath(stationSelection))
					{
						// Reached only when the trail's top facing is not on another station with
						// waiting settings. When waiting applies and the entry side is allowed,
						// platform blocks take the waiting settings and pass blocks get a critical
						// stop. When waiting does not apply, the stop uses the station's default
						// order if canProceed confirms that the train fits, and critical settings
						// otherwise.
						RouteSettings commonSpeed = waitingSettings(stationSelection, trainType);
						if (commonSpeed != null && commonSpeed.isWaiting())
						{
							if (stationBlock.allows(nextSide))
							{
								if (stationBlock.checksPlatform())
								{
									nextSpeed = commonSpeed;
								}
								else if (stationBlock.hasPass())
								{
									// force stop here
									nextSpeed = criticalSpeedAt(stationSelection);
								}
							}
						}
						else if (isStopAllowed(stationBlock, nextSide))
						{
							if (canProceed(stationBlock, nextSide))
							{
								// stop here immediately, don't increase length
								nextSpeed = defaultSpeedAt(stationSelection);
							}
							else
							{
								// can't stop within limits, stop at critical speed
								nextSpeed = criticalSpeedAt(stationSelection);
							}
						}
					}
				}
				else if (isStopAllowed(stationBlock, nextSide))
				{
					// immediate stop at critical speed
					nextSpeed = criticalSpeedAt(stationSelection);
				}
			}
			if (nextSpeed == null)
			{
				// never allowed to stop here
				return null;
			}
		}
		else if (hasBlockingTrain())
		{
			// register as last known blocked path, see if there is any progress when retrying
			return BLOCKED;
		}
		else
		{
			// no station, proceed and increase length
			nextSpeed = defaultSpeed;
		}

		// positions beyond the exit side of this block
		Node nextBlocks = TrainHelper.getSideNode(nextBlock, nextSide);

		// True when nothing enterable lies beyond the exit side, that is, at a dead end.
		boolean nextBlocked = isClear(nextBlocks);

		// A dead end is usable only as a waiting stop on a two-way, non-shunt block that allows a
		// direction change and whose reversed facing the train may pass through; outside auto mode
		// it also needs ignoreLimit.
		if (nextBlocked && (blockType.isSingle()
				|| !nextSpeed.isWaiting()
				|| nextBlock.hasOption(BlockOption.NO_DIR_CHANGE)
				|| nextBlock.getType2().isShunt()
				|| (!isAutoEnabled() && !nextSpeed.isIgnoreLimit())
				|| !canPassThrough(nextFacing.reversed())))
			return null;

		if (nextSpeed.isWaiting())
		{
			if (nextBlocks instanceof BlockNode)
			{
				// Along a platform that continues, the stop is extended into further platform
				// blocks when the block is one-way or auto mode is off. limitOffset starts at this
				// block's getSpeed value, and the result is kept only if isValidResult confirms
				// clearance for its cost.
				if (blockType.isSingle() || !isAutoEnabled())
				{
					float limitOffset = nextBlock.getSpeed();
					// recurse into platform
					PathNode platformNode = extendRoute((BlockNode) nextBlocks, nextSpeed, stationSelection, limitOffset);
					if (platformNode != null)
					{
						SelectionMode selection = nextSpeed.getOrder();
						RouteSettings baseRoute;
						// The parent is critical when the station checks allowance and this facing
						// lacks clearance for limitOffset.
						if (stationBlock.checksAllowance() && !hasClearance(nextFacing, limitOffset))
							baseRoute = criticalSpeed;
						else
							baseRoute = defaultSpeed;
						PathNode result = PathNode.createWithParent(nextFacing, baseRoute.withOrder(selection), platformNode);
						if (isValidResult(result))
						{
							return result;
						}
					}
				}
			}
			// Otherwise the train stops on this block if it fits, and at a dead end the node is
			// marked with ignoreLimit, which searchRoute's scan reads as a shuttle result. If it
			// doesn't fit but a stop is allowed, critical settings replace the waiting ones and
			// the search continues beyond the block.
			if (canProceed(stationBlock, nextSide))
			{
				if (nextBlocked)
				{
					// mark end-of-block selection
					nextSpeed = nextSpeed.withIgnoreLimit(nextBlocked);
				}
				// station is accessible, direct route
				return PathNode.create(nextFacing, nextSpeed);
			}
			else if (isStopAllowed(stationBlock, nextSide))
			{
				// allowed to force stop
				nextSpeed = criticalSpeedAt(stationSelection);
				
			}
			else
			{
				return null;
			}
		}

		// A facing already on the trail ends the branch with a plain default node instead of
		// recursing into a loop.
		if (pathStack.contains(nextFacing))
		{
			// return some kind of default
			return PathNode.create(nextFacing, defaultSpeed);
		}

		if (stationSelection != null && nextSpeed == defaultSpeed)
		{
			// apply station override
			// NOTE: compare to default because it might have been modified earlier
			nextSpeed = nextSpeed.withOrder(stationSelection.getSelection());
		}

		// expand pathStack
		return searchRoute(nextFacing, nextBlocks, nextSpeed);
	}

	/**
	 * Works like followPath, but on a two-way block where the train could turn, and on the last
	 * platform block, it stops with speed instead of failing. The offset stays 0 when it starts at
	 * 0, and otherwise adds each further block's getSpeed value: 120 followed by a block of 80
	 * gives 200. Each parent is critical when the block checks allowance and nextFacing lacks
	 * clearance for that offset.
	 */
	private PathNode extendRoute(BlockNode nextBlocks, RouteSettings speed, StationData stationSelection, float limitOffset)
	{
		// single initial path for platform
		Block2 nextBlock = nextBlocks.getBlock();
		if (nextBlock != null && nextBlock.getStation() == stationSelection)
		{
			StationBlock stationBlock = stationSelection.getBlocks().getBlockByStation(nextBlock);
			if (stationBlock != null && stationBlock.checksPlatform())
			{
				TrackSide nextSide = TrackSide.valueOf(nextBlocks.getSides().name()).opposite();
				BlockFacing nextFacing = new BlockFacing(nextBlock, nextSide);
				if (!canEnter(nextFacing))
					return null;
				BlockDirection blockType = nextBlock.getDirection();
				if (blockType.isSingle() && nextSide.isPrevious())
					return null;
				if (!blockType.isSingle() && isAutoEnabled() && allowsMovement(nextBlock))
					// don't follow this path, stop here
					return PathNode.create(nextFacing, speed);
				Node nextPositions = TrainHelper.getSideNode(nextBlock, nextSide);
				if (nextPositions instanceof BlockNode)
				{
					// follow the platform further
					float offset = limitOffset == 0 ? 0 : limitOffset + nextBlock.getSpeed();
					PathNode nextNode = extendRoute((BlockNode) nextPositions, speed, stationSelection, offset);
					if (nextNode != null)
					{
						RouteSettings baseRoute;
						if (stationBlock.checksAllowance() && !hasClearance(nextFacing, offset))
							baseRoute = criticalSpeed;
						else
							baseRoute = defaultSpeed;
						return PathNode.createWithParent(nextFacing, baseRoute, nextNode);
					}
				}
				return PathNode.create(nextFacing, speed);
			}
		}
		return null;
	}

	/**
	 * True once the station's rolled settings in speedCache are waiting; a station not yet rolled
	 * in this search counts as unrestricted.
	 */
	private boolean hasSpeedRestriction(StationData stationSelection)
	{
		RouteSettings stationSpeed = (RouteSettings) speedCache.get(stationSelection);
		return stationSpeed != null && stationSpeed.isWaiting();
	}

	/**
	 * With fewer than two facings on the trail, or with a top facing that is outside any station
	 * or on this same station, there is no competing station. Otherwise the top facing's station
	 * counts only if it has waiting settings.
	 */
	private boolean hasOtherStationOnPath(StationData stationSelection)
	{
		if (pathStack.size() < 2)
			// first station
			return false;
		BlockFacing topFacing = (BlockFacing) pathStack.getLast();
		StationData otherStation = topFacing.getStation();
		if (otherStation == null || otherStation == stationSelection)
			// no station found or we are already on this station
			return false;
		// we are on another station that matters, check priority
		return hasSpeedRestriction(otherStation);
	}

	/**
	 * Applies only when the top facing's station already has waiting settings. It then searches
	 * the trail, starting at position size − 2, for a facing whose station differs, including one
	 * with no station. With fewer than two facings on the trail the result is always false.
	 */
	private boolean hasBlockingTrain()
	{
		int bottom = pathStack.size();
		if (bottom < 2)
			// first block or station
			return false;
		// check station on top of stack, don't match self
		BlockFacing topFacing = (BlockFacing) pathStack.getLast();
		StationData stationSelection = topFacing.getStation();
		if (stationSelection != null && hasSpeedRestriction(stationSelection))
		{
			// check if anything else on station has priority
			return pathStack.indexWhere(bottom - 2, (Predicate<BlockFacing>) (facing) -> facing.getStation() != stationSelection) >= 0;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns null when the train type has no waiting chance. Otherwise the settings are rolled
	 * once per station and cached, so every branch that reaches the station in this search sees
	 * the same waiting time, position, reservation and direction change. The direction change is
	 * rolled only in auto mode.
	 */
	private RouteSettings waitingSettings(StationData stationSelection, TrainType trainType)
	{
		WaitingChance weight = trainType.getWeight();

		if (!weight.hasChance())
		{
			return null;
		}

		RouteSettings stationSpeed = (RouteSettings) speedCache.get(stationSelection);
		if (stationSpeed == null)
		{
			float waitingChance;

			if (stationSelection.getRule().isRandomWait())
				// randomly pick any time the train is allowed to wait
				waitingChance = weight.pickRandomTime();
			else
				// base on waiting chance
				waitingChance = weight.rollWait();

			WaitPosition willAllow = weight.getPosition();
			WaitReservation reserve = weight.getReservation();

			ChangeDirection category = trainType.getCategory();
			boolean shouldChange = isAutoEnabled() ? category.rollChance() : false;

			stationSpeed = RouteSettings.ofSettings(waitingChance, willAllow, reserve, shouldChange, stationSelection.getSelection());
			speedCache.put(stationSelection, stationSpeed);
		}
		return stationSpeed;
	}

	/**
	 * True only when every facing on the trail belongs to this station; an empty trail also gives
	 * true.
	 */
	private boolean isNotOnPath(StationData stationSelection)
	{
		return pathStack.indexWhere((Predicate<BlockFacing>) (facing) -> facing.getStation() != stationSelection) < 0;
	}

	/**
	 * Tests whether the train fits ahead of the entry. The first check stays within this block,
	 * comparing the block's own getSpeed offset against its free distance from the entry side.
	 * Failing that, on a station track it walks back down the trail while every block is on the
	 * same track, adding each block's value plus the route length to the target. For example, an
	 * offset of 50, a block of 40 and a route of 10 give 100, which is checked again. A
	 * zero-length block on the track counts as fitting. Leaving the track, a missing route or
	 * running out of trail gives false.
	 */
	private boolean canProceed(StationBlock stationBlock, TrackSide entry)
	{
		if (!stationBlock.checksAllowance())
		{
			// don't bother checking
			return true;
		}
		Block2 block = stationBlock.getBlock();
		float offset = block.getSpeed();
		float limitLength = TrainHelper.getFreeDistanceIn(block, entry);
		if (TrainHelper.fitsWithin(offset, brakeDistance, limitLength))
		{
			// fits within this block
			return true;
		}
		if (stationBlock.hasTrack())
		{
			StationData stationSelection = block.getStation();
			if (stationSelection != null)
			{
				StationBlocks stationBlocks = stationSelection.getBlocks();
				// track of the target block
				int currentTrack = stationBlock.getTrack();
				// walk back along the path, adding up lengths
				for (int i = pathStack.size() - 1; i >= 0; i--)
				{
					BlockFacing blockFacing = (BlockFacing) pathStack.get(i);
					Block2 pathBlock = blockFacing.getBlock();
					StationBlock pathStationBlock = stationBlocks.getBlockByStation(pathBlock);
					if (pathStationBlock == null)
					{
						// not on the platform
						return false;
					}
					if (pathStationBlock.getTrack() != currentTrack)
					{
						// not on the same track
						return false;
					}
					float pathLength = pathBlock.getSpeed();
					if (pathLength == 0)
					{
						// zero length block on the same track
						return true;
					}
					else
					{
						TrackRoute route = RoutePlanner.findRoute(pathBlock, blockFacing.getTrackSide(), block, entry);
						if (route == null)
						{
							return false;
						}
						offset += pathLength + route.getLength();
						if (TrainHelper.fitsWithin(offset, brakeDistance, limitLength))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Compares the free distance from startFacing with the given length and brakeDistance through
	 * TrainHelper.fitsWithin.
	 */
	private boolean hasClearance(BlockFacing startFacing, float length)
	{
		float availableLength = TrainHelper.getFreeDistance(startFacing);
		return TrainHelper.fitsWithin(length, brakeDistance, availableLength);
	}

	private boolean isValidResult(PathNode result)
	{
		return hasClearance(result.getSegment(), result.getCost());
	}

	// true when no connection leads on to an enterable block
	private static boolean isClear(Node blocks)
	{
		// A missing or invalid node counts as a dead end. A neighbour counts as enterable when its
		// block is two-way or when the connection side is not its next side.
		if (blocks == null || !blocks.isValid())
			return true;
		return blocks.visitForward((connection) -> {
			GroupNode entry = (GroupNode) connection;
			Block2 block = (Block2) entry.getPart();
			if (block != null)
			{
				BlockDirection blockType = block.getDirection();
				if (!blockType.isSingle() || !entry.getSide().isNext())
					return entry;
			}
			return null;
		}) == null;
	}

	/**
	 * A stop needs a pass, plus either a platform check or an allowed entry side.
	 */
	private static boolean isStopAllowed(StationBlock stationBlock, TrackSide entry)
	{
		return stationBlock.hasPass() && (stationBlock.checksPlatform() || stationBlock.allows(entry));
	}
	
	private static RouteSettings defaultSpeedAt(StationData stationSelection)
	{
		return RouteSettings.ofOrder(stationSelection.getSelection());
	}
	
	private static RouteSettings criticalSpeedAt(StationData stationSelection)
	{
		return RouteSettings.ofOrderAndType(stationSelection.getSelection(), RouteRestriction.CRITICAL);
	}

}
