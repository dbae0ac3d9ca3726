package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.Item;

/**
 * The item of a marker: its cell and layer, the shape of the track it marks, the way it is turned
 * and the controller that shows it.
 */
public final class MarkerItem extends Item {

    private final Direction shape;
    private final Direction orientation;
    private final MarkerViewController controller;

    public MarkerItem(int x, int y, int layer, Direction shape, Direction orientation,
            MarkerViewController controller) {
        super(x, y, layer);
        this.shape = shape;
        this.orientation = orientation;
        this.controller = controller;
    }

    public Direction getShape() {
        return shape;
    }

    public Direction getOrientation() {
        return orientation;
    }

    public MarkerViewController getController() {
        return controller;
    }

    @Override
    public String getTagName() {
        return "marker-item";
    }
}
