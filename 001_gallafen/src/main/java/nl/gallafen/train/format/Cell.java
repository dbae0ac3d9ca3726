package nl.gallafen.train.format;

import nl.gallafen.train.util.Grouping;

/**
 * Turns an address of an item into the text a reader sees, grouped as the item's kind of address
 * is shown.
 */
public final class Cell {

    /**
     * The cell of items without an address grouping: the plain number.
     */
    public static final Cell NONE = new Cell(Grouping.NORMAL);

    private final Grouping grouping;

    public Cell(final Grouping grouping) {
        this.grouping = grouping;
    }

    /**
     * @return the text of the given address
     */
    public String getText(final int id) {
        return grouping.format(id);
    }
}
