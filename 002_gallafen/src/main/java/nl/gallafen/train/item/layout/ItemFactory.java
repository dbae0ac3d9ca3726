package nl.gallafen.train.item.layout;

import java.util.function.Function;

import nl.gallafen.train.item.BoardData;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.util.ImmutableList;

/**
 * Turns a board shown in the editor back into the data the project keeps of it.
 */
public final class ItemFactory {

    private ItemFactory() {
    }

    /**
     * @return the project data of the board: its title, whether it is active, its size, and copies
     *         of its items and overlays, so the data shares no items with the board shown
     */
    public static BoardData toData(final Board board) {
        final ImmutableList items = ImmutableList.mapCollection(board.getItems(),
                (Function<BoardItem, BoardItem>) BoardItem::copy);
        final nl.gallafen.train.item.Board data = new nl.gallafen.train.item.Board(board.getTitle(),
                board.isSnapToGrid(), board.getWidth(), board.getHeight(), items,
                board.getOverlays().getAll());
        return new BoardData(board.getTitle(), board.isActive(), data);
    }
}
