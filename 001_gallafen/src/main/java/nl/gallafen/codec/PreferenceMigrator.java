package nl.gallafen.codec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File writing for the stored preferences and the files exported from them.
 */
public final class PreferenceMigrator {

    private PreferenceMigrator() {
    }

    /**
     * Writes the bytes to the file, replacing what it held.
     *
     * @throws IOException when the file can't be written
     */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
    }
}
