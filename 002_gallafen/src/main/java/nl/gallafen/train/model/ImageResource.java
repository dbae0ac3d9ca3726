package nl.gallafen.train.model;

import java.awt.Dimension;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.icon2.NamedImageIcon;

/**
 * Helper class that translates a (resource) path to file data and the source.
 */
public final class ImageResource {

    /**
     * Displayed thumbnail size; images load at twice this size, 360 by 160.
     */
    public static final int WIDTH = 180;

    public static final int HEIGHT = 80;

    private static final int SCALE = 2;

    private static final Dimension THUMB_SIZE = new Dimension(WIDTH * SCALE, HEIGHT * SCALE);

    public static final ImageResource NONE = new ImageResource(ResourceKey.EMPTY, null);

    /**
     * Loads the data eagerly when an image file is created; an empty key gives NONE without
     * loading.
     */
    public static ImageResource of(ResourceKey key) {
        if (key.isEmpty()) {
            return NONE;
        }
        Object data = ResourceLoader.loadImage(key.getPath(), THUMB_SIZE.width, THUMB_SIZE.height);
        return of(key, data);
    }

    /**
     * NONE is returned only when both the key and the data are empty.
     */
    public static ImageResource of(ResourceKey key, Object data) {
        if ((data == null) && key.isEmpty()) {
            return NONE;
        }
        // The loader and a server's message give an icon; the image's users take its picture.
        return new ImageResource(key, data instanceof NamedImageIcon ? ((NamedImageIcon) data).getImage() : data);
    }

    private final ResourceKey source;

    private final Object data;

    private ImageResource(ResourceKey source, Object data) {
        this.source = source;
        this.data = data;
    }

    public ResourceKey getSource() {
        return source;
    }

    public Object getData() {
        return data;
    }

    /**
     * Answer if the file is empty.
     *
     * @return true if the file is empty.
     */
    public boolean isEmpty() {
        return source.isEmpty() && (data == null);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    /**
     * The data is compared by identity, so equal keys with separately loaded data are unequal
     * although their hashes match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && (this.source.equals(((ImageResource) obj).source))
                && (this.data == ((ImageResource) obj).data);
    }

    @Override
    public String toString() {
        return "Image file: " + source;
    }
}
