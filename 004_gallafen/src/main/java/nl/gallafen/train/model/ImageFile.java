/*
 * Immutable pairing of an image file name with its loaded image, created only through load or of.
 * An empty name maps to the shared EMPTY instance, which holds DEFAULT_IMAGE loaded at the small
 * WIDTH by HEIGHT size. Named files are loaded at the large size. Equality needs both the name and
 * the image to match.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ObjectUtils;
import nl.gallafen.resource.ResourceLoader;

/**
 * Class for item images.
 */
public final class ImageFile {

    public static final int WIDTH = 180;

    public static final int HEIGHT = 80;

    public static final int SCALE = 2;

    /**
     * With SCALE 2 the large size works out to 360 by 160.
     */
    public static final int LARGE_WIDTH = WIDTH*SCALE;

    public static final int LARGE_HEIGHT = HEIGHT*SCALE;

    public static final Object DEFAULT_IMAGE = ResourceLoader.loadImage(
        "", WIDTH, HEIGHT);

    public static final ImageFile EMPTY = new ImageFile(
        "", ImageFile.DEFAULT_IMAGE);


    private final String fileName;


    private final Object image;


    // Creation ---------------------------------------------------------------

    public static ImageFile load(String pFileName) {

        assert pFileName != null;

        ImageFile ret;

        if (pFileName.length() == 0) {
            ret = EMPTY;

        } else {
            Object image = ResourceLoader.loadImage(
                pFileName, LARGE_WIDTH, LARGE_HEIGHT);

            ret = new ImageFile(pFileName, image);
        }

        return ret;
    }


    public static ImageFile of(String pFileName, Object pImage) {

        assert pFileName != null;

        ImageFile ret;

        // A null image or the default image counts as no image. With an empty name this returns
        // EMPTY; otherwise it returns a new instance that keeps the name and uses DEFAULT_IMAGE,
        // so of never stores a null image.
        if (pImage == null || pImage == DEFAULT_IMAGE) {
            ret = (pFileName.length() == 0 ?
                EMPTY : new ImageFile(pFileName, DEFAULT_IMAGE));

        } else {
            ret = new ImageFile(pFileName, pImage);
        }

        return ret;
    }


    // Init -------------------------------------------------------------------

    private ImageFile(String pFileName, Object pImage) {

        fileName = pFileName;
        image = pImage;
    }


    // Queries ----------------------------------------------------------------

    public String getFileName() {

        return fileName;
    }


    public Object getImage() {

        return image;
    }


    // Definitions ------------------------------------------------------------

    @Override
    public int hashCode() {

        // Hashing by name alone stays consistent with equals, since equal instances must have
        // equal names.
        return fileName.hashCode();
    }


    @Override
    public boolean equals(Object obj) {

        boolean ret;

        if (this == obj) {
            ret = true;

        } else if (obj != null && getClass() == obj.getClass()) {
            ImageFile other = (ImageFile)obj;

            // Compares both the file names and the images.
            ret = ObjectUtils.equalObjects(fileName, other.fileName) &&
              ObjectUtils.equalObjects(image, other.image);

        } else {
            ret = false;
        }

        return ret;
    }


    // Object -----------------------------------------------------------------

    @Override
    public String toString() {

        return "Image file: " + fileName;
    }
}
