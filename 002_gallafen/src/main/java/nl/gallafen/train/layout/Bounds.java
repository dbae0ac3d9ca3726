package nl.gallafen.train.layout;

/**
 * Rectangle of a board item in board pixels.
 * <p>
 * One tile is 21 pixels (BoardItem.GRID_SIZE); the tile getters divide by 21.
 */
public class Bounds {

    protected int x;
    protected int y;
    protected int width;
    protected int height;

    public Bounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Bounds(final Bounds src) {
        this(src.x, src.y, src.width, src.height);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getMinX() {
        return x;
    }

    public final int getMinY() {
        return y;
    }

    public final int getMaxX() {
        return x + width;
    }

    public final int getMaxY() {
        return y + height;
    }

    public final double getCenterX() {
        return x + width / 2.0;
    }

    public final double getCenterY() {
        return y + height / 2.0;
    }

    public final int getTileX() {
        return x / 21;
    }

    public final int getTileY() {
        return y / 21;
    }

    public final int getTileWidth() {
        return width / 21;
    }

    public final int getTileHeight() {
        return height / 21;
    }

    public final int getTileMaxX() {
        return getMaxX() / 21;
    }

    public final int getTileMaxY() {
        return getMaxY() / 21;
    }

    /**
     * The left and top edges are inside, the right and bottom edges are not.
     */
    public boolean contains(final double px, final double py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /**
     * True when the two rectangles share some area; touching edges do not count.
     */
    public final boolean overlaps(final Bounds other) {
        return other.x < getMaxX() && other.getMaxX() > x && other.y < getMaxY() && other.getMaxY() > y;
    }

    /**
     * True when the other rectangle lies wholly inside this one, edges included.
     */
    public final boolean encloses(final Bounds other) {
        return other.x >= x && other.y >= y && other.getMaxX() <= getMaxX() && other.getMaxY() <= getMaxY();
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
