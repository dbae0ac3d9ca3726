package nl.gallafen.train.board.state;

/**
 * The text settings of a turntable, a block that turns.
 */
public final class TurntableState extends BlockState {
}
