package nl.gallafen.train.view;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.item.Direction;

/**
 * The view of a slope marker; the shape is the direction of the track it marks.
 */
public final class SlopeView extends LabelView {

    private final Direction shape;

    public SlopeView(int tileX, int tileY, nl.gallafen.text.Direction textOrientation, Direction shape,
            Direction side, BoardView board, Alignment alignment, float spacing, int count) {
        super(tileX, tileY, textOrientation, side, board, alignment, spacing, count);
        this.shape = shape;
    }

    public Direction getShape() {
        return shape;
    }
}
