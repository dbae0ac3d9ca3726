/*
 * Tracks, in layout units, the part of a SwitchboardPanel canvas that its enclosing JViewport
 * shows, and draws that rectangle as an overlay on a second surface. Viewport change events
 * refresh visibleRect through updateView. A left press either grabs the rectangle to pan or starts
 * a new selection; release applies the result and exit shows it. Arrow keys scroll by one column
 * or row, and plus and minus halve or double the canvas scale. setCanvas with a canvas inside a
 * JViewport has to come before setSurface, because updateView reads both canvas and viewport.
 */
package nl.gallafen.train.swing.dispatch;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * Shows the visible part of the canvas and lets the user pan and zoom it
 * with the mouse and the keyboard.
 */
public class TrackView extends MouseKeyFocusAdapter implements ChangeListener {
    /**
     * Interaction modes: idle, panning the visible rectangle, or drawing a selection to zoom into.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_PAN = 1;
    private static final int MODE_SELECT = 2;

    /**
     * Canvas whose JViewport parent is scrolled and whose scale is changed.
     */
    private SwitchboardPanel canvas;
    /**
     * Surface that gets repainted whenever visibleRect changes.
     */
    private SwitchboardPanel repaintTarget;
    private JViewport viewport;

    /**
     * The canvas area shown by the viewport, in unscaled layout units, which is the same space as
     * the mouse coordinates and the hitMap layout size.
     */
    private final Rectangle2D visibleRect = new Rectangle2D.Double();
    /**
     * Scratch rectangle for the target of a pan, selection, key scroll or zoom; it is read before
     * visibleRect catches up.
     */
    private final Rectangle2D.Double dragRect = new Rectangle2D.Double();

    /**
     * In pan mode, the offset of the press from the visible rectangle's origin; in select mode,
     * the clamped press point.
     */
    private double anchorX;
    private double anchorY;
    private int mode = MODE_IDLE;

    public void setSurface(SwitchboardPanel panel) {
        // Repaints only when the surface actually changes; updateView then also recomputes
        // visibleRect.
        if (repaintTarget != panel) {
            repaintTarget = panel;
            updateView();
        }
    }

    public void setCanvas(SwitchboardPanel panel) {
        if (canvas != panel) {
            // Detaches from the old viewport so its scrolls no longer update this view.
            if (viewport != null) {
                viewport.removeChangeListener(this);
            }
            canvas = panel;
            if (canvas != null) {
                final Container parent = canvas.getParent();
                // Only a canvas whose direct parent is a JViewport is followed, and every scroll
                // or resize then triggers stateChanged.
                if (parent instanceof JViewport) {
                    viewport = (JViewport) parent;
                    viewport.addChangeListener(this);
                }
            }
        }
    }

    private double currentScale() {
        return canvas.getScale();
    }

    @Override
    public void paintOverlay(Graphics2D g2, SymbolStyle style, JComponent canvas) {
        // Nothing is drawn until a viewport is attached.
        if (viewport != null) {
            final Paint paint = style.getOutlinePaint();
            Paint fill = style.getFillPaint();
            // With a fill, the fill stroke stays in effect for the outline below; without one, the
            // outline stroke is used.
            if (fill != null) {
                g2.setStroke(style.getFillStroke());
                g2.setPaint(fill);
                g2.fill(visibleRect);
            } else {
                g2.setStroke(style.getOutlineStroke());
            }
            if (paint != null) {
                g2.setPaint(paint);
                g2.draw(visibleRect);
            }
        }
    }

    @Override
    public String getTooltip(int x, int y, MouseEvent evt) {
        return null;
    }

    @Override
    public void mousePressed(int x, int y, MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            anchorX = x - visibleRect.getX();
            anchorY = y - visibleRect.getY();
            // Pans only when shift is up, the view is smaller than the layout in width or height,
            // and the press falls inside it. For example, with a 1000x600 layout and view
            // (100,50,400,300), a press at (150,80) pans with anchor (50,30); a shift press, or
            // one outside the view, starts a selection.
            if (!evt.isShiftDown()
                && (!(visibleRect.getWidth() >= hitMap.getLayoutWidth()) || !(visibleRect.getHeight() >= hitMap.getLayoutHeight()))
                && visibleRect.contains(x, y)) {
                anchorX = x - visibleRect.getX();
                anchorY = y - visibleRect.getY();
                dragRect.setRect(visibleRect);
                mode = MODE_PAN;
            } else {
                // A selection starts at the press point, clamped into the layout.
                anchorX = clampX(x, 0);
                anchorY = clampY(y, 0);
                mode = MODE_SELECT;
            }
        }
    }

    @Override
    public void mouseReleased(int x, int y, MouseEvent evt) {
        // Non-left presses leave the mode idle, so their releases do nothing.
        if (mode == MODE_PAN) {
            dragViewport(x, y);
        } else if (mode == MODE_SELECT) {
            dragSelection(x, y);
            fitToRect(dragRect);
        }
        mode = MODE_IDLE;
    }

    @Override
    public void mouseExited(int x, int y, MouseEvent evt) {
        // Exit previews the outcome but keeps the mode, so the release still finishes it; in
        // select mode the selection temporarily replaces visibleRect until the next viewport
        // change.
        if (mode == MODE_PAN) {
            dragViewport(x, y);
        } else if (mode == MODE_SELECT) {
            dragSelection(x, y);
            visibleRect.setRect(dragRect);
            repaintTarget.repaint();
        }
    }

    /**
     * Moves the visible area along with the mouse.
     */
    private void dragViewport(int x, int y) {
        // Keeps the grab offset and clamps inside the layout: anchor (50,30), mouse (700,80),
        // width 400 in a 1000-wide layout gives x 650, clamped to 600.
        dragRect.x = clampX(x - anchorX, dragRect.width);
        dragRect.y = clampY(y - anchorY, dragRect.height);
        scrollTo(dragRect);
    }

    /**
     * Update the selection rectangle.
     * @param x
     * @param y
     */
    private void dragSelection(int x, int y) {
        double currentX = clampX(x, 0);
        double currentY = clampY(y, 0);
        // Makes width and height positive whatever the drag direction: anchor (300,200) and mouse
        // (100,250) give x 100, width 200, y 200, height 50.
        if (anchorX >= x) {
            dragRect.x = currentX;
            dragRect.width = anchorX - currentX;
        } else {
            dragRect.x = anchorX;
            dragRect.width = currentX - anchorX;
        }
        if (anchorY >= currentY) {
            dragRect.y = currentY;
            dragRect.height = anchorY - currentY;
        } else {
            dragRect.y = anchorY;
            dragRect.height = currentY - anchorY;
        }
    }

    private double clampX(double x, double width) {
        int right = hitMap.getLayoutWidth();
        // A negative x, or a width wider than the layout, goes to 0; overflow on the right is
        // pulled back, so x 700 with width 400 in a 1000-wide layout becomes 600. A width of 0
        // clamps a single point.
        if (x < 0 || width > right) {
            x = 0;
        } else if (x + width > right) {
            x = right - width;
        }
        return x;
    }

    private double clampY(double y, double height) {
        int bottom = hitMap.getLayoutHeight();
        if (y < 0 || height > bottom) {
            y = 0;
        } else if (y + height > bottom) {
            y = bottom - height;
        }
        return y;
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Every handled key is consumed even when the view is already at the edge and nothing
        // scrolls.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                double leftMargin = visibleRect.getMinX();
                if (leftMargin > 0) {
                    dragRect.setRect(visibleRect);
                    // Steps up to one column width but never past the left edge.
                    dragRect.x -= Math.min(leftMargin, COLUMN_WIDTH);
                    scrollTo(dragRect);
                }
                evt.consume();
                break;
            case KeyEvent.VK_UP:
                double topMargin = visibleRect.getMinY();
                if (topMargin > 0) {
                    dragRect.setRect(visibleRect);
                    // Steps up by at most one row height, stopping at the top edge.
                    dragRect.y -= Math.min(topMargin, ROW_HEIGHT);
                    scrollTo(dragRect);
                }
                evt.consume();
                break;
            case KeyEvent.VK_RIGHT:
                double rightMargin = visibleRect.getMaxX();
                int width = hitMap.getLayoutWidth();
                if (rightMargin < width) {
                    dragRect.setRect(visibleRect);
                    // Steps right up to one column width, stopping at the layout width.
                    dragRect.x += Math.min(width - rightMargin, COLUMN_WIDTH);
                    scrollTo(dragRect);
                }
                evt.consume();
                break;
            case KeyEvent.VK_DOWN:
                double bottomMargin = visibleRect.getMaxY();
                int height = hitMap.getLayoutHeight();
                if (bottomMargin < height) {
                    dragRect.setRect(visibleRect);
                    // Steps down by at most one row height, stopping at the layout height.
                    dragRect.y += Math.min(height - bottomMargin, ROW_HEIGHT);
                    scrollTo(dragRect);
                }
                evt.consume();
                break;
            case KeyEvent.VK_PLUS:
            case KeyEvent.VK_EQUALS:
                dragRect.setRect(visibleRect);
                // Doubles the rectangle about its centre and halves the scale, so the viewport
                // covers twice the area: view (200,100,400,300) becomes origin (0,-50), clamped to
                // (0,0).
                double halfWidth = dragRect.width / 2;
                double halfHeight = dragRect.height / 2;
                dragRect.x = clampX(dragRect.x - halfWidth, dragRect.width * 2);
                dragRect.y = clampY(dragRect.y - halfHeight, dragRect.height * 2);
                zoomTo(dragRect, currentScale() / 2);
                evt.consume();
                break;
            case KeyEvent.VK_MINUS:
                dragRect.setRect(visibleRect);
                // Only zooms in while half the view is still at least 21 units wide and high; view
                // (200,100,400,300) moves its origin to (300,175), so the doubled scale shows the
                // central 200x150.
                if (dragRect.width / 2 >= 21 && dragRect.height / 2 >= 21) {
                    dragRect.x += dragRect.width / 4;
                    dragRect.y += dragRect.height / 4;
                    zoomTo(dragRect, currentScale() * 2);
                }
                evt.consume();
                break;
            default:
                break;
        }
    }

    private void scrollTo(Rectangle2D bounds) {
        // Converts layout units to viewport pixels and truncates: origin (600,50) at scale 2
        // becomes (1200,100).
        double scale = canvas.getScale();
        viewport.setViewPosition(new Point((int) (bounds.getX() * scale), (int) (bounds.getY() * scale)));
    }

    private void zoomTo(Rectangle2D bounds, double scale) {
        // The scale is set first, so the new position is computed in the new pixel space.
        canvas.setScale(scale);
        viewport.setViewPosition(new Point((int) (bounds.getX() * scale), (int) (bounds.getY() * scale)));
    }

    private void fitToRect(Rectangle2D bounds) {
        // A selection narrower or lower than 21 units counts as a click and does not zoom.
        if (!(bounds.getWidth() >= 21) || !(bounds.getHeight() >= 21)) {
            updateView(); // keeps the current scale
            return;
        }
        double scale = canvas.getScale();
        // Picks the largest scale at which the whole selection still fits: an 800x600 viewport and
        // a 200x100 selection give factors 4 and 6, so the scale becomes 4.
        double widthFactor = viewport.getWidth() / bounds.getWidth();
        double heightFactor = viewport.getHeight() / bounds.getHeight();
        double factor = Math.min(widthFactor, heightFactor);
        if (factor != scale) {
            scale = factor;
            canvas.setScale(scale);
        }
        viewport.setViewPosition(new Point((int) (bounds.getX() * scale), (int) (bounds.getY() * scale)));
    }

    private void updateView() {
        double factor = canvas.getScale();
        // When scrolled, the canvas sits at negative coordinates inside the viewport: canvas at
        // (-1200,-100), scale 2 and an 800x600 viewport give visibleRect (600,50,400,300).
        visibleRect.setRect(-canvas.getX() / factor,
            -canvas.getY() / factor,
            viewport.getWidth() / factor,
            viewport.getHeight() / factor);
        repaintTarget.repaint();
    }

    // ChangeListener

    @Override
    public void stateChanged(ChangeEvent evt) {
        // The viewport fires this on each scroll or resize, keeping visibleRect and the overlay in
        // step.
        updateView();
    }
}
