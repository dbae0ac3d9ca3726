package nl.gallafen.train.board.edit;

import nl.gallafen.train.board.state.BlockState;

/**
 * Makes the item of a block element. The direction, alignment and width of the block shown on
 * the grid are the state this factory carries.
 */
public abstract class BlockFactory extends BlockState implements ItemFactory {
}
