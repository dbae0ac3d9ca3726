/*
 * Holds the size of an item's hit and label rectangle, stored centred on the origin and moved to
 * the owner's centre just before each hit test. A subclass sizes it from a shape with setShape or
 * from label text with measureLabel, then fills it and draws possibly rotated text inside it.
 * fitLabel enlarges a layout area so the measured label fits. Orientation changes and repaint
 * requests go through the owning ColouredItem.
 */
package nl.gallafen.train.swing.render;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import nl.gallafen.textstyle.TextDirection;

public class ItemBounds {
    protected static final String ARROW = "\u2192";

    protected static final double HALF_PI = Math.PI * 0.5;

    protected final ColouredItem owner;

    private final Rectangle2D.Float bounds;

    private TextDirection orientation;

    protected ItemBounds(ColouredItem owner, TextDirection orientation) {
        this.owner = owner;
        this.orientation = orientation;
        bounds = new Rectangle2D.Float();
    }

    /**
     * Copies size and orientation from other but binds to the new owner.
     */
    protected ItemBounds(ColouredItem owner, ItemBounds other) {
        this.owner = owner;
        this.orientation = other.orientation;
        bounds = new Rectangle2D.Float();
        bounds.setRect(other.bounds);
    }

    public final double getX() {
        return bounds.getX();
    }

    public final double getY() {
        return bounds.getY();
    }

    public final double getWidth() {
        return bounds.getWidth();
    }

    public final double getHeight() {
        return bounds.getHeight();
    }

    public final TextDirection getOrientation() {
        return orientation;
    }

    public final void setOrientation(TextDirection newValue) {
        if (orientation != newValue) {
            orientation = newValue;
            repaint();
        }
    }

    /**
     * Side effect: measureLabel resizes bounds to the text, so the result uses the larger of the
     * previous size and the label size. A dimension that exceeds the available area is widened
     * about its centre: available x 0 and width 10 with 14 needed gives x = 0 + (10 - 14) * 0.5 =
     * -2 and width 14. If nothing exceeds the area, availableBounds is returned unchanged.
     */
    protected final Rectangle2D fitLabel(Graphics2D g, Rectangle2D availableBounds, String text, Font font) {
        double width = getWidth();
        double height = getHeight();

        if (text != null && font != null) {
            FontMetrics fm = g.getFontMetrics(font);

            measureLabel(fm, text);

            if (getWidth() > width)
                width = getWidth();
            if (getHeight() > height)
                height = getHeight();
        }

        if (width > availableBounds.getWidth() || height > availableBounds.getHeight()) {
            Rectangle2D.Double r = new Rectangle2D.Double(availableBounds.getX(), availableBounds.getY(),
                    availableBounds.getWidth(), availableBounds.getHeight());

            if (width > availableBounds.getWidth()) {
                r.x += (availableBounds.getWidth() - width) * 0.5;
                r.width = width;
            }

            if (height > availableBounds.getHeight()) {
                r.y += (availableBounds.getHeight() - height) * 0.5;
                r.height = height;
            }

            availableBounds = r;
        }

        return availableBounds;
    }

    public final boolean contains(double x, double y) {
        updateBounds();
        return bounds.contains(x, y);
    }

    public final boolean intersects(Rectangle2D area) {
        updateBounds();
        return bounds.intersects(area);
    }

    /**
     * Recentres the stored size on the owner's box; hit tests need this because bounds is
     * otherwise kept centred on the origin.
     */
    private void updateBounds() {
        bounds.x = owner.getX() + (owner.getWidth() - bounds.width) * 0.5F;
        bounds.y = owner.getY() + (owner.getHeight() - bounds.height) * 0.5F;
    }

    protected void repaint() {
        owner.invalidate();
    }

    void resetOwner() {
        owner.update();
    }

    /**
     * Only the shape's width and height are kept, recentred on the origin; its position is
     * dropped.
     */
    public void setShape(Shape shape) {
        RectangularShape bounds2D = null;

        if (shape instanceof RectangularShape) {
            bounds2D = (RectangularShape) shape;
        } else {
            bounds2D = shape.getBounds2D();
        }

        double width = bounds2D.getWidth();
        double height = bounds2D.getHeight();

        bounds.setRect(-0.5 * width, -0.5 * height, width, height);
    }

    protected void fillShape(Graphics2D g) {
        g.fill(bounds);
    }

    /**
     * Outlines bounds with the current paint, then draws text in the given paint, centred on the
     * box. ta is half the line height minus the ascent, so subtracting it centres the text
     * vertically. For DOWN and UP the coordinates are swapped to undo the quarter turn, and that
     * rotation stays on g after return.
     */
    protected void drawLabel(Graphics2D g, FontMetrics metrics, String text, Paint paint) {
        g.draw(bounds);

        g.setPaint(paint);

        final float cx = bounds.x + bounds.width * 0.5F;
        final float cy = bounds.y + bounds.height * 0.5F;
        final float tw = metrics.stringWidth(text) * 0.5F;
        final float ta = metrics.getHeight() * 0.5F - metrics.getAscent();

        switch (orientation) {
            case HORIZONTAL:
                g.drawString(text, cx - tw, cy - ta);
                break;

            case DOWN:
                g.rotate(HALF_PI);
                g.drawString(text, cy - tw, -cx - ta);
                break;

            case UP:
                g.rotate(-HALF_PI);
                g.drawString(text, -cy - tw, cx - ta);
                break;
        }
    }

    /**
     * Pads the width by one 'm' and the height by 5%; vertical orientations swap the two so the
     * box stands upright.
     */
    protected void measureLabel(FontMetrics metrics, String text) {
        final float w = metrics.stringWidth(text) + metrics.charWidth('m');
        final float h = metrics.getHeight() * 1.05F;

        if (orientation.isHorizontal())
            bounds.setRect(-w * 0.5F, -h * 0.5F, w, h);
        else
            bounds.setRect(-h * 0.5F, -w * 0.5F, h, w);
    }
}
