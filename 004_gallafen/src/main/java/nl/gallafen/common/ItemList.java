package nl.gallafen.common;

import java.util.ArrayList;

/**
 * Array list of the items read or collected in one pass.
 */
public class ItemList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 4962803475817295571L;

    public static <T> ItemList<T> create() {
        return new ItemList<T>(10);
    }

    public static <T> ItemList<T> withCapacity(int capacity) {
        return new ItemList<T>(capacity);
    }

    protected ItemList(int capacity) {
        super(capacity);
    }
}
