package nl.gallafen.file;

import java.util.function.Consumer;

import nl.gallafen.io.FileType;

/**
 * The folder set-up of a project store: for each type of file, the location of the folder that
 * holds the files of that type, such as the documentation folder for {@link FileType#DOC}.
 */
public interface Config {

    /**
     * @param type the type of file
     * @return the location of the folder for files of that type
     */
    FileLocation getLocation(FileType type);

    /**
     * Hands the folder of each type of file that has one, as a {@link FileEntry}, to the consumer,
     * in the order of the file types.
     */
    default void forEach(final Consumer<FileEntry> consumer) {
        for (final FileType type : FileType.values()) {
            final FileLocation location = getLocation(type);
            if (location != null) {
                consumer.accept(FileEntry.of(type, location));
            }
        }
    }
}
