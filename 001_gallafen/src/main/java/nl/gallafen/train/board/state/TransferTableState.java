package nl.gallafen.train.board.state;

/**
 * The text settings of a transfer table, a block that moves sideways.
 */
public final class TransferTableState extends BlockState {
}
