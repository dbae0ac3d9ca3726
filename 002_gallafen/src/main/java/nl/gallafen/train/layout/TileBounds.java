/*
 * Mutable integer bounds whose setters write x, y, width and height directly, plus grid setters
 * that scale tile numbers by 21 pixels. getPoint returns the centre as a Point2, moveBy shifts the
 * origin, and unionWith widens these bounds to cover another Bounds. No setter checks its input,
 * so negative sizes are kept as given.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;

/**
 * Tile bounds.
 * <p>
 * Tile coordinates are based on 21 pixel tiles.
 */
public final class TileBounds extends Bounds {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public TileBounds(final Bounds src) {
        super(src);
    }

    public TileBounds(final int x, final int y, final int width, final int height) {
        super(x, y, width, height);
    }

/*##########################################################################################
#  Implementation
#=========================================================================================*/
    public final Point2 getPoint() {
        // A new Point2 is built on each call, so changing it does not move the bounds.
        return new Point2(getCenterX(), getCenterY());
    }

    public final void moveBy(final int dx, final int dy) {
        // Only the origin moves; width and height stay as they are.
        this.x += dx;
        this.y += dy;
    }

    /**
     * Sets the horizontal position.
     *
     * @param x horizontal position
     */
    public final void setX(final int x) {
        this.x = x;
    }

    /**
     * Sets the vertical position.
     *
     * @param y vertical position
     */
    public final void setY(final int y) {
        this.y = y;
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the horizontal width.
     */
    public final void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Sets the vertical height.
     */
    public final void setHeight(final int height) {
        this.height = height;
    }

    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final void setBounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * All four fields are copied. Passing this object itself leaves it unchanged.
     */
    public final void copyFrom(final Bounds other) {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
    }

    /**
     * Sets the tile coordinates from a grid position (multiplied by 21).
     */
    public final void setTilePosition(final int tileX, final int tileY) {
        // Example: tile (3, 2) becomes pixel origin (63, 42). The int multiplication wraps on
        // overflow for very large grid numbers.
        this.x = tileX * 21;
        this.y = tileY * 21;
    }

    /**
     * Sets the tile size from grid dimensions (multiplied by 21).
     */
    public final void setTileSize(final int widthTiles, final int heightTiles) {
        // Example: a 2 by 1 tile area becomes 42 by 21 pixels.
        this.width = widthTiles * 21;
        this.height = heightTiles * 21;
    }

    /**
     * Sets the tile bounds from grid position and dimensions (multiplied by 21).
     */
    public final void setTileBounds(final int tileX, final int tileY, final int widthTiles,
            final int heightTiles) {
        this.x = tileX * 21;
        this.y = tileY * 21;
        this.width = widthTiles * 21;
        this.height = heightTiles * 21;
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    public void unionWith(final Bounds other) {
        // Reads the min and max corners of both bounds, keeps the outer value on each edge, and
        // stores the result back as an origin plus a size.
        int thisMinX = getMinX();
        int thisMinY = getMinY();
        int thisMaxX = getMaxX();
        int thisMaxY = getMaxY();

        int thatMinX = other.getMinX();
        int thatMinY = other.getMinY();
        int thatMaxX = other.getMaxX();
        int thatMaxY = other.getMaxY();

        // Each edge moves only when the other bounds lie further out, so contained bounds leave
        // this object unchanged.
        if (thisMinX > thatMinX) thisMinX = thatMinX;
        if (thisMinY > thatMinY) thisMinY = thatMinY;
        if (thisMaxX < thatMaxX) thisMaxX = thatMaxX;
        if (thisMaxY < thatMaxY) thisMaxY = thatMaxY;

        // Example: corners (0,0)-(21,21) and (42,21)-(63,42) give origin (0,0), width 63 and
        // height 42.
        setBounds(thisMinX, thisMinY, thisMaxX - thisMinX, thisMaxY - thisMinY);
    }

}
// class TileBounds
