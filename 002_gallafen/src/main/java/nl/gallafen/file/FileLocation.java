package nl.gallafen.file;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

/**
 * The location of a file, as the names of the folders leading to it and its own name. It does not
 * depend on the platform: encoded, the names are separated by a slash.
 */
public final class FileLocation {

    private static final String SEPARATOR = "/";

    public static final FileLocation NONE = new FileLocation(new String[0]);

    /** The root folder: no folder names. */
    public static final FileLocation ROOT = NONE;

    private final String[] names;

    private FileLocation(final String[] names) {
        this.names = names;
    }

    /**
     * Reads a path whose names are separated by slashes or backslashes; empty names are skipped.
     * A null or empty path gives NONE.
     */
    public static FileLocation of(final String path) {
        if (path == null) {
            return NONE;
        }
        final String[] names = Arrays.stream(path.split("[/\\\\]"))
            .filter(name -> !name.isEmpty())
            .toArray(String[]::new);
        return names.length == 0 ? NONE : new FileLocation(names);
    }

    /**
     * Reads a path given by name, such as a project path on the command line or in the
     * preferences.
     *
     * @return the location, or null when no path is given (null or empty)
     */
    public static FileLocation fromName(final String path) {
        final FileLocation location = of(path);
        return location.isEmpty() ? null : location;
    }

    /**
     * Reads a location written by {@link #encode()}.
     */
    public static FileLocation decode(final String encoded) {
        return of(encoded);
    }

    /**
     * Null-safe equality.
     */
    public static boolean isSame(final FileLocation a, final FileLocation b) {
        return Objects.equals(a, b);
    }

    /**
     * @return the location of the named file in the given folder; a null folder stands for the root
     */
    public static FileLocation child(final FileLocation parent, final String name) {
        final String[] base = parent == null ? new String[0] : parent.names;
        final String[] names = Arrays.copyOf(base, base.length + 1);
        names[base.length] = name;
        return new FileLocation(names);
    }

    /**
     * @return the location of the given path, whose names are separated by slashes or backslashes,
     *         inside the given folder; a null folder stands for the root
     */
    public static FileLocation resolve(final FileLocation folder, final String path) {
        FileLocation location = folder == null ? ROOT : folder;
        for (final String name : of(path).names) {
            location = child(location, name);
        }
        return location;
    }

    /**
     * @return the location of the folder holding this one, or null when it lies in the root
     */
    public FileLocation getParent() {
        return names.length <= 1 ? null : new FileLocation(Arrays.copyOf(names, names.length - 1));
    }

    /**
     * @return the file at this location inside the given folder; NONE gives the folder itself
     */
    public File resolve(final File base) {
        return new File(base, toPath("", File.separator));
    }

    public boolean isEmpty() {
        return names.length == 0;
    }

    /**
     * @return the name of the file itself, or an empty string for NONE
     */
    public String getName() {
        return names.length == 0 ? "" : names[names.length - 1];
    }

    /**
     * @return the prefix followed by the names, joined by the given separator
     */
    public String toPath(final String prefix, final String separator) {
        return prefix + String.join(separator, names);
    }

    /**
     * Appends the names, joined by the given separator, to the builder.
     */
    public void appendTo(final StringBuilder builder, final String separator) {
        builder.append(toPath("", separator));
    }

    /**
     * @return the names joined by slashes
     */
    public String getPath() {
        return toPath("", SEPARATOR);
    }

    /**
     * @return the text that {@link #decode(String)} reads back
     */
    public String encode() {
        return getPath();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof FileLocation && Arrays.equals(names, ((FileLocation) obj).names);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(names);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
