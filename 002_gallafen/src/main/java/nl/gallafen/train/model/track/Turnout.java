package nl.gallafen.train.model.track;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.track.model.Node;

/**
 * A node of the track graph that turns: its sub-nodes stand at the connections of a turntable.
 */
public interface Turnout extends Node {

	/**
	 * @return the side at which the to block is reached through one of the positions, leaving out
	 *         the positions that lead to the from block (none when from is null); BOTH when no
	 *         position leads there
	 */
	TrackSide sideFor(Block2 from, Block2 to);

	/**
	 * @return the turntable connection the sub-node stands at, or null when it stands at none
	 */
	TurntableConnection connectionTo(Node position);
}
