package nl.gallafen.common;

/**
 * Collects elements for an ImmutableSet; an element added twice is held once.
 */
public final class ImmutableSetBuilder {

    private final ListBuilder elements;

    public static ImmutableSetBuilder withCapacity(int capacity) {
        return new ImmutableSetBuilder(capacity);
    }

    private ImmutableSetBuilder(int capacity) {
        this.elements = ListBuilder.withCapacity(capacity);
    }

    public void add(Object element) {
        elements.add(element);
    }

    /** The set of the elements added so far, in the order they were first added. */
    public ImmutableSet build() {
        return ImmutableSet.copyOfBuilder(elements);
    }
}
