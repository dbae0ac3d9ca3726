package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;

/**
 * A node that stands for sides of a block; it is rebuilt when the block changes.
 */
public interface NodeOwner extends Node {

	public Block2 getBlock();

	public Direction getSides();

}
