package nl.gallafen.train.model;

/**
 * The column sets of the import tables, one for each kind of rolling stock.
 */
public final class ColumnSets {

    private ColumnSets() {
    }

    public static ColumnSet locomotives() {
        return new ColumnSet("locomotives");
    }

    public static ColumnSet wagons() {
        return new ColumnSet("wagons");
    }

    public static ColumnSet cars() {
        return new ColumnSet("cars");
    }
}
