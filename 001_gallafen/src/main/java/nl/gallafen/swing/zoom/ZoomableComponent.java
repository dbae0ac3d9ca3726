/*
 * Swing canvas that draws its content through a Graphics2D scaled by a zoom factor, and sizes
 * itself as its unit size times that factor. It registers itself for mouse, wheel, key and focus
 * events. Mouse positions are divided by the scale into unit coordinates before they reach the
 * optional CanvasListener, while key and focus events pass through unchanged. Scale changes made
 * through setScale, setZoomLevel, zoomIn, zoomOut and the wheel go through applyScale, which
 * resizes the component, keeps an anchor point steady inside a JViewport, repaints and notifies
 * the single ZoomChangeListener. Without a modifier the wheel scrolls the viewport, and the scale
 * is persisted through loadState and saveState.
 */
package nl.gallafen.swing.zoom;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import nl.gallafen.graphics.Point2;
import nl.gallafen.graphics.ScaleSteps;
import nl.gallafen.swing.RenderedComponent;
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * A component that is rendered using a specific zoom level. Respond to wheel mouse zooming and scrolling. This graphics
 * are drawn with a zoom factor.
 */
public abstract class ZoomableComponent extends RenderedComponent implements FocusListener, KeyListener, MouseListener,
        MouseMotionListener, MouseWheelListener, Scrollable, Configurable {

    private static final long serialVersionUID = 1697257089600465108L;

    /**
     * Key under which saveState writes the scale and loadState reads it back.
     */
    private static final String SCALE_KEY = "scale";

    /**
     * Drawing size in unscaled units. Scaled sizes, fit scales and the preferred size are all
     * derived from these fields, which stay zero until setUnitSize or updateUnitSize runs.
     */
    private int unitWidth;

    private int unitHeight;

    /** The zoom factor for the graphics. */
    private double scale;

    /**
     * Holds a single listener, so setting another one replaces it.
     */
    private ZoomChangeListener zoomListener;

    /**
     * Receives the converted mouse events plus the key and focus events. While it is null, all of
     * those events are dropped.
     */
    private CanvasListener handler;

    /** Indicates whether zooming is enabled. */
    private boolean zoomEnabled;

    public ZoomableComponent(double scale) {
        this(scale, false);
    }

    public ZoomableComponent(double scale, boolean doubleBuffered) {
        super(true, doubleBuffered);
        this.scale = scale;
        this.zoomEnabled = true;

        // Being focusable lets key events reach keyPressed. Clicks and presses also request focus.
        setFocusable(true);

        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
        addKeyListener(this);
        addFocusListener(this);
    }

    public abstract AbstractMouseHandler getContent();

    public abstract void updateLayout();

    /**
     * Only stores the sizes, without resizing or repainting. Use updateUnitSize once the component
     * is on screen.
     */
    protected void setUnitSize(int unitWidth, int unitHeight) {
        this.unitWidth = unitWidth;
        this.unitHeight = unitHeight;
    }

    /**
     * Enables or disables zooming with the mouse wheel (enabled by default).
     */
    public void setZoomEnabled(boolean enable) {
        // Only shortcut-wheel zooming checks this flag. zoomIn, zoomOut, setScale and setZoomLevel
        // still change the scale when zooming is disabled.
        this.zoomEnabled = enable;
    }

    /**
     * Indicates whether zooming is enabled.
     */
    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Calls the <code>#pack()</code> method of the window that contains this component.
     */
    public void packAncestorWindow() {
        final Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.pack();
            window.repaint();
        }
    }

    public void setZoomListener(ZoomChangeListener listener) {
        // Setting the same listener again does nothing. A new non-null listener is called at once
        // so it can read the current scale, and null simply detaches the current listener.
        if (zoomListener != listener) {
            zoomListener = listener;
            if (listener != null) {
                listener.zoomChanged(this);
            }
        }
    }

    protected final CanvasListener getHandler() {
        return handler;
    }

    /**
     * Unlike setZoomListener, this triggers no immediate callback.
     */
    public void setHandler(CanvasListener handler) {
        this.handler = handler;
    }

    /**
     * Returns the zoom factor.
     */
    public final double getScale() {
        return scale;
    }

    /**
     * Returns the scale at which the unit width fits within the given number of pixels.
     */
    protected double pixelsToUnitsX(double hPixels) {
        // For example, 800 pixels over a unit width of 400 gives a scale of 2.0.
        return hPixels / unitWidth;
    }

    /**
     * Returns the scale at which the unit height fits within the given number of pixels.
     */
    protected double pixelsToUnitsY(double vPixels) {
        return vPixels / unitHeight;
    }

    /**
     * Scale that fits the content in the given area (in pixels).
     */
    protected double fitScale(double availableWidth, double availableHeight) {
        // The smaller ratio wins so that both dimensions fit. An area of 800x300 pixels for
        // 400x200 units gives min(2.0, 1.5) = 1.5.
        return Math.min(pixelsToUnitsX(availableWidth), pixelsToUnitsY(availableHeight));
    }

    /**
     * Scales the drawing to fit the parent's width.
     */
    public void fitToWidth() {
        // The component is expected to fit within its parent.
        final int pw = getParent().getWidth();
        // The component needs a parent here. One pixel is subtracted because getPreferredSize adds
        // one back, so with a parent width of 801 and a unit width of 400 the scale is 2.0 and the
        // preferred width becomes exactly 801.
        if (pw > 0) { // It is possible it has not been painted yet.
            scale = pixelsToUnitsX(pw - 1);
            // Unlike setScale, this path assigns the scale directly. The view position is not
            // adjusted, and the listener is notified even when the scale did not change.
            setSize(getPreferredSize());
            fireZoomChanged();
        }
    }

    /**
     * Scales the drawing to fit the parent's height.
     */
    public void fitToHeight() {
        // The component is expected to fit within its parent.
        final int ph = getParent().getHeight();
        if (ph > 0) { // It is possible it has not been painted yet.
            scale = pixelsToUnitsY(ph - 1);
            setSize(getPreferredSize());
            fireZoomChanged();
        }
    }

    /**
     * Scales the drawing to fit the parent's viewport.
     */
    public void fitToWindow() {
        // The component is expected to fit within its parent.
        final Container parent = getParent();
        final int pw = parent.getWidth();
        final int ph = parent.getHeight();

        if (pw > 0 && ph > 0) { // It is possible it has not been painted yet.
            // Uses the same one-pixel allowance as fitToWidth, applied in both directions.
            scale = fitScale(pw - 1, ph - 1);
            setSize(getPreferredSize());
            fireZoomChanged();
        }
    }

    /**
     * Sets the zoom level.
     */
    public void setZoomLevel(ZoomLevel level) {
        // Starting from the current scale means that a fit mode with an unsized parent leaves the
        // scale as it is. Because the result goes through setScale, the viewport centre stays in
        // place.
        double value = scale;
        if (level.isFitMode()) {
            final Container parent = getParent();
            if (level.isFitToPage()) {
                // As in fitToWindow, the current scale is kept while the parent has not been laid
                // out, since a parent of size 0 would yield a negative scale.
                if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                    value = Math.min((parent.getWidth() - 1) / (double) unitWidth,
                            (parent.getHeight() - 1) / (double) unitHeight);
                }
            } else if (level.isFitWidth()) {
                if (parent.getWidth() > 0) {
                    // Same formula as pixelsToUnitsX(pw - 1) in fitToWidth.
                    value = (parent.getWidth() - 1) / (double) unitWidth;
                }
            } else if (level.isFitHeight()) {
                if (parent.getHeight() > 0) {
                    value = (parent.getHeight() - 1) / (double) unitHeight;
                }
            }
        } else {
            value = level.getFactor();
        }
        setScale(value);
    }

    public void setScale(double scale) {
        if (getParent() instanceof JViewport) {
            final JViewport vp = (JViewport) getParent();
            // The anchor is the viewport centre in component coordinates. A view position of
            // (100,50) in a 400x300 viewport gives the anchor (300,200).
            Point p = vp.getViewPosition();
            p.x += vp.getWidth() / 2;
            p.y += vp.getHeight() / 2;
            applyScale(scale, vp, p);
        } else {
            applyScale(scale, null, null);
        }
    }

    private void applyScale(double newScale, JViewport vp, Point p) {
        // An unchanged scale returns without resizing, repainting or notifying the listener.
        if (scale != newScale) {
            final double oldScale = scale;
            scale = newScale;
            // The component is resized first, so the new view position refers to the component at
            // its new size.
            setSize(getPreferredSize());
            if (vp != null && p != null) {
                final Point v = vp.getViewPosition();
                // A component point p moves to p*f, so the view shifts by p*(f-1) to keep p at the
                // same screen spot. Going from scale 1 to 2 with anchor x 300 and view x 100 gives
                // a view x of 400. The casts truncate.
                final double f = (newScale / oldScale);
                v.x = (int) (v.x + p.x * (f - 1));
                v.y = (int) (v.y + p.y * (f - 1));
                vp.setViewPosition(v);
            }
            fireZoomChanged();
        }
    }

    private void fireZoomChanged() {
        // Each notification is preceded by a repaint.
        refreshView();
        if (zoomListener != null) {
            zoomListener.zoomChanged(this);
        }
    }

    /**
     * Returns the unit size of a drawing in units.
     */
    public final int getUnitWidth() {
        return unitWidth;
    }

    public final int getUnitHeight() {
        return unitHeight;
    }

    /**
     * Rounds up so that a fractional size still gets a whole pixel. For example, 333 units at
     * scale 0.5 gives 167.
     */
    public final int getScaledWidth() {
        return (int) Math.ceil(unitWidth * scale);
    }

    public final int getScaledHeight() {
        return (int) Math.ceil(unitHeight * scale);
    }

    /**
     * Based on the content size, which can differ from the unit size, and left fractional.
     */
    public final double getScaledContentWidth() {
        return getContentWidth() * scale;
    }

    public final double getScaledContentHeight() {
        return getContentHeight() * scale;
    }

    @Override
    public final Graphics2D createGraphics(Graphics g) {
        // Adds the zoom on top of the graphics the superclass prepares, so drawing code works in
        // unit coordinates.
        final Graphics2D g2d = super.createGraphics(g);
        g2d.scale(scale, scale);
        return g2d;
    }

    /**
     * Unlike setUnitSize, this resizes and repaints, but only when a dimension actually changes.
     * The zoom listener is not notified.
     */
    public void updateUnitSize(int newUnitWidth, int newUnitHeight) {
        if (unitWidth != newUnitWidth || unitHeight != newUnitHeight) {
            unitWidth = newUnitWidth;
            unitHeight = newUnitHeight;
            setSize(getPreferredSize());
            refreshView();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Scaled size plus one pixel in each direction. The fit methods subtract that pixel from
        // the parent size to compensate.
        return new Dimension(getScaledWidth() + 1, getScaledHeight() + 1);
    }

    public final void repaintRegion(double x, double y, double width, double height) {
        repaintRegion(x, y, width, height, 0);
    }

    protected final void repaintRegion(double x, double y, double width, double height, double paintDelta) {
        // The margin is the larger of the caller's delta in pixels and 2*scale+2. At scale 1.5
        // with a delta of 0 the margin is 5, so the region (10,10,20,20) repaints from (10,10)
        // with size (40,40).
        paintDelta = Math.max(paintDelta * scale, 2.0 * scale + 2.0);
        repaint((int) (x * scale - paintDelta), (int) (y * scale - paintDelta), (int) (width * scale + 2 * paintDelta),
                (int) (height * scale + 2 * paintDelta));
        // Every repaint request made by this class is followed by the onRepaint hook.
        onRepaint();
    }

    public final void refreshView() {
        repaint();
        onRepaint();
    }

    /**
     * Hook for subclasses; it runs after each repaint request.
     */
    protected void onRepaint() {
        // default impl is empty
    }

    /**
     * Returns the width of the content.
     */
    protected abstract int getContentWidth();

    /**
     * Returns the height of the content.
     */
    protected abstract int getContentHeight();

    /**
     * Page scrolling defaults to one content width or height, and subclasses may override it.
     */
    protected int getHorizontalBlockSize() {
        return getContentWidth();
    }

    protected int getVerticalBlockSize() {
        return getContentHeight();
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (handler != null) {
            // Truncating division converts pixels to unit coordinates. Each forwarded mouse event
            // uses this same conversion.
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            return handler.tooltipAt(px, py, event);
        }
        return null;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Taking focus on click and press lets the following key events reach the handler.
        if (!isFocusOwner()) {
            requestFocus();
        }
        if (handler != null) {
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            handler.onClick(px, py, event);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!isFocusOwner()) {
            requestFocus();
        }
        if (handler != null) {
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            handler.onPress(px, py, event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (handler != null) {
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            handler.onRelease(px, py, event);
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (handler != null) {
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            handler.onEnter(px, py, event);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        if (handler != null) {
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            handler.onExit(px, py, event);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (handler != null) {
            final int px = (int) (event.getX() / scale);
            final int py = (int) (event.getY() / scale);
            handler.onDrag(px, py, event);
        }
    }

    /**
     * Plain moves are not forwarded to the handler, unlike drags.
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        // No default implementation.
    }

    /**
     * Returns integer unit coordinates truncated toward zero. toUnitCoords keeps the fraction
     * instead.
     */
    public Point toUnitPoint(MouseEvent event) {
        final int px = (int) (event.getX() / scale);
        final int py = (int) (event.getY() / scale);
        return new Point(px, py);
    }

    public Point2 toUnitCoords(int px, int py) {
        return new Point2(px / scale, py / scale);
    }

    @Override
    public void focusGained(FocusEvent event) {
        if (handler != null) {
            handler.onFocusGained(event);
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        if (handler != null) {
            handler.onFocusLost(event);
        }
    }

    /**
     * Passes no viewport or anchor, so zooming in steps the scale without shifting the view
     * position.
     */
    public final void zoomIn() {
        zoomStep(1, null, null);
    }

    public final void zoomOut() {
        zoomStep(-1, null, null);
    }

    /**
     * ScaleSteps chooses the next scale in the given direction. With a null viewport or anchor,
     * applyScale leaves the view position alone.
     */
    private void zoomStep(int direction, JViewport vp, Point p) {
        applyScale(ScaleSteps.nextScale(scale, direction), vp, p);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        final int rotations = event.getWheelRotation();
        // Zero whole notches changes nothing.
        if (rotations == 0) {
            return;
        }

        // A null viewport still allows zooming, but then neither scrolling nor anchoring takes
        // place.
        final JViewport vp = getParent() instanceof JViewport ? (JViewport) getParent() : null;

        if (InputModifiers.isShortcutDown(event)) {
            if (isZoomEnabled()) {
                // Rotation is negated, so wheel-up (a negative rotation) zooms in. The mouse point
                // is the anchor, which keeps the spot under the cursor in place. While zooming is
                // disabled, the shortcut wheel neither zooms nor scrolls.
                zoomStep(-rotations, vp, event.getPoint());
            }
        } else if (vp != null) {
            final Point pos = vp.getViewPosition();
            final Rectangle visibleRect = new Rectangle(pos, vp.getExtentSize());

            // Holding Shift, or content no taller than the visible area, switches to horizontal
            // scrolling.
            final boolean scrollVertically = !event.isShiftDown() && (getHeight() > visibleRect.height);

            int scrollAmount;
            // Scroll type 0 is MouseWheelEvent.WHEEL_UNIT_SCROLL, and the orientations 1 and 0 are
            // SwingConstants.VERTICAL and HORIZONTAL.
            if (event.getScrollType() == 0) {
                // Moves one scaled content size per notch, so a content height of 20 at scale 2
                // over 3 notches scrolls 120 pixels.
                scrollAmount = getScrollableUnitIncrement(visibleRect, scrollVertically ? 1 : 0, rotations)
                        * Math.abs(rotations);
            } else { // Scroll by page
                scrollAmount = getScrollableBlockIncrement(visibleRect, scrollVertically ? 1 : 0, rotations);
            }
            // A content size of zero yields no movement.
            if (scrollAmount == 0) {
                return;
            }

            boolean scrolled = false;
            if (scrollVertically) {
                if (rotations > 0) { // Scroll down
                    final int sch = getScaledHeight();
                    // The view's bottom edge stops at the scaled height. With height 1000, an
                    // extent of 300 at y 650 and an amount of 120, y becomes min(770, 700) = 700.
                    if (visibleRect.y + visibleRect.height < sch) {
                        pos.y = Math.min(visibleRect.y + scrollAmount, sch - visibleRect.height);
                        scrolled = true;
                    }
                } else { // Scroll up
                    // Clamped at zero, so scrolling up never moves past the top.
                    if (visibleRect.y > 0) {
                        pos.y = Math.max(visibleRect.y - scrollAmount, 0);
                        scrolled = true;
                    }
                }
            } else { // Scroll horizontally
                if (rotations > 0) { // Scroll right
                    final int scw = getScaledWidth();
                    if (visibleRect.x + visibleRect.width < scw) {
                        pos.x = Math.min(visibleRect.x + scrollAmount, scw - visibleRect.width);
                        scrolled = true;
                    }
                } else { // Scroll left
                    if (visibleRect.x > 0) {
                        pos.x = Math.max(visibleRect.x - scrollAmount, 0);
                        scrolled = true;
                    }
                }
            }
            // The view moves only when it was not already at the limit in that direction.
            if (scrolled) {
                vp.setViewPosition(pos);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Key events reach the handler as they are, with no coordinate conversion.
        if (handler != null) {
            handler.onKeyPressed(event);
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        if (handler != null) {
            handler.onKeyReleased(event);
        }
    }

    /**
     * Typed keys are not forwarded to the handler.
     */
    @Override
    public void keyTyped(KeyEvent event) {
        // No default implementation.
    }

    /**
     * The viewport initially asks for the full scaled size.
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Ignores the direction and the visible area, and returns one scaled content height or
        // width.
        if (orientation == SwingConstants.VERTICAL) {
            return (int) (getContentHeight() * scale);
        } else if (orientation == SwingConstants.HORIZONTAL) {
            return (int) (getContentWidth() * scale);
        }
        // Any other orientation gets a fixed 10 pixels.
        return 10;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            return (int) (getVerticalBlockSize() * scale);
        } else if (orientation == SwingConstants.HORIZONTAL) {
            return (int) (getHorizontalBlockSize() * scale);
        }
        return 10;
    }

    /**
     * Not tracking either dimension keeps the component at its preferred size within a JViewport,
     * so it can scroll instead of shrinking.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Restores the zoom factor from the given element, if there is one.
     * 
     * @see #saveState
     */
    @Override
    public void loadState(ConfigElement element) {
        if (element != null) {
            // When the key is missing, the current scale is kept. The value passes through
            // setScale, so the viewport centre is preserved and the listener fires only on a real
            // change.
            final double value = element.getDouble(SCALE_KEY, getScale());
            setScale(value);
        }
    }

    /**
     * Stores the zoom factor in the given element, so that <code>#loadState</code> can restore it.
     */
    @Override
    public void saveState(ConfigElement element) {
        // The element must not be null here, unlike loadState.
        element.putDouble(SCALE_KEY, getScale());
    }

}
