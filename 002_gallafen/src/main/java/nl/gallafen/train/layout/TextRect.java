/*
 * A mutable rectangle in double precision, stored as a top-left corner plus a width and height.
 * Its setters move or resize it, and it tests for containment and overlap. Width and height are
 * not checked, so they may be zero or negative.
 */
package nl.gallafen.train.layout;

public final class TextRect {
    private double x;
    private double y;
    private double width;
    private double height;

    public TextRect() {
    }

    public TextRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public TextRect(TextRect other) {
        this(other.x, other.y, other.width, other.height);
    }

    public void clearSize() {
        // Keeps x and y, so the position survives while isEmpty turns true.
        width = 0;
        height = 0;
    }

    public boolean isEmpty() {
        // Only an exact zero in either dimension counts; a negative size is not empty.
        return width == 0 || height == 0;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMinY() {
        return y;
    }

    public double getMinX() {
        return x;
    }

    public double getMaxX() {
        return x + width;
    }

    public double getMaxY() {
        return y + height;
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }

    /**
     * Widens the box by the extent of a piece drawn into it.
     */
    public void add(double extent) {
        width += extent;
    }

    /**
     * Makes the box as wide as the piece drawn into it.
     */
    public void set(double extent) {
        width = extent;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Turns the rectangle into a square of the passed size,
     * centered on the previous x and y.
     *
     * @param size the size of one side of the square
     */
    public void setSquare(double size) {
        double half = size * 0.5;
        x -= half;
        y -= half;
        width = size;
        height = size;
    }

    public boolean contains(double x, double y) {
        // The left and top edges are inclusive, the right edge exclusive and the bottom edge
        // inclusive: for x = 0, width = 10, y = 0, height = 10, the point (10, 5) is outside and
        // (5, 10) is inside.
        return x >= this.x && x < this.x + width && y >= this.y && y <= this.y + height;
    }

    public boolean intersects(double x, double y, double w, double h) {
        double width = this.width;
        double height = this.height;
        // A zero or negative size on either rectangle means no overlap.
        if (w <= 0 || h <= 0 || width <= 0 || height <= 0) {
            return false;
        }
        double left = this.x;
        double top = this.y;
        double otherLeft = x;
        double otherTop = y;
        double otherRight = w + otherLeft;
        double otherBottom = h + otherTop;
        double right = width + left;
        double bottom = height + top;
        // The comparisons are strict, so rectangles that only share an edge do not intersect:
        // (0,0,10,10) against (10,0,5,5) fails on right 10 > otherLeft 10.
        return (otherRight < otherLeft || otherRight > left)
                && (otherBottom < otherTop || otherBottom > top)
                && (right < left || right > otherLeft)
                && (bottom < top || bottom > otherTop);
    }

    @Override
    public String toString() {
        return "TextRect x=" + x + ", y=" + y + ", width=" + width + ", height=" + height;
    }
}
