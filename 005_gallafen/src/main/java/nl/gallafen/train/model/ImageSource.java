package nl.gallafen.train.model;

import java.awt.Image;

/**
 * Anything that can supply an image for display, such as the picture of a platform or vehicle.
 */
public interface ImageSource {

    /**
     * @return the image, or null when there is none.
     */
    Image getImage();
}
