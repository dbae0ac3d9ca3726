/*
 * Turns anchor points around a rectangular shape into edge tiles. createAnchors lays out a
 * clockwise ring of positions measured from the shape's centre, sized by anchorCount. makeDistinct
 * nudges a list of ring indices so that neighbouring entries differ, and selectAnchors turns those
 * indices into positions. placeOnAnchor maps one position onto a tile of the shape and reports
 * that tile and the position's direction to a listener. The shape passed to the constructor is the
 * only state and is never replaced.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

public abstract class AnchorBase {
    private final Bounds shape;

    public AnchorBase(Bounds shape) {
        this.shape = shape;
    }

    /**
     * Returns false, without touching the listener, for a null position or one whose direction is
     * unset; otherwise it starts at the shape's top-left tile and moves to the edge the direction
     * names. Along the north and south edges the x offset from the centre becomes a column, and
     * along east and west the y offset becomes a row: with width 4, x = 1.5 gives (int)(2 + 1.5) =
     * 3. NORTH_WEST falls to the default branch and keeps the top-left tile.
     */
    protected boolean placeOnAnchor(Position position, BoundaryListener listener) {
        if (position == null) {
            return false;
        }
        Direction side = position.getOrientation();
        if (!side.isSet()) {
            return false;
        }
        double x = position.getX();
        double y = position.getY();
        int tileX = shape.getTileX();
        int tileY = shape.getTileY();
        int tileWidth = shape.getTileWidth();
        int tileHeight = shape.getTileHeight();
        switch (side) {
            case NORTH:
                tileX += (int) (tileWidth * 0.5 + x);
                break;
            case WEST:
                tileY += (int) (tileHeight * 0.5 + y);
                break;
            case SOUTH_WEST:
                tileY += tileHeight - 1;
                break;
            case SOUTH:
                tileX += (int) (tileWidth * 0.5 + x);
                tileY += tileHeight - 1;
                break;
            case SOUTH_EAST:
                tileX += tileWidth - 1;
                tileY += tileHeight - 1;
                break;
            case EAST:
                tileX += tileWidth - 1;
                tileY += (int) (tileHeight * 0.5 + y);
                break;
            case NORTH_EAST:
                tileX += tileWidth - 1;
                break;
            default:
                break;
        }
        listener.setLocation(tileX, tileY);
        listener.setDirection(side);
        return true;
    }

    // Shifts equal neighbouring indices up or down, wrapping around count, so adjacent entries differ.
    protected static void makeDistinct(int[] indices, int count) {
        // An entry at or above count makes the first loop throw ArrayIndexOutOfBoundsException;
        // negative entries are skipped there. The list is treated as a ring, so the last entry is
        // compared with the first. In a run of three or more, the later members go up by one and
        // the first goes down, pushing lower predecessors down as well: {3,3,3,0} with count 8
        // becomes {2,3,4,0}. In a pair, the first goes down unless that would match its
        // predecessor, in which case the second goes up.
        int length = indices.length;
        if (length < 2) {
            return;
        }
        int[] counts = new int[count];
        for (int index = 0; index < length; index++) {
            int value = indices[index];
            if (value >= 0) {
                counts[value]++;
            }
        }
        for (int index = 0; index < length; index++) {
            int cur = index;
            int next = (index + 1) % length;
            int value = indices[cur];
            if (value == indices[next]) {
                int prev = (cur - 1 + length) % length;
                int after = (next + 1) % length;
                int lower = (value - 1 + count) % count;
                int upper = (value + 1) % count;
                if (indices[after] == value) {
                    do {
                        indices[after] = upper;
                        after = (after + 1) % length;
                    } while (indices[after] == value);
                    indices[cur] = lower;
                    for (; indices[prev] == lower; prev = (prev - 1 + length) % length) {
                        lower = (lower - 1 + count) % count;
                        indices[prev] = lower;
                    }
                } else if (indices[prev] != lower) {
                    indices[cur] = lower;
                } else {
                    indices[next] = upper;
                }
            }
        }
    }

    protected static Position[] selectAnchors(int[] indices, Position[] anchors) {
        int length = indices.length;
        Position[] selected = new Position[length];
        for (int i = 0; i < length; i++) {
            // A negative or out-of-range index throws ArrayIndexOutOfBoundsException; the result
            // has one entry per index.
            selected[i] = anchors[indices[i]];
        }
        return selected;
    }

    protected static int anchorCount(int width, int height) {
        // One anchor per tile along each side plus four corners: a 3 by 2 shape gives 2*(3+2)+4 =
        // 14.
        return 2 * (width + height) + 4;
    }

    // Builds the anchors clockwise around the rectangle, starting at the north-west corner.
    protected static Position[] createAnchors(int width, int height) {
        double halfW = width / 2.0;
        double halfH = height / 2.0;
        Position[] anchors = new Position[anchorCount(width, height)];
        int index = 0;
        anchors[index++] = new Position(-halfW, -halfH, Direction.NORTH_WEST);
        for (int i = 0; i < width; i++) {
            // Edge anchors sit at tile midpoints; for width 2 they are x = -0.5 and 0.5, which
            // placeOnAnchor maps back to columns 0 and 1.
            anchors[index++] = new Position(-halfW + 0.5 + i, -halfH, Direction.NORTH);
        }
        anchors[index++] = new Position(halfW, -halfH, Direction.NORTH_EAST);
        for (int i = 0; i < height; i++) {
            anchors[index++] = new Position(halfW, -halfH + 0.5 + i, Direction.EAST);
        }
        anchors[index++] = new Position(halfW, halfH, Direction.SOUTH_EAST);
        for (int i = 0; i < width; i++) {
            anchors[index++] = new Position(halfW - 0.5 - i, halfH, Direction.SOUTH);
        }
        anchors[index++] = new Position(-halfW, halfH, Direction.SOUTH_WEST);
        for (int i = 0; i < height; i++) {
            anchors[index++] = new Position(-halfW, halfH - 0.5 - i, Direction.WEST);
        }
        return anchors;
    }
}
