package nl.gallafen.app;

import java.io.Closeable;

public interface ImageArchive extends Closeable {
    /** The prefix for the path of image files inside the data file archive. */
    String IMAGE_DIR = "images/";
    /** The path of the image index inside the archive. */
    String INDEX_PATH = IMAGE_DIR + "index.txt";
    /**
     * Appended to a zero-based position to form each image entry name, e.g. "3.jpg".
     */
    String IMAGE_EXTENSION = ".jpg";
}
