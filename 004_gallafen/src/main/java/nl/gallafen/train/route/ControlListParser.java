package nl.gallafen.train.route;

import java.util.List;

import nl.gallafen.common.ItemList;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteBranch;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;

/**
 * Finds the track route items on the track between two blocks: the turnouts and relay sections
 * passed, each with the state it must take for the track to lead from one block to the other.
 */
final class ControlListParser {

	private ControlListParser() {
	}

	/**
	 * Returns the items from the given side of from to the given side of to, or null when no track
	 * leads there. An empty list means the blocks connect without any item to set.
	 */
	static List parseRoute(LayoutBlock from, Direction fromMode, LayoutBlock to, Direction toMode) {
		List items = ItemList.create();
		return parseRouteInto(from, fromMode, to, toMode, items) != null ? items : null;
	}

	/**
	 * Adds the items to the given list and returns it, or returns null when no track leads there.
	 * A side that is not PREV or NEXT leaves the block at end B first, then at end A; a target
	 * side that is not PREV or NEXT accepts the target block at either side.
	 */
	static List parseRouteInto(LayoutBlock from, Direction fromMode, LayoutBlock to, Direction toMode, List into) {
		if (fromMode.isAdjacent()) {
			return walk(fromMode.isPrev() ? from.getEndA() : from.getEndB(), to, toMode, into) ? into : null;
		}
		if (walk(from.getEndB(), to, toMode, into) || walk(from.getEndA(), to, toMode, into)) {
			return into;
		}
		return null;
	}

	/**
	 * Depth first: the first branch that ends at the target wins, and the items of a branch that
	 * does not are taken off again.
	 */
	private static boolean walk(Route node, LayoutBlock to, Direction toMode, List into) {
		if (node == null) {
			return false;
		}
		if (node instanceof TrackEnd) {
			TrackEnd end = (TrackEnd) node;
			Direction side = end.getDirection();
			// As the block filters match: a two-way end always fits, otherwise the end opposes the
			// travel direction.
			return end.getBlock2() == to && (!toMode.isAdjacent() || side.isBoth() || toMode.opposes(side));
		}
		if (node instanceof TurnoutNode) {
			return walkTurnout((TurnoutNode) node, to, toMode, into);
		}
		if (node instanceof SignalWrapper) {
			SignalWrapper wrapper = (SignalWrapper) node;
			int size = into.size();
			if (wrapper.getTrackSection() != null) {
				into.add(new RouteTrack(wrapper.getTrackSection(), wrapper.getState()));
			}
			if (walk(wrapper.getController(), to, toMode, into)) {
				return true;
			}
			truncate(into, size);
			return false;
		}
		if (node instanceof RouteBranch) {
			// Turntable and transfer table positions are no track route items; their tracks are
			// searched as they are.
			for (Route child : (List<Route>) ((RouteBranch) node).getActiveItems()) {
				if (walk(child, to, toMode, into)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The current position is tried first, then every other position the state mapping can switch
	 * the turnout to, as the turnout node collects its children.
	 */
	private static boolean walkTurnout(TurnoutNode node, LayoutBlock to, Direction toMode, List into) {
		TurnoutModel turnout = node.getNode();
		if (turnout == null) {
			return false;
		}
		List states = turnout.getTurnoutType().getStates();
		int current = states.indexOf(turnout.getAccessoryState());
		if (current >= 0 && walkPosition(node, current, turnout, (State) states.get(current), to, toMode, into)) {
			return true;
		}
		TransitionTable mapping = turnout.getStateMapping();
		for (int i = 0; i < states.size(); i++) {
			State state = (State) states.get(i);
			if (i != current && mapping != null && mapping.hasOutputState(state)
					&& walkPosition(node, i, turnout, state, to, toMode, into)) {
				return true;
			}
		}
		return false;
	}

	private static boolean walkPosition(TurnoutNode node, int index, TurnoutModel turnout, State state,
			LayoutBlock to, Direction toMode, List into) {
		Route child = node.getItem(index);
		if (child == null) {
			return false;
		}
		int size = into.size();
		into.add(new RouteTrack(turnout, state));
		if (walk(child, to, toMode, into)) {
			return true;
		}
		truncate(into, size);
		return false;
	}

	private static void truncate(List list, int size) {
		while (list.size() > size) {
			list.remove(list.size() - 1);
		}
	}
}
