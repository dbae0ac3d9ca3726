package nl.gallafen.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

import nl.gallafen.cache.ImageCodec;
import nl.gallafen.text.Encoding;
import nl.gallafen.util.CircularArrayDeque;

import org.xml.sax.InputSource;

public final class ImageArchiveReader implements ImageArchive {
    private static final Logger logger = Logger.getLogger(ImageArchiveReader.class.getName());
    private final InputStream stream;
    private final ZipFile  zipFile;

    /**
     * Creates an image archive.
     * @param stream the main data stream.
     * @param zipFile a zip file object, or null.
     */
    public ImageArchiveReader(InputStream stream, ZipFile zipFile) {
        this.stream = stream;
        this.zipFile = zipFile;
    }

    /**
     * Returns the main data stream, for callers that read it themselves.
     */
    public InputStream getInputStream() {
        return stream;
    }

    public InputSource toInputSource() {
        return new InputSource(stream);
    }

    /**
     * Returns the input stream to read the data at the given path.
     * @param path a non-blank, non-null path.
     * @return the stream or null if there is no entry at that path or
     *         if it isn't a zip file.
     */
    @SneakyThrows
    private InputStream openEntry(String path) {
        // Without a zip file, every entry path reads as absent.
        if (zipFile != null) {
            ZipEntry entry = zipFile.getEntry(path);
            if (entry != null)
                return zipFile.getInputStream(entry);
        }
        return null;
    }

    @Override
    @SneakyThrows
    public void close() {
        // The main stream is closed before the zip file; if it throws, the zip file is left open.
        stream.close();
        if (zipFile != null)
            zipFile.close();
    }

    public int countImages() {
        List index = readIndex();
        if (index == null)
            return -1;  // no archive
        preloadImages(index);
        return index.size();
    }

    @SneakyThrows
    private List readIndex() {
        InputStream in = openEntry(INDEX_PATH);
        if (in == null)
            return null;    // no index or archive
        try {
            List    index = CircularArrayDeque.create();
            Charset charset = Encoding.UTF8.getCharset();
            BufferedReader  reader = new BufferedReader(
                    new InputStreamReader(in, charset),
                    1024);
            String  line;
            while ((line = reader.readLine()) != null)
                index.add(line);
            return index;
        } finally {
            // Only the entry stream is closed; the zip file stays open until close().
            in.close();
        }
    }

    private void preloadImages(List index) {
        ImageCodec  map = ImageCodec.getDefaultCodec();
        String  id;
        int     position = 0;
        for (String item: (List<String>)index) {
            int     tabIndex = item.indexOf('\t');
            String  path;
            // A line without a TAB takes the whole line as the id and falls back to the image
            // named by its position, so the counter must advance for every line.
            if (tabIndex < 0) {   // no object id before TAB
                id = item;
                path = position + IMAGE_EXTENSION;
            } else {
                id = item.substring(0, tabIndex);
                path = item.substring(tabIndex + 1);
            }
            // A missing entry yields a null stream, which try-with-resources skips closing and
            // which is handed to transfer as is.
            try (InputStream in = openEntry(IMAGE_DIR + path)) {
                map.loadAndStore(in, id);
            } catch (IOException ioe) {
                logger.warning("Could not pre-read image " + path + ", " + ioe.getMessage());
            }
            // Incremented even when reading failed, keeping later positional names aligned with
            // the index lines.
            position++;
        }
    }
}
