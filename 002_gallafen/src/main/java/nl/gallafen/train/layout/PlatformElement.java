/*
 * Places a platform on the grid. Copies keep the base element state, the drawable is a
 * PlatformItem sized to the tile, and drawing passes the element to the painter's drawPlatform on
 * the PLATFORM layer.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.PlatformItem;
import nl.gallafen.train.view.ViewController;
import nl.gallafen.train.route.DrawLayer;

/**
 * The "platform" placed and drawn on the grid.
 */
public final class PlatformElement extends AbstractElement {

    public PlatformElement() {}

    @Override
    public LayoutElement copy() {
        return new PlatformElement(this);
    }

    /**
     * Public copy constructor, used by copy to carry over the base state.
     */
    public PlatformElement(PlatformElement that) {
        super(that);
    }

    public PlatformItem createDrawable(ViewController controller) {
        return new PlatformItem(getTileX(), getTileY(), getTileWidth(), getTileHeight());
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.PLATFORM;
    }

    @Override
    public void draw(Painter g2) {
        g2.drawPlatform(getElement());
    }

    public Item createDrawable2(ViewController controller) {
        return createDrawable(controller);
    }
}
