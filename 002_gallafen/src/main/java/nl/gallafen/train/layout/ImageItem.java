package nl.gallafen.train.layout;

import nl.gallafen.train.route.DrawLayer;

/**
 * The "image" placed on the grid; with no picture loaded it is shown by its bounds.
 */
public final class ImageItem extends AbstractElement {

    public ImageItem() {}

    /**
     * The copy constructor only copies base element state.
     */
    public ImageItem(ImageItem that) {
        super(that);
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
