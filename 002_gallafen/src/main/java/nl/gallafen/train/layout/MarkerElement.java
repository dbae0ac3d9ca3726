/*
 * Places a signal-derived element that also counts as a BlockElement. It can be built from an
 * angle or a Direction, or copied. Its drawable is a MarkerItem built from the tile position,
 * placement, shape and orientation. drawWith hands the element to the painter's paintCurvedSwitch.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Item;
import nl.gallafen.train.view.MarkerItem;
import nl.gallafen.train.view.MarkerViewController;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.view.ViewController;

/**
 * Signal element that the painter draws as a {@link BlockElement}.
 */
public final class MarkerElement extends AbstractSignal
        implements BlockElement {

    public MarkerElement(int angle) {
        super(angle);
    }

    public MarkerElement(Direction orientation) {
        super(orientation);
    }

    protected MarkerElement(MarkerElement that) {
        super(that);
    }

    public MarkerElement copy() {
        return new MarkerElement(this);
    }

    /**
     * The controller is cast to MarkerViewController, so any other controller type throws
     * ClassCastException.
     */
    public MarkerItem createDrawable(ViewController controller) {
        return new MarkerItem(
                getTileX(), getTileY(),
                getPlacement(),
                getShape(),
                getOrientation(),
                (MarkerViewController) controller);
    }

    @Override
    public void drawWith(Painter g2) {
        g2.paintCurvedSwitch(this);
    }

    public Item createDrawable2(ViewController controller) {
        return createDrawable(controller);
    }

    public LayoutElement copyItem() {
        return copy();
    }
}
