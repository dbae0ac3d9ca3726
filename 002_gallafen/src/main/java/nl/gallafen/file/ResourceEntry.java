package nl.gallafen.file;

import java.util.Objects;

/**
 * One resource of a set: its kind and the location of its file.
 */
public final class ResourceEntry {

    private final ResourceKind kind;
    private final FileLocation file;

    private ResourceEntry(final ResourceKind kind, final FileLocation file) {
        this.kind = kind;
        this.file = file;
    }

    /**
     * A null kind is taken as {@link ResourceKind#UNKNOWN}; the location may be null for none.
     */
    public static ResourceEntry of(final ResourceKind kind, final FileLocation file) {
        return new ResourceEntry(kind != null ? kind : ResourceKind.UNKNOWN, file);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceEntry)) {
            return false;
        }
        final ResourceEntry other = (ResourceEntry) obj;
        return kind == other.kind && Objects.equals(file, other.file);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, file);
    }

    @Override
    public String toString() {
        return kind + ":" + file;
    }
}
