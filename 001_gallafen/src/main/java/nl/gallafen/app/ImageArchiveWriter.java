/*
 * Writes a data archive to one output stream: callers write text through writeText or
 * getOutputStream, and writeArchive then adds image entries when that stream is a ZipOutputStream.
 * writeArchive gathers images from the host's locomotives, wagons and trains and from classpath
 * keys, then writes an index entry and one entry per image. The index and the images number images
 * from 0 in the same list order, so index line n always names entry n.jpg.
 */
package nl.gallafen.app;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.cache.ImageCodec;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class ImageArchiveWriter implements ImageArchive {
    private final OutputStream out;
    /**
     * Null when out is not a ZipOutputStream; writeArchive then returns -1 and writes nothing.
     */
    private final ZipOutputStream zipOut;

    /**
     * Create a data archive.
     * @param out an output stream
     */
    public ImageArchiveWriter(OutputStream out) {
        this.out = out;
        if (out instanceof ZipOutputStream)
            this.zipOut = (ZipOutputStream)out;
        else
            zipOut = null;
    }

    /**
     * Returns the main stream, for callers that write the data in an encoding of their own.
     */
    public OutputStream getOutputStream() {
        return out;
    }

    @Override
    @SneakyThrows
    public void close() {
        out.close();
    }

    @SneakyThrows
    public void writeText(CharArrayWriter buffer) {
        // The writer is only flushed, never closed, so out stays open for the archive entries
        // written after the text.
        Writer  writer = new OutputStreamWriter(out, Encoding.UTF8.getCharset());
        buffer.writeTo(writer);
        writer.flush();
    }

    /**
     * Adds the images of the layout's vehicles, and the further images of the layout by key.
     * @param host the layout model whose vehicles are gathered
     * @param itemImages keys of further images the layout uses, loaded from their path
     * @return the number of images written, or -1 when this is not a zip archive
     */
    @SneakyThrows
    public int writeArchive(Host host, Set<ResourceKey> itemImages) {
        if (zipOut == null)
            return -1;  // not a zip archive
        // Ends the entry the caller was writing into before the index entry begins.
        zipOut.closeEntry();
        ImmutableList images = gatherImages(host, itemImages);
        writeIndex(images);
        writeImages(images);
        return images.size();
    }

    @SneakyThrows
    private void writeIndex(ImmutableList images) {
        Charset charset = Encoding.UTF8.getCharset();
        // Not closed in this method, since closing it would close zipOut as well.
        BufferedWriter  writer = new BufferedWriter(
                new OutputStreamWriter(zipOut, charset),
                1024);
        zipOut.putNextEntry(new ZipEntry(INDEX_PATH));
        try {
            int index = 0;
            for (ItemImage image: (Iterable<ItemImage>)images) {
                ResourceKey  key = image.getKey();
                // Each line holds the key path, a tab and the entry name, e.g. the second image
                // gives its path then "\t1.jpg"; the reader splits at the first tab into id and
                // path.
                String path = index++ + IMAGE_EXTENSION;
                writer.write(key.getPath());
                writer.write('\t');
                writer.write(path);
                writer.newLine();
            }
            // Must run before closeEntry, or buffered lines would spill into the next entry.
            writer.flush();
        } finally {
            zipOut.closeEntry();
        }
    }

    @SneakyThrows
    private void writeImages(ImmutableList images) {
        ImageCodec  map = ImageCodec.getDefaultCodec();
        int index = 0;
        for (ItemImage image: (Iterable<ItemImage>)images) {
            // Restarting at 0 over the same list keeps these names equal to those in the index.
            String  path = index++ + IMAGE_EXTENSION;
            ZipEntry  entry = new ZipEntry(IMAGE_DIR + path);
            try {
                zipOut.putNextEntry(entry);
                map.encode(zipOut, image.getData());
            } finally {
                zipOut.closeEntry();
            }
        }
    }

    private static ImmutableList gatherImages(Host host, Set<ResourceKey> itemImages) {
        // A later put with an equal key replaces the earlier image, so a classpath image replaces
        // a vehicle image of the same key.
        Map keyed = MapFactory.newLinkedHashMap();
        for (Locomotive engine: (Iterable<Locomotive>)host.getLocomotives()) {
            ItemImage image = ItemImage.of(engine.getSettings());
            if (!image.isEmpty())
                keyed.put(image.getKey(), image);
        }
        for (Accessories accs: (Iterable<Accessories>)host.getWagons()) {
            ItemImage image = accs.getImage();
            if (!image.isEmpty())
                keyed.put(image.getKey(), image);
        }
        for (Accessory2 acc: (Iterable<Accessory2>)host.getTrains()) {
            ItemImage image = acc.getImage();
            if (!image.isEmpty())
                keyed.put(image.getKey(), image);
        }
        for (ResourceKey key: itemImages) {
            Object data = ImageCodec.loadFromClasspath(key.getPath());
            // Keys whose data cannot be loaded are skipped and get no index line.
            if (data != null)
                keyed.put(key, ItemImage.create(key, data));
        }
        return ImmutableList.ofValues(keyed);
    }
}
