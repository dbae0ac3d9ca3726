package nl.gallafen.train.model;

/**
 * One connection of a shift table: the position it stands at in the table, counted from 0.
 * {@link #EMPTY} stands for no connection.
 */
public final class ShiftConnection {

    public static final ShiftConnection EMPTY = new ShiftConnection(-1);

    private final int position;

    private ShiftConnection(int position) {
        this.position = position;
    }

    /**
     * The connection at the given row of a shift table; a negative row, as a table with no
     * selected row gives, is {@link #EMPTY}.
     */
    public static ShiftConnection fromIndex(int index) {
        return index < 0 ? EMPTY : new ShiftConnection(index);
    }

    /**
     * The position of the connection, or -1 for {@link #EMPTY}.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShiftConnection && ((ShiftConnection) obj).position == position;
    }

    @Override
    public int hashCode() {
        return position;
    }
}
