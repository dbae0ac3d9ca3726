package nl.gallafen.train.model;

/**
 * An item with a name and a description that can be shown, and a flag that protects it from
 * changes by the user.
 */
public interface ReadOnlyDescribed {

    String getName2();

    String getDescription();

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    /**
     * Whether the user may change the item: the opposite of {@link #isReadOnly()}
     */
    default boolean isEditable() {
        return !isReadOnly();
    }
}
