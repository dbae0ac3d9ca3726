package nl.gallafen.train.layout;

import nl.gallafen.util.ImmutableList;

/**
 * An action on a set of items of one board.
 */
public class RouteAction {

    private Board board;
    private ImmutableList items = ImmutableList.empty();

    /**
     * Forgets the board and the items.
     */
    public void reset() {
        board = null;
        items = ImmutableList.empty();
    }

    public final Board getBoard() {
        return board;
    }

    public final void setBoard(Board board) {
        this.board = board;
    }

    public final ImmutableList getItems() {
        return items;
    }

    public final void setItems(ImmutableList items) {
        this.items = items;
    }
}
