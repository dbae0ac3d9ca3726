package nl.gallafen.train.model;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.Connection;
import nl.gallafen.train.layout.Linkable;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ConnectionSet;

/**
 * Reads the route to a group node out of the track node graph.
 */
public final class PathFinder {

	private PathFinder() {
	}

	/**
	 * Whether the item is linked to a connection that connects to the given one.
	 */
	public static boolean isCompatible(Connection connection, Linkable item) {
		return connects(connection, item.getConnection());
	}

	/**
	 * Whether the track piece is linked to a connection that connects to the given one.
	 */
	public static boolean isCompatible(Connection connection, AbstractTrackPiece piece) {
		return connects(connection, piece.getConnection());
	}

	private static boolean connects(Connection connection, Connection other) {
		return other != null && connection.connectsTo(other);
	}

	/**
	 * Walks from the node back through its parents up to the group of the from block (or lane)
	 * and puts the accessory steps met on the way into parts, ordered from the from block onwards;
	 * a null from walks up to the root. A crossing gives a step for its element in the
	 * orientation it stands for; other nodes, such as the tables of turntables, give none.
	 */
	public static void collectPath(ConnectionSet parts, GroupNode node, TrainGroup from) {
		Node n = node.getParent();
		while (n != null && !(n instanceof GroupNode && ((GroupNode) n).getPart() == from)) {
			if (n instanceof Crossing) {
				Crossing crossing = (Crossing) n;
				parts.addFirst(new AccessoryStep(crossing.getElement(), crossing.getState()));
			}
			n = n.getParent();
		}
	}
}
