package nl.gallafen.train.core.items;

import nl.gallafen.train.board.state.BlockState;

/**
 * A text on the switchboard as its editor shows it: the slope of the text, its alignment and its
 * greatest width in cells.
 */
public final class TextItem extends BlockState {
}
