package nl.gallafen.file;

import nl.gallafen.util.ImmutableList;

/**
 * The resources that belong together, as a list of {@link ResourceEntry}, in the order they were
 * sent.
 */
public final class ResourceSet {

    private final ImmutableList entries;

    private ResourceSet(final ImmutableList entries) {
        this.entries = entries;
    }

    /**
     * A null list gives an empty set.
     */
    public static ResourceSet of(final ImmutableList entries) {
        return new ResourceSet(entries != null ? entries : ImmutableList.empty());
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || (obj instanceof ResourceSet && entries.equals(((ResourceSet) obj).entries));
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(entries);
    }
}
