package nl.gallafen.common.item;

/**
 * A pending change to one item. Two changes that are equal by isEqualTo replace each other, so
 * only the latest is kept; describeTo writes the details for logging. A queue sends the change by
 * running it.
 */
public abstract class ItemBase implements Runnable {

    /** The item this change applies to. */
    public abstract Object getItem();

    /** Whether that change replaces this one. */
    public abstract boolean isEqualTo(ItemBase that);

    /** Appends the details of the change. */
    public abstract void describeTo(StringBuilder build);

    @Override
    public String toString() {
        final StringBuilder build = new StringBuilder(getClass().getSimpleName());
        describeTo(build);
        return build.toString();
    }
}
