package nl.gallafen.file;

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
}
