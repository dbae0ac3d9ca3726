package nl.gallafen.train.model;

/**
 * Visitor-callback executed for each named item in a {@link NamedItemSet}, receiving both the
 * item and its original index.
 */
@FunctionalInterface
public interface IndexedItemVisitor {

    /**
     * Executes the callback with the given item and index
     *
     * @param item   the named item at the current position, never {@code null}
     * @param index the item's original index in the caller's coordinate
     */
    void execute(FunctionItem item, int index);

}
