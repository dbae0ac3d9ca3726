package nl.gallafen.train.control4;

import java.util.Collection;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeVisitor;

/**
 * Provides utility methods to find a related neighbour from one of the entries in a table.
 * 
 */
public final class NeighbourSearch {

	private NeighbourSearch() {
		// no-op
	}
	
	/**
	 * Checks whether the neighbours contain an entry for the given group with exactly the given side.
	 * 
	 * @param neighbours The neighbours to search, may be <code>null</code>.
	 * 
	 * @param other The group to match.
	 * 
	 * @param to The side the entry must have.
	 * 
	 * @param from Not used.
	 * 
	 * @return <code>true</code> if a matching entry was found, or <code>false</code> otherwise.
	 */
	public static boolean hasMatchingNeighbour(Node neighbours, TrainGroup other, TrackSide to, boolean from) {
		
		if (neighbours == null || !neighbours.isValid()) {
			return false;
		}
		// The search returns the first entry the filter gives back, so null from the filter means
		// skip this entry.
		GroupNode item = neighbours.visitForward(entry -> ((GroupNode)entry).getPart() == other && sideOf(entry) == to ? entry : null);
		
		return item != null;
	}
	
	/**
	 * Finds the first neighbour using a filter.
	 * 
	 * @param neighbours The position to search, may be <code>null</code>.
	 * 
	 * @param predicate The filter to apply.
	 * 
	 * @return The first entry the filter accepts, or <code>null</code> if none match.
	 */
	public static GroupNode findFirstNeighbour(Node neighbours, NodeVisitor predicate) {

		if (neighbours != null) {
		    
			return neighbours.visitForward(predicate);
		}
		return null;
	}
	
	/**
	 * Adds all neighbours that belong to a group to the given collection.
	 * 
	 * @param neighbours The position to search.
	 * 
	 * @param dest The collection to receive the items.
	 */
	public static void collectAllNeighbours(Node neighbours, Collection dest) {
		
		if (neighbours == null || !neighbours.isValid()) {
			return;
		}
		// Returns null for every entry, so the search visits all entries and no item comes back.
		neighbours.visitForward(entry -> {
			if (((GroupNode)entry).getPart() != null) {
				dest.add(entry);
			}
		    return null;
		});
	}
	
	/**
	 * Adds the neighbours of the given group that are a route choice (not NONE) to the given collection.
	 * 
	 * @param neighbours The position to search.
	 * 
	 * @param dest The collection to receive the items.
	 * 
	 * @param direct The group to match.
	 * 
	 * @param side If directional, the side of a neighbour must cover it.
	 */
	public static void collectNeighbours(Node neighbours, final Collection dest, final TrainGroup direct, final TrackSide side) {
		
		if (neighbours == null || !neighbours.isValid()) {
			return;
		}
		// The direction check applies only when the side is directional; otherwise every side is
		// accepted.
		if (side.isSpecific()) {
			neighbours.visitForward(entry -> {
			    
				if (((GroupNode)entry).getPart() == direct && !((GroupNode)entry).getChoice().isClear() && sideOf(entry).covers(side)) {
					dest.add(entry);
				}
			return null;
			});
		}
		else {
			neighbours.visitForward(entry -> {
			    
				if (((GroupNode)entry).getPart() == direct && !((GroupNode)entry).getChoice().isClear()) {
					dest.add(entry);
				}
				return null;
			});
		}
	}
	
	/**
	 * Gets the directions in which a section has another section as neighbour.
	 * 
	 * @param section The source section.
	 * 
	 * @param other The section to test.
	 * 
	 * @param force The side to match. If it is {@link TrackSide#BOTH}, any side of a neighbour
	 *            matches.
	 * 
	 * @return {@link TrackSide#NEXT} if only the front of <code>section</code> has <code>other</code>
	 *         as neighbour, {@link TrackSide#PREV} if only the back has, {@link TrackSide#BOTH} if
	 *         both have, or {@link TrackSide#NONE} otherwise.
	 */
	public static TrackSide directionBetween(Block2 section, TrainGroup other, TrackSide force) {
		
		// Front and back are both searched with the same filter.
		NodeVisitor filter = entryFilter(other, force);
		boolean next = findFirstNeighbour(section.getNextRoute(), filter) != null;
		boolean prev = findFirstNeighbour(section.getPrevRoute(), filter) != null;
		
		if (next) {
			return prev ? TrackSide.BOTH : TrackSide.NEXT;
		}
		return prev ? TrackSide.PREV : TrackSide.NONE;
	}
	
	/**
	 * Gets a direction in which a section has another section as neighbour.
	 * 
	 * @param from The source section.
	 * 
	 * @param direct The direction to test first. If it is {@link TrackSide#BOTH}, the result of
	 *            {@link #directionBetween(Block2, TrainGroup, TrackSide)} is returned.
	 * 
	 * @param to The section to test.
	 * 
	 * @param force The side to match. If it is {@link TrackSide#BOTH}, any side of a neighbour
	 *            matches.
	 * 
	 * @return The first direction in which <code>to</code> was found, or {@link TrackSide#NONE}.
	 */
	public static TrackSide nextDirectionTowards(Block2 from, TrackSide direct, TrainGroup to, TrackSide force) {
		
		if (direct.isBoth()) {
			return directionBetween(from, to, force);
		}
		NodeVisitor filter = entryFilter(to, force);
		// A side that is not specific starts at NEXT. The opposite side is tried only when no
		// match is found first.
		TrackSide side = (direct.isSpecific() ? direct : TrackSide.NEXT);
		
		GroupNode item = findFirstNeighbour(neighbourListFor(from, side), filter);
		
		if (item != null) {
			return side;
		}
		side = side.opposite();
		item = findFirstNeighbour(neighbourListFor(from, side), filter);
		
		if (item != null) {
			return side;
		}
		return TrackSide.NONE;
	}
	
	/**
	 * Any side other than NEXT or PREV gives null, and the find methods then return null.
	 */
	public static Node neighbourListFor(Block2 section, TrackSide direct) {
		
		switch (direct) {
		case NEXT:
			return section.getNextRoute();
		case PREV:
			return section.getPrevRoute();
		default:
			return null;
		}
	}
	
	public static GroupNode findNeighbourInDirection(Node neighbours, TrainGroup other, TrackSide force) {
		
		if (neighbours == null || !neighbours.isValid()) {
			return null;
		}
		return neighbours.visitForward(entryFilter(other, force));
	}
	
	public static GroupNode findNeighbour(Node neighbours, TrainGroup other) {

		return findNeighbourInDirection(neighbours, other, TrackSide.BOTH);
	}
	
	/**
	 * With BOTH, only the group has to match. Otherwise the entry's side must be BOTH or opposite
	 * the forced side.
	 */
	private static NodeVisitor entryFilter(TrainGroup other, TrackSide force) {
		
		if (force.isBoth()) {
			return entry -> ((GroupNode)entry).getPart() == other ? entry : null;
		}
		return (Node entry) -> {
		    
			if (((GroupNode)entry).getPart() == other) {
				TrackSide dir = sideOf(entry);
				
				if (dir.isBoth() || force.isOpposite(dir)) {
					return entry;
				}
			}
			return null;
		};
	}

	/**
	 * The side of a visited group node, as a track side (the node speaks {@link nl.gallafen.train.model.Direction}).
	 */
	private static TrackSide sideOf(Node entry) {
		
		return TrackSide.valueOf(((GroupNode)entry).getSide().name());
	}
}
