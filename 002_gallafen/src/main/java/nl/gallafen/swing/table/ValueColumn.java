package nl.gallafen.swing.table;

/**
 * Column over rows of any type, titled by its text; a subclass casts the row to the type it shows.
 */
public abstract class ValueColumn extends Column<Object> {

    public ValueColumn(final String title) {
        super(title);
    }
}
