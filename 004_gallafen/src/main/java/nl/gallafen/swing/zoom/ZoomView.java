package nl.gallafen.swing.zoom;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.swing.editor.ObjectEditor;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;

/**
 * Scrollable component whose content is drawn in view units and magnified by the zoom factor;
 * mouse, key and focus input goes to the interaction listener in view units.
 */
public abstract class ZoomView extends JComponent implements Scrollable, ObjectEditor, ZoomModel {

    private static final long serialVersionUID = -2967371024431598816L;

    private static final String ZOOM_KEY = "zoom";

    /**
     * Pixels per view unit.
     */
    private double zoom;

    /**
     * The level given to setZoom; a fit level is applied again by callers that follow the
     * parent's size.
     */
    private ZoomLevel level;

    private int contentWidth;

    private int contentHeight;

    private InteractionListener listener;

    /**
     * Told of every change of the zoom factor, or null.
     */
    private ZoomListener zoomListener;

    /**
     * The popup menu given to setMenu, or null.
     */
    private PopupMenuHandler menu;


    public ZoomView(final double zoom) {
        this.zoom = zoom;
        this.level = ZoomLevel.ofFactor(zoom);

        setFocusable(true);

        final InputForwarder forwarder = new InputForwarder();
        addMouseListener(forwarder);
        addKeyListener(forwarder);
        addFocusListener(forwarder);
    }


    /**
     * @return the width of one cell in view units; the unit scroll step
     */
    protected abstract int getCellWidth();


    /**
     * @return the height of one cell in view units; the unit scroll step
     */
    protected abstract int getCellHeight();


    /**
     * @return the smallest width of the view in view units, one cell unless overridden
     */
    protected int getMinWidth() {
        return getCellWidth();
    }


    /**
     * @return the smallest height of the view in view units, one cell unless overridden
     */
    protected int getMinHeight() {
        return getCellHeight();
    }


    /**
     * Draws the content in view units; the graphics are already zoomed and the clip is in view
     * units.
     */
    protected abstract void paintContent(Graphics2D g, Rectangle clip);


    public final double getZoom() {
        return this.zoom;
    }


    @Override
    public final double getScale() {
        return this.zoom;
    }


    @Override
    public void setZoomLevel(final ZoomLevel zoomLevel) {
        setZoom(zoomLevel);
    }


    /**
     * Sets the listener told of zoom changes; a new listener is told the current zoom at once.
     */
    @Override
    public void setZoomListener(final ZoomListener listener) {
        if (this.zoomListener != listener) {
            this.zoomListener = listener;
            if (listener != null) {
                listener.onZoomChanged(this);
            }
        }
    }


    /**
     * Sets a fixed zoom factor, or fits the content to the parent's width, height or both.
     * Before the parent is laid out a fit level only gets remembered.
     */
    public void setZoom(final ZoomLevel zoomLevel) {
        this.level = zoomLevel;
        if (!zoomLevel.isFitMode()) {
            applyZoom(zoomLevel.getFactor());
            return;
        }
        final Container parent = getParent();
        if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0
                || this.contentWidth <= 0 || this.contentHeight <= 0) {
            return;
        }
        final double fitWidth = (parent.getWidth() - 1) / (double) this.contentWidth;
        final double fitHeight = (parent.getHeight() - 1) / (double) this.contentHeight;
        if (zoomLevel.isFitWidth()) {
            applyZoom(fitWidth);
        } else if (zoomLevel.isFitHeight()) {
            applyZoom(fitHeight);
        } else {
            applyZoom(Math.min(fitWidth, fitHeight));
        }
    }


    /**
     * @return the level last given to setZoom
     */
    protected final ZoomLevel getZoomLevel() {
        return this.level;
    }


    private void applyZoom(final double newZoom) {
        if (this.zoom != newZoom) {
            this.zoom = newZoom;
            revalidate();
            repaint();
            if (this.zoomListener != null) {
                this.zoomListener.onZoomChanged(this);
            }
        }
    }


    /**
     * Sets the size of the content in view units, without resizing or repainting.
     */
    protected void setContentSize(final int width, final int height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }


    /**
     * Sets the size of the content in view units; when it changed, the view takes the new size
     * times the zoom factor and is repainted.
     */
    protected void updateContentSize(final int width, final int height) {
        if (this.contentWidth != width || this.contentHeight != height) {
            setContentSize(width, height);
            revalidate();
            repaint();
        }
    }


    /**
     * @return the width of the content in view units
     */
    public final int getContentWidth() {
        return this.contentWidth;
    }


    /**
     * @return the height of the content in view units
     */
    public final int getContentHeight() {
        return this.contentHeight;
    }


    /**
     * Repaints an area given in view units, one pixel wider on each side for rounding.
     */
    public final void repaintArea(final double x, final double y, final double width, final double height) {
        final int px = (int) Math.floor(x * this.zoom) - 1;
        final int py = (int) Math.floor(y * this.zoom) - 1;
        repaint(px, py, (int) Math.ceil(width * this.zoom) + 2, (int) Math.ceil(height * this.zoom) + 2);
    }


    /**
     * @return the listener the input of this view goes to, or null when the input is stopped
     */
    public InteractionListener getInteractionListener() {
        return this.listener;
    }


    /**
     * Sends the input of this view to the listener; null stops it.
     */
    public void setInteractionListener(final InteractionListener interactionListener) {
        this.listener = interactionListener;
    }


    /**
     * Makes the given popup menu the one of this view; it also receives the view's input.
     */
    protected void setMenu(final PopupMenuHandler popupMenu) {
        this.menu = popupMenu;
        setInteractionListener(popupMenu);
    }


    /**
     * @return the popup menu of this view, or null when it has none
     */
    public PopupMenuHandler getPopupHandler() {
        return this.menu;
    }


    /**
     * @return this view, the component shown in a window
     */
    @Override
    public JComponent getComponent() {
        return this;
    }


    /**
     * Repaints the view to show the current state of its model.
     */
    @Override
    public void refresh() {
        repaint();
    }


    /**
     * Lets go of the input listener; the view gets no more input.
     */
    public void dispose() {
        setInteractionListener(null);
    }


    /**
     * Restores the zoom factor; a missing value keeps the current one.
     */
    @Override
    public void loadState(final ConfigElement element) {
        if (element != null) {
            setZoom(ZoomLevel.ofFactor(element.getDouble(ZOOM_KEY, this.zoom)));
        }
    }


    @Override
    public void saveState(final ConfigElement element) {
        element.putDouble(ZOOM_KEY, this.zoom);
    }


    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return new Dimension((int) Math.ceil(this.contentWidth * this.zoom),
                (int) Math.ceil(this.contentHeight * this.zoom));
    }


    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return new Dimension((int) Math.ceil(getMinWidth() * this.zoom),
                (int) Math.ceil(getMinHeight() * this.zoom));
    }


    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (isOpaque()) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            Rectangle clip = g2.getClipBounds();
            if (clip == null) {
                clip = new Rectangle(0, 0, getWidth(), getHeight());
            }
            // The clip in view units covers every pixel of the pixel clip.
            final int x = (int) Math.floor(clip.x / this.zoom);
            final int y = (int) Math.floor(clip.y / this.zoom);
            final Rectangle viewClip = new Rectangle(x, y,
                    (int) Math.ceil((clip.x + clip.width) / this.zoom) - x,
                    (int) Math.ceil((clip.y + clip.height) / this.zoom) - y);
            g2.scale(this.zoom, this.zoom);
            paintContent(g2, viewClip);
        } finally {
            g2.dispose();
        }
    }


    @Override
    public String getToolTipText(final MouseEvent event) {
        if (this.listener != null) {
            return this.listener.getTooltip(toViewX(event), toViewY(event), event);
        }
        return super.getToolTipText(event);
    }


    private int toViewX(final MouseEvent event) {
        return (int) (event.getX() / this.zoom);
    }


    private int toViewY(final MouseEvent event) {
        return (int) (event.getY() / this.zoom);
    }


    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }


    @Override
    public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        final int cell = (orientation == SwingConstants.VERTICAL) ? getCellHeight() : getCellWidth();
        return Math.max(1, (int) (cell * this.zoom));
    }


    @Override
    public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        return (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
    }


    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }


    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }


    /**
     * Hands the mouse, key and focus input of the view on to the listener, in view units.
     */
    private final class InputForwarder implements MouseListener, KeyListener, FocusListener {

        @Override
        public void mouseClicked(final MouseEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.mouseClicked(toViewX(e), toViewY(e), e);
            }
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            if (!isFocusOwner()) {
                requestFocusInWindow();
            }
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.mousePressed(toViewX(e), toViewY(e), e);
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.mouseReleased(toViewX(e), toViewY(e), e);
            }
        }

        @Override
        public void mouseEntered(final MouseEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.mouseEntered(toViewX(e), toViewY(e), e);
            }
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            // Only a drag leaves the view for the listener: the editor stretches its marked area
            // to the exit point, while a pointer merely passing on to the palette marks nothing.
            if (ZoomView.this.listener != null && SwingUtilities.isLeftMouseButton(e)) {
                ZoomView.this.listener.mouseExited(toViewX(e), toViewY(e), e);
            }
        }

        @Override
        public void keyPressed(final KeyEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.keyPressed(e);
            }
        }

        @Override
        public void keyReleased(final KeyEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.keyReleased(e);
            }
        }

        @Override
        public void keyTyped(final KeyEvent e) {
        }

        @Override
        public void focusGained(final FocusEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.focusGained(e);
            }
        }

        @Override
        public void focusLost(final FocusEvent e) {
            if (ZoomView.this.listener != null) {
                ZoomView.this.listener.focusLost(e);
            }
        }
    }
}
