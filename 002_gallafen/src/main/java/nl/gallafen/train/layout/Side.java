package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.Direction;

/**
 * The side of a turnout on which a point lies, seen along the turnout's straight direction.
 */
public enum Side {
    NONE,
    LEFT,
    RIGHT;

    /**
     * The side of the turnout on which the point lies; a point on the line through the centre of
     * the turnout, or a turnout without a direction, gives NONE.
     */
    public static Side sideOf(final AbstractTurnoutController turnout, final Point2 point) {
        final Direction direction = turnout.getStartShape();
        if (!direction.isSet() || point == null) {
            return NONE;
        }
        final double px = point.getX() - turnout.getCenterX();
        final double py = point.getY() - turnout.getCenterY();
        // Screen y grows downwards, so a negative cross product lies to the left of the direction.
        final double cross = direction.getDx() * py - direction.getDy() * px;
        if (cross < 0) {
            return LEFT;
        }
        if (cross > 0) {
            return RIGHT;
        }
        return NONE;
    }

    public boolean isNone() {
        return this == NONE;
    }

    public boolean isLeft() {
        return this == LEFT;
    }

    public boolean isRight() {
        return this == RIGHT;
    }
}
