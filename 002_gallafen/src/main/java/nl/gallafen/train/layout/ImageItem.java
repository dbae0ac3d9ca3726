package nl.gallafen.train.layout;

import java.awt.image.BufferedImage;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.route.DrawLayer;

/**
 * The "image" placed on the grid; with no picture loaded it is shown by its bounds.
 */
public final class ImageItem extends AbstractElement {

    private ResourceKey file;
    private BufferedImage image;
    /**
     * Whether the image keeps its ratio when it is fitted to the item's bounds.
     */
    private boolean scale;

    public ImageItem() {}

    /**
     * The copy constructor copies base element state and the picture.
     */
    public ImageItem(ImageItem that) {
        super(that);
        this.file = that.file;
        this.image = that.image;
        this.scale = that.scale;
    }

    /**
     * @return the file of the picture, or null when none is loaded
     */
    public ResourceKey getFile() {
        return file;
    }

    /**
     * @return the picture, or null when none is loaded
     */
    public BufferedImage getImage() {
        return image;
    }

    public void setImage(ResourceKey file, BufferedImage image) {
        this.file = file;
        this.image = image;
    }

    public boolean getScale() {
        return scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    @Override
    public LayoutElement copy() {
        return new ImageItem(this);
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.IMAGE;
    }

    @Override
    public void draw(Painter g2) {
        g2.drawBounds(getElement());
    }
}
