package nl.gallafen.file;

import java.io.File;
import java.util.Objects;

/**
 * The key of a resource such as an image or a sound: the location of its file. The empty key
 * stands for no resource.
 */
public final class ResourceKey {

    public static final ResourceKey NONE = new ResourceKey(null);

    /** Same as {@link #NONE}. */
    public static final ResourceKey EMPTY = NONE;

    private final FileLocation file;
    private final String name;
    private final File external;

    private ResourceKey(final FileLocation file) {
        this(file, null);
    }

    private ResourceKey(final FileLocation file, final String name) {
        this(file, name, null);
    }

    private ResourceKey(final FileLocation file, final String name, final File external) {
        this.file = file;
        this.name = name;
        this.external = external;
    }

    /**
     * A null or empty location gives NONE.
     */
    public static ResourceKey of(final FileLocation file) {
        return (file == null || file.isEmpty()) ? NONE : new ResourceKey(file);
    }

    /**
     * A key with the name its data is loaded by (null for none); a null or empty location
     * without a name gives NONE.
     */
    public static ResourceKey of(final FileLocation file, final String name) {
        return (name == null || name.isEmpty()) ? of(file) : new ResourceKey(file, name);
    }

    /**
     * A key for a file outside the project, given by its full file-system path. A null or empty
     * path gives NONE.
     */
    public static ResourceKey fromPath(final String path) {
        final FileLocation location = FileLocation.of(path);
        return location.isEmpty() ? NONE : new ResourceKey(location, null, new File(path));
    }

    /**
     * @return the file of this key inside the given folder; the empty key gives the folder itself,
     *         a key made by {@link #fromPath(String)} its own full path
     */
    public File resolve(final File base) {
        if (external != null) {
            return external;
        }
        return file == null ? base : new File(base, file.toPath("", File.separator));
    }

    public boolean isEmpty() {
        return file == null;
    }

    /**
     * @return true when no file is named, as for a sound that the decoder plays itself
     */
    public boolean isDecoder() {
        return isEmpty();
    }

    /**
     * @return the location of the file, or null for the empty key
     */
    public FileLocation getFile() {
        return file;
    }

    /**
     * @return the path of the file, slash separated; empty for the empty key; the full
     *         file-system path for a key made by {@link #fromPath(String)}
     */
    public String getPath() {
        if (external != null) {
            return external.getPath();
        }
        return file != null ? file.getPath() : "";
    }

    /**
     * @return the name the data of this resource is loaded by, or null for none
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name of the file, as shown to the user
     */
    public String getDisplayName() {
        return file != null ? file.getName() : "";
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof ResourceKey && Objects.equals(file, ((ResourceKey) obj).file)
            && Objects.equals(name, ((ResourceKey) obj).name)
            && Objects.equals(external, ((ResourceKey) obj).external);
    }

    @Override
    public int hashCode() {
        return Objects.hash(file, name, external);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
