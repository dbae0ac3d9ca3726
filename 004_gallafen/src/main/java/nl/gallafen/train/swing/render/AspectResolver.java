/*
 * Works out, for the block marked on one track control, the elements of that block and the routes
 * leading out of each end. resolve is the entry point: it clears the last result, collects the
 * block's path, picks a builder by the control's type and stores previousAspect and nextAspect.
 * The getters and collect methods only read what the last resolve or clear left behind.
 * findAspectDepth walks the track one element at a time. It branches into a TurnoutNode at facing
 * turnouts and stops with a BlockMove where another block starts, or with NULL_ASPECT when it
 * reaches nothing.
 */
package nl.gallafen.train.swing.render;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.ObjectList;
import nl.gallafen.common.SparseList;
import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.swing.render.control.DetectorSwitch;
import nl.gallafen.train.swing.render.control.DoubleSwitch;
import nl.gallafen.train.swing.render.control.Indicator;

public final class AspectResolver {

	/**
	 * Placeholder for a branch that reaches no block. It is compared by identity, so resolve and
	 * findAspectDepth tell it apart from real results with !=.
	 */
	private static final BlockMove NULL_ASPECT =	new BlockMove(null, null);

	/**
	 * Returned as a plain null when an undefined direction starts at a LinkItem. buildAspects and
	 * facing turnouts turn it into NULL_ASPECT, but other callers keep the null.
	 */
	private static final BlockMove NONE_ASPECT = null;
	
	private TrackLayout route = null;

	private PathState state = PathState.EMPTY;
	
	private Route previousAspect;

	private Route nextAspect;

	public boolean isEmpty() {
		return state.isEmpty();
	}
	
	public TrackLayout getRoute() {
		return route;
	}

	public List getElements() {
		return state.getElements();
	}
	
	public Route getPreviousAspect() {
		return previousAspect;
	}
	
	public Route getNextAspect() {
		return nextAspect;
	}
	
	public ObjectList collectLeft() {
		return collect(false);
	}

	public ObjectList collectRight() {
		return collect(true);
	}

	/**
	 * Walks the path in order and gathers the state of each SensorHost. The right side keeps path
	 * order; the left side prepends each item, so it reads in reverse path order.
	 */
	public ObjectList collect(final boolean rightSide) {
		final ObjectList set = ObjectList.create();
		for(final RoutableItem element : (List<RoutableItem>) getElements()) {
			if (element instanceof SensorHost) {
				addTo(((SensorHost) element).getState(), set, rightSide);
			}
		}
		return set;
	}

	public ObjectList collectBlocksBefore() {
		return collectBlocks(false);
	}

	public ObjectList collectBlocksAfter() {
		return collectBlocks(true);
	}

	// Elements that are not indicators update the direction the following indicators are expected to face.
	private ObjectList collectBlocks(final boolean toRight) {
		final ObjectList set = ObjectList.create();
		// Until a non-indicator element is seen, the expected facing is the reverse of the path's
		// start direction.
		Direction current = state.getStart().opposite();
		for(final RoutableItem element : (List<RoutableItem>) getElements()) {
			final Direction position = element.getPosition();
			if (element instanceof Indicator) {
				// The right side takes indicators facing the same way as the last track element;
				// the left side takes those facing the opposite way.
				if (toRight ? position == current : position.isOpposite(current)) {
					if (element instanceof DetectorSwitch) {
						final DetectorSwitch detectorSwitch = (DetectorSwitch) element;
						final SpeedControl control = detectorSwitch.getSpeedControl();
						// A detector switch is skipped only when its primary is empty and its
						// control is missing or not clear. addTo drops a null control in the other
						// cases.
						if (!(detectorSwitch.getPrimary().isEmpty() && (control == null || !control.getSymbolKind().isClear()))) {
							addTo(control, set, toRight);							
						}
					} else if (element instanceof DoubleSwitch) {
						final DoubleSwitch doubleSwitch = (DoubleSwitch) element;
						final SpeedControl firstControl = doubleSwitch.getFirstControl(); 
						final SpeedControl secondControl = doubleSwitch.getSecondControl(); 
						// The first control ends up ahead of the second on both sides: appending
						// adds first then second, while prepending adds second then first. The
						// second control is taken only when it is clear.
						if (toRight) {
							addTo(firstControl, set, toRight);
						}
						if (secondControl != null && secondControl.getSymbolKind().isClear()) {
							addTo(secondControl, set, toRight);
						}
						if (!toRight) {
							addTo(firstControl, set, toRight);
						}
					}
				}
			} else {
				current = position;
			}
		}
		return set;
	}

	/**
	 * Each controller is kept once, at the place it was first added. Null is ignored.
	 */
	private void addTo(final Object controller, final ObjectList set, final boolean toRight) {
		if (controller != null && !set.contains(controller)) {
			if (toRight) {
				set.append(controller);					
			} else {
				set.prepend(controller);					
			}
		}
	}
	
	public void clear() {
		route = null;
		state = PathState.EMPTY;
		previousAspect = null;
		nextAspect = null;	
	}
	
	/**
	 * If primary has no block marker, or the path built from the marked items is empty, the route
	 * is kept but both aspects stay null.
	 */
	public void resolve(final TrackLayout source, final TrackControl primary) {
		clear();
		this.route = source;
		final BlockMarker marker = primary.getBlockMarker();
		if (marker == null) {
			return;
		}
		final List items = source.getItems();
		final LinkedList found = ItemUtils.collectByMarker(items, marker);
		final PathState entry = ItemUtils.buildPath(found, marker);
		state = entry;
		if (entry.isEmpty()) {
			return;
		}
		final LinkedList path = entry.getElements(); 
		final SparseList list = new SparseList(items);
		list.addAll(path);
		if (primary instanceof TurnoutComponent) {
			final TurnoutComponent location = (TurnoutComponent) primary;
			final Direction offset = location.getPosition();
			final TurnoutShape type = location.getSwitchType();
			final TurnoutModel model = location.getTurnout();
			// A crossing can be left on both sides, so its previous aspect is also a per-state
			// TurnoutNode, built facing the opposite way. Other turnouts trace back from the
			// path's first element.
			if (type.isCross()) {
				final List parts = buildAspects(location, offset.opposite(), list, marker);
				previousAspect = new TurnoutNode(null, model, parts);
			} else {
				previousAspect = findAspect((LayoutElement) path.getFirst(), entry.getStart(), list, marker);
			}
			final List parts = buildAspects(location, offset, list, marker);
			nextAspect = new TurnoutNode(null, model, parts);
		} else if (primary instanceof SignalItem) {
			final SignalItem location = (SignalItem) primary;
			final TurntableDevice model = location.getTurntable();
			// Both aspects are built from the same parts list, which has one route per turntable
			// slot.
			final List parts = buildSignalAspects(location, list);
			previousAspect = new TurntableNode(null, model, parts);
			nextAspect = new TurntableNode(null, model, parts);
		} else if (primary instanceof TransferTableItem) {
			final TransferTableItem location = (TransferTableItem) primary;
			previousAspect = buildSwitchAspect(location, nl.gallafen.train.model.Direction.PREV, list);
			nextAspect = buildSwitchAspect(location, nl.gallafen.train.model.Direction.NEXT, list);
		} else {
			previousAspect = findAspect((LayoutElement) path.getFirst(), entry.getStart(), list, marker);
			nextAspect = findAspect((LayoutElement) path.getLast(), entry.getEnd(), list, marker);
		}
		// When the block has a relay section, each real aspect is wrapped. On/off relays use
		// ACTIVE at both ends; other relays use RED before and GREEN after. Null and NULL_ASPECT
		// stay unwrapped.
		final LayoutBlock block = marker.getBlock();
		if (block != null) {
			final TrackSection section = block.getRelay();
			if (section != null) {
				final RelayType type = section.getSignal();
				if (previousAspect != null && previousAspect != NULL_ASPECT) {
					final SignalState firstColor = type.isOnOff() ? SignalState.ACTIVE : SignalState.RED;
					previousAspect = new SignalWrapper(null, section, firstColor, previousAspect);
				}
				if (nextAspect != null && nextAspect != NULL_ASPECT) {
					final SignalState lastColor = type.isOnOff() ? SignalState.ACTIVE : SignalState.GREEN;
					nextAspect = new SignalWrapper(null, section, lastColor, nextAspect);					
				}
			}
		}
	}
	
	/**
	 * Returns one entry per turnout state, in the shape's state order. Each state is traced in the
	 * direction it leads from offset. For a crossing whose state gives no direction, the trace
	 * retries from offset shifted by the turnout's step. Unreached states hold NULL_ASPECT, so the
	 * list holds no nulls.
	 */
	private List buildAspects(final TurnoutComponent target, final Direction offset, final SparseList elements, final BlockMarker marker) {
		final TurnoutShape type = target.getSwitchType();
		final List states = type.getStates();
		final List list = ListFactory.create(states.size());
		for(final Object item : states) {
			final TurnoutState state = (TurnoutState) item;
			final Direction direction = target.getNextPosition(state, offset);
			Route parts = null;
			if (direction.isDefined()) {
				parts = findAspect((LayoutElement) target, direction, elements, marker);
			} else if (type.isCross()) {
				final Direction alternative = target.getNextPosition(state, offset.offset(target.getStep()));
				if (alternative.isDefined()) {
					parts = findAspect((LayoutElement) target, alternative, elements, marker);										
				}
			}
			if (parts != null) {
				list.add(parts);
			} else {
				list.add(NULL_ASPECT);
			}
		}
		return list;
	}
	
	/**
	 * The selector fills the reused leg with a slot's position. Slots it does not select stay
	 * null, and so does every slot when there is no selector.
	 */
	private List buildSignalAspects(final SignalItem signal, final SparseList elements) {
		final Selector selector = signal.getConnections();
		final int count = SignalItem.getLayout(signal.getTurntable()).getSlotCount(); 
		final Route[] list = new Route[count];
		final StraightItem leg = new StraightItem();
		final BlockMarker marker = signal.getBlockMarker();
		for(int i = 0; i < count; i++) {
			if (selector != null && selector.select(i, leg)) {
				list[i] = findAspect((LayoutElement) leg, leg.getPosition(), elements, marker);
			}
		}
		return ImmutableList.ofArray(list);
	}
	
	/**
	 * Has one route per connection on the target side. With no table model or no connection table
	 * the count is 0, and the node holds an empty list. Positions the layout does not hit stay
	 * null.
	 */
	private Route buildSwitchAspect(final TransferTableItem location, final nl.gallafen.train.model.Direction target, final SparseList elements) {
		final TransferTableLayout layout = location.getLayout();
		final NodeState model = location.getTransferTable();
		final ConnectionTable connections = model != null ? model.getConnections() : null;
		final int count = connections != null ? connections.countConnections(target) : 0;
		final Route[] items = new Route[count];
		final StraightItem leg = new StraightItem();
		final BlockMarker marker = location.getBlockMarker();
		for(int i = 0; i < count; i++) {
			if (layout.hits(target, i, leg)) {
				items[i] = findAspect((LayoutElement) leg, leg.getPosition(), elements, marker);
			}
		}
		return new TransferTableNode(null, target, model, ImmutableList.ofArray(items));
	}

	/**
	 * An undefined direction ends here without searching. Otherwise the depth search starts at 0
	 * on the compacted list.
	 */
	private Route findAspect(final LayoutElement origins, final Direction direction, final SparseList elements, final BlockMarker marker) {
		if (!direction.isDefined()) {
			return origins instanceof LinkItem ? NONE_ASPECT : NULL_ASPECT;
		}
		return findAspectDepth(origins, direction, elements.compact(), marker, 0);
	}

	// Follows the track from origins; depth counts plain elements passed since the last direction item.
	private Route findAspectDepth(final LayoutElement origins, final Direction direction, final SparseList elements, final BlockMarker marker, final int depth) {
		// After more than ten plain steps in a row (depth 11) the walk gives up with NULL_ASPECT.
		if (depth > 0x000a) {
			return NULL_ASPECT;
		}
		if (!direction.isDefined()) {
			return origins instanceof LinkItem ? NONE_ASPECT : NULL_ASPECT;
		}
		// Looks for the element that origins connects to in direction. If it matches but cannot be
		// entered that way, next stays null and the scan goes on.
		final Iterator haystack = elements.iterator();
		while (haystack.hasNext()) {
			final LayoutElement path = (LayoutElement) haystack.next();
			if (origins.findConnection(path) == direction) {
				final Direction offset = path.getPosition();
				LayoutElement next = null;
				Direction found = Direction.NONE;
				// A curve entered along its state leaves along its position. A curve entered
				// against its position leaves against its state.
				if (path instanceof CurveItem) {
					final Direction facing = ((CurveItem) path).getState();
					if (direction == facing) {
						next = path;
						found = offset;
					} else if (direction.isOpposite(offset)) {
						next = path;
						found = facing.opposite();
					}
				} else if (path instanceof Divider) {
					if (direction == offset || direction == offset.opposite()) {
						next = path;
						found = direction;
					}
				} else if (path instanceof ItemView) {
					if (direction == offset) {
						next = path;
					}
				} else if (path instanceof TurnoutComponent) {
					final TurnoutComponent leg = (TurnoutComponent) path;
					final TurnoutShape type = leg.getSwitchType();
					if (direction == offset) {
						return new BlockMove(null, leg.getBlock());
					}
					final Iterator states = type.getStates().iterator();
					while (states.hasNext()) {
						final Direction position = leg.getNextPosition((TurnoutState) states.next(), direction);
						if (position.isDefined()) {
							return new BlockMove(null, leg.getBlock());	
						}
					}
				} else if (path instanceof TurnoutItem) {
					final TurnoutItem leg = (TurnoutItem) path;
					final TurnoutShape type = leg.getSwitchType();
					// Facing entry, or any entry to a crossing, traces each state into one
					// TurnoutNode. The turnout is removed from the list at its first open state,
					// so the branch searches over that list cannot pass through it again.
					if (type.isCross() || direction == offset) {
						final List states = type.getStates();
						final ObjectList parts = ObjectList.create(states.size());
						int count = 0;
						final Iterator search = states.iterator();
						while (search.hasNext()) {
							final Direction position = leg.getNextPosition((TurnoutState) search.next(), direction);
							Route part = null;
							if (position.isDefined()) {
								if (count == 0) {
									haystack.remove();
								}
								count++;
								part = findAspect((LayoutElement) leg, position, elements, marker);
							}
							if (part != null) {
								parts.add(part);
							} else {
								parts.add(NULL_ASPECT);
							}
						}
						if (count > 0) {
							return new TurnoutNode(null, leg.getTurnout(), parts);
						}
					} else {
						// Trailing entry: only the first state with a defined exit is followed,
						// and depth is reset to 0.
						final Iterator search = type.getStates().iterator();
						while (search.hasNext()) {
							final Direction position = leg.getNextPosition((TurnoutState) search.next(), direction);
							if (position.isDefined()) {
								haystack.remove();
								return findAspectDepth((LayoutElement) leg, position, elements, marker, 0);	
							}
						}
					}
				} else if (path instanceof SignalItem) {
					// Signals and transfer tables end the walk at their block. A signal works both
					// ways; a transfer table reports the move matching the entry direction.
					final SignalItem leg = (SignalItem) path;
					return new BlockMove(null, leg.getBlock(), nl.gallafen.train.model.Direction.BOTH);
				} else if (path instanceof TransferTableItem) {
					final TransferTableItem leg = (TransferTableItem) path;
					final nl.gallafen.train.model.Direction facing = leg.getMoveFor(direction);
					return new BlockMove(null, leg.getBlock(), facing);
				}
				// A marked element of another block ends the walk at that block, and an unmarked
				// track control ends it with nothing. Elements of the block being resolved are
				// passed through.
				if (next != null) {
					if (path instanceof RoutableItem) {
						final RoutableItem indicator = (RoutableItem) path;
						if (indicator.getBlockMarker() != null) {
							final BlockMove item = findBoundaryAspect(indicator, elements, marker);
							if (item != NULL_ASPECT) {
								return item;
							}
						} else if (indicator instanceof TrackControl) {
							return NULL_ASPECT;
						}
					}
					if (found.isDefined()) {
						haystack.remove();
						// The element is removed before recursing, so the walk cannot come back
						// over it. Direction items reset depth to 0; other elements add one.
						return findAspectDepth(path, found, elements, marker, path instanceof DirectionItem ? 0 : depth + 1);
					} else {
						return NULL_ASPECT;
					}
				}
			}
		}
		return NULL_ASPECT;
	}
	
	/**
	 * Names the block that element belongs to when it differs from the block being resolved. If
	 * that block's items start with a direction item, the element's place at the front or back of
	 * its path gives PREV or NEXT; otherwise the move has no direction.
	 */
	private BlockMove findBoundaryAspect(final RoutableItem element, final Iterable elements, final BlockMarker marker) {
		final BlockMarker block = element.getBlockMarker();
		if (block != null && block != marker) {
			final LinkedList found = ItemUtils.collectByMarker(elements, block);
			nl.gallafen.train.model.Direction shiftDirection = nl.gallafen.train.model.Direction.NONE;
			if (found.getFirst() instanceof DirectionItem) {
				final PathState resolved = ItemUtils.buildPath(found, block);
				final LinkedList path = resolved.getElements();
				if (path.getFirst() == element) {
					shiftDirection = nl.gallafen.train.model.Direction.PREV;
				} else if (path.getLast() == element) {
					shiftDirection = nl.gallafen.train.model.Direction.NEXT;
				}				
			}
			return new BlockMove(null, block.getBlock(), shiftDirection);
		}
		return NULL_ASPECT;
	}

}
