package nl.gallafen.file;

import nl.gallafen.io.FileType;

/**
 * One folder of a project's folder set-up: the type of file it holds and its location.
 */
public final class FileEntry {

    private final FileType type;
    private final FileLocation location;

    private FileEntry(final FileType type, final FileLocation location) {
        this.type = type;
        this.location = location;
    }

    public static FileEntry of(final FileType type, final FileLocation location) {
        return new FileEntry(type, location);
    }

    public FileType getType() {
        return type;
    }

    public FileLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return type + "=" + location;
    }
}
