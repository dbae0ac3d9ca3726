package nl.gallafen.train.model;

import java.io.File;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.util.ImmutableList;

/**
 * Stores project files and config entries, addressed by FileLocation keys.
 */
public interface ProjectStore extends Controller {

    File getFile();

    /**
     * @return whether the store holds a project: it has a project file
     */
    default boolean isOn() {
        return getFile() != null;
    }

    void setFile(File file);

    Config getConfig();

    File getFileFor(FileLocation key);

    /**
     * The folder that files of the type are kept in: the store's own folder, unless a store keeps
     * them apart.
     */
    default FileLocation getFolder(FileType type) {
        return FileLocation.NONE;
    }

    FileLocation getKey();

    void clearKey(FileLocation key);

    void registerKey(FileLocation key);

    void unregisterKey(FileLocation key);

    void removeEntry(FileLocation key);

    void writeBytes(FileLocation key, byte[] value);

    void deleteKey(FileLocation key);

    void loadKey(FileLocation key);

    void putConfig(String key, Config value);

    void putEntries(FileLocation key, ImmutableList entries);

    void putValue(FileLocation key, Object value);

    void reset(FileLocation key);

    byte[] readBytes(FileLocation key);

    /**
     * Returns a boolean telling whether the write took place.
     */
    boolean writeIfChanged(FileLocation key, byte[] value);

    /**
     * Opens the project at the location; FileLocation.NONE opens an empty one.
     */
    default void open(FileLocation key) {
        registerKey(key);
    }

    /**
     * Returns whether the project changed since it was last written.
     */
    boolean isModified();

    /**
     * Writes the project to the location, or to its current location for FileLocation.NONE, and
     * makes that the current location.
     */
    void save(FileLocation key);

}
