/*
 * Maps file types to FilePath values through an immutable list of FileTypeMatch entries.
 * forDirectory builds one entry for each of five types against an archive path. get looks up the
 * entry for a type. Equality compares the lists element by element.
 */
package nl.gallafen.io;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * Paths per file type.
 */
public final class ResourcePaths implements Iterable {

    public static final ResourcePaths NONE = new ResourcePaths(ImmutableList.empty());

    public static ResourcePaths of(ImmutableList paths) {
        // Empty lists share the NONE instance.
        if (paths.isEmpty()) {
            return NONE;
        }
        return new ResourcePaths(paths);
    }
    
    public static ResourcePaths forDirectory(String archivePath) {
        final ImmutableList entries = ImmutableList.of(
            FileTypeMatch.ofExtensions(FileType.LAYOUT, archivePath, "layouts"),
            FileTypeMatch.ofExtensions(FileType.IMAGE, archivePath, "images"),
            FileTypeMatch.ofExtensions(FileType.SOUND, archivePath, "sounds"),
            FileTypeMatch.ofExtensions(FileType.DOC, archivePath, "docs"),
            FileTypeMatch.ofExtensions(FileType.LOG, archivePath, "logs") );
        return new ResourcePaths(entries);
    }

    private final ImmutableList paths;

    private ResourcePaths(ImmutableList paths) {
        this.paths = paths;
    }

    public int size() {
        return paths.size();
    }

    public FilePath get(FileType type) {
        // This is a linear scan in which the first entry for a type wins. When no entry matches,
        // the method returns null.
        final FileTypeMatch match = (FileTypeMatch) paths.findFirst(v -> ((FileTypeMatch) v).getType() == type);
        return match != null ? match.getExtensions() : null;
    }

    public Iterator iterator() {
        return paths.iterator();
    }

    public void forEach(Consumer action) {
        paths.forEach(action);
    }

    public final ImmutableList getPaths() {
        return paths;
    }

    public int hashCode() {
        return paths.hashCode();
    }

    public boolean equals(Object o) {
        // Instances are equal when sameElements holds for their lists. hashCode uses the list hash
        // to match.
        return this == o || o != null && getClass() == o.getClass() && paths.sameElements(((ResourcePaths) o).paths);
    }

    public String toString() {
        return "Paths: " + paths;
    }
}
