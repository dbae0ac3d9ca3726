/*
 * Paints content measured in cells at an adjustable scale and converts mouse positions back into
 * cell coordinates for an optional CanvasListener. Subclasses set the cell size and the unit sizes
 * used for scrolling, and painting through createGraphics is scaled. A change through setScale,
 * zoomIn/zoomOut, the wheel or a fit method resizes the component to its preferred size, repaints
 * and tells the one ZoomListener. When the parent is a JViewport, zooming keeps a chosen point
 * fixed on screen and the mouse wheel scrolls the view by hand. The scale is saved to and restored
 * from a Node through the StructureListener callbacks.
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
import nl.gallafen.swing.ModifierKeys;
import nl.gallafen.swing.RenderedComponent;
import nl.gallafen.train.swing.canvas.CanvasContent;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

public abstract class ZoomableCanvas extends RenderedComponent
	implements FocusListener,
	KeyListener,
	MouseListener,
	MouseMotionListener,
	MouseWheelListener,
	Scrollable,
	StructureListener,
	ZoomModel
{

	private static final long serialVersionUID = 1697257089600465108L;

	/**
	 * Key written by childRemoved; childAdded reads the same name spelled out.
	 */
	private static final String SCALE_KEY = "scale";

	// the logical size, e.g. width * height blocks
	private int cellWidth;
	/**
	 * Both stay 0 until set. Until then the fit computations divide by zero and give an infinite
	 * or NaN scale, and the preferred size is 1 by 1.
	 */
	private int cellHeight;

	/**
	 * Pixels per cell unit: createGraphics multiplies by it and every mouse handler divides by it.
	 */
	private double scale;

	private ZoomListener zoomListener;
	/**
	 * When null, input events are dropped, apart from the focus request on click and press.
	 */
	private CanvasListener interactionListener;
	/**
	 * Gates only shortcut-plus-wheel zooming; zoomIn and zoomOut ignore it.
	 */
	private boolean wheelZoomEnabled;
	
	
	
	public ZoomableCanvas(double scale) {
		this(scale, false);
	}

	public ZoomableCanvas(double scale, boolean canDoubleBuffer) {

		super(true, canDoubleBuffer);
		
		this.scale = scale;

		this.wheelZoomEnabled = true;
		
		// Focusable so that key events arrive; clicks and presses request focus when the canvas
		// lacks it.
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addKeyListener(this);
		addFocusListener(this);

	}

	public abstract CanvasContent getContent();

	
	/**
	 * Refreshes content
	 */
	
	public abstract void refresh();
	
	
	/**
	 * Sets the cell size without resizing or repainting, unlike setCellSize.
	 */
	protected void initCellSize(int width, int height) {
		this.cellWidth = width;
		this.cellHeight = height;
	}


	/**
	 * Enables or disables zooming with the mouse wheel while the shortcut key is held.
	 */

	public void setWheelZoomEnabled(boolean zoomEnabled) {
		this.wheelZoomEnabled = zoomEnabled;
	}

	public boolean isWheelZoomEnabled() {
		return this.wheelZoomEnabled;
	}

	
	
	/**
	 * pack() resizes the window around its components' preferred sizes, including this canvas's.
	 * Outside a window nothing happens.
	 */
	public void repaintWindow() {
		
		Window window = SwingUtilities.getWindowAncestor(this);
		
		if (window != null) {

			window.pack();
			window.repaint();
			
		}

	}


	/**
	 * A new listener is called at once so it can show the current scale. Setting the same listener
	 * again does nothing, and null detaches.
	 */
	public void setZoomListener(ZoomListener listener) {

		if (this.zoomListener != listener) {

			this.zoomListener = listener;

			if (listener != null)
				listener.onZoomChanged(this);

		}

	}


	protected final CanvasListener getInteractionListener() {
		return this.interactionListener;
	}

	public void setInteractionListener(CanvasListener listener) {
		this.interactionListener = listener;
	}


	public final double getScale() {
		return this.scale;
	}


	/**
	 * Gives the scale at which the given pixels hold all columns; for example, 400 pixels over 200
	 * cells gives 2.0.
	 */
	protected double widthToScale(double width) {
		return width / this.cellWidth;
	}

	protected double heightToScale(double height) {
		return height / this.cellHeight;
	}

	/**
	 * Takes the smaller scale so both directions fit: 800 by 300 pixels for 200 by 100 cells gives
	 * min(4.0, 3.0) = 3.0.
	 */
	protected double fitScale(double width, double height) {
		return Math.min(widthToScale(width), heightToScale(height));
	}


	/**
	 * Needs a parent. One pixel is subtracted because getPreferredSize adds one: a 401-pixel
	 * parent and 200 cells give scale 2.0, pixel width 400 and preferred width 401. The scale is
	 * set directly, so the view position is not adjusted and the listener is told even when the
	 * scale did not change.
	 */
	public void fitWidth() {

		int parentWidth = getParent().getWidth();

		if (parentWidth > 0) {

			this.scale = widthToScale(parentWidth - 1);

			// The size follows the preferred size so that an enclosing scroll pane sees the new
			// extent.
			setSize(getPreferredSize());

			notifyChanged();

		}

	}


	/**
	 * Works like fitWidth, using the parent's height and the cell height.
	 */
	public void fitHeight() {

		int parentHeight = getParent().getHeight();

		if (parentHeight > 0) {

			this.scale = heightToScale(parentHeight - 1);

			setSize(getPreferredSize());

			notifyChanged();

		}

	}


	/**
	 * Fits both directions; nothing changes until the parent has a positive width and height.
	 */
	public void fitToWindow() {

		Container parent = getParent();

		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();

		if (parentWidth > 0 && parentHeight > 0) {

			this.scale = fitScale(parentWidth - 1, parentHeight - 1);

			setSize(getPreferredSize());

			notifyChanged();

		}

	}


	/**
	 * Fit levels derive the scale from the parent size, one pixel short as in the fit methods;
	 * other levels use their own factor. Unlike the fit methods, the result goes through setScale,
	 * so a viewport stays centred and an unchanged scale notifies nobody.
	 */
	public void setZoomLevel(ZoomLevel magnification) {
		
		double newScale = this.scale;
		
		if (magnification.isFitMode()) {
			
			// As in the fit methods, a zero-sized parent, e.g. not yet laid out, leaves the scale
			// unchanged, since it would give a zero or negative scale.
			Container parent = getParent();

			if (magnification.isFitToPage()) {
				
				// fit both width and height
				if (parent.getWidth() > 0 && parent.getHeight() > 0)
					newScale = Math.min((parent.getWidth() - 1) / (double)this.cellWidth, (parent.getHeight() - 1) / (double)this.cellHeight);
			
			} else if (magnification.isFitWidth()) {
			
				// fit width only
				if (parent.getWidth() > 0)
					newScale = (parent.getWidth() - 1) / (double)this.cellWidth;

			} else if (magnification.isFitHeight()) {
				
				// fit height only
				if (parent.getHeight() > 0)
					newScale = (parent.getHeight() - 1) / (double)this.cellHeight;

			}
			
		} else {
		
			newScale = magnification.getFactor();

		}
		
		setScale(newScale);

	}

	
	/**
	 * In a JViewport the anchor is the centre of the visible area in canvas pixels: view position
	 * (100, 0) in a 400 by 300 viewport gives (300, 150). Without a viewport no scroll position is
	 * adjusted.
	 */
	public void setScale(double newScale) {

		Point coordinates = null;
		JViewport viewport = null;
		
		// see if the canvas is wrapped in a scroll pane; if so, we need to adapt the scroll position

		if (getParent() instanceof JViewport) {
				
			viewport = (JViewport)getParent();

			coordinates = viewport.getViewPosition();

			// all zooming is towards the center
			
			coordinates.x += viewport.getWidth() / 2;
			coordinates.y += viewport.getHeight() / 2;

		}

		applyScale(newScale, viewport, coordinates);

	}

	
	/**
	 * Changes scale and maintains scroll position as much as possible
	 * 
	 * @param newScale
	 * @param viewport
	 * @param coordinates
	 */

	private void applyScale(double newScale, JViewport viewport, Point coordinates) {

		// An equal scale returns early, with no resize, repaint or listener call.
		if (this.scale != newScale) {

			double oldScale = this.scale;

			this.scale = newScale;

			// size and preferred size must be updated to let change be reflected in scroll pane

			setSize(getPreferredSize());
						
			// The scroll position is moved only when both a viewport and an anchor are given.
			// zoomIn and zoomOut pass neither.
			if (viewport != null && coordinates != null) {

				// now reset scroll position to the old origin + diff

				Point p = viewport.getViewPosition();

				// The anchor pixel moves by anchor * (new/old - 1), and the view moves with it.
				// With anchor x 300 and view x 100, a change from 1.0 to 2.0 gives factor 1.0 and
				// view x 400, so the anchor content, now at 600, is back in the centre. The
				// compound assignment truncates to int.
				double factor = (newScale / oldScale) - 1.0;

				p.x += coordinates.x * factor;
				p.y += coordinates.y * factor;

				viewport.setViewPosition(p);

			}
			
			notifyChanged();

		}

	}


	/**
	 * Repaints before notifying, so the listener sees the new scale already applied.
	 */
	private void notifyChanged() {

		repaintAll();
		
		if (this.zoomListener != null)
			this.zoomListener.onZoomChanged(this);

	}

	
	public final int getCellWidth() {
		return this.cellWidth;
	}

	public final int getCellHeight() {
		return this.cellHeight;
	}

	
	/**
	 * Rounded up so partial pixels are covered: 101 cells at scale 1.5 give 151.5, so 152.
	 */
	public final int getPixelWidth() {
		return (int)Math.ceil(this.cellWidth * this.scale);
	}

	public final int getPixelHeight() {
		return (int)Math.ceil(this.cellHeight * this.scale);
	}

	public final double getScaledWidth() {
		return getUnitWidth() * this.scale;
	}

	public final double getScaledHeight() {
		return getUnitHeight() * this.scale;
	}

	
	@Override
	public final Graphics2D createGraphics(Graphics g) {
			
		// magnify

		Graphics2D g2 = super.createGraphics(g);
				
		// Subclasses draw in cell units, and this scale maps them to pixels.
		g2.scale(this.scale, this.scale);

		return g2;
		
	}


	/**
	 * Only an actual change resizes and repaints. The zoom listener is not called, since the scale
	 * stays the same.
	 */
	public void setCellSize(int width, int height) {

		if (this.cellWidth != width || this.cellHeight != height) {

			this.cellWidth = width;
			this.cellHeight = height;

			// get new preferred size
			setSize(getPreferredSize());

			// repaint canvas to update border and allow scroll pane to update its scroll bars to new content size			
			repaintAll();

		}

	}


	@Override
	public Dimension getPreferredSize() {

		// Adds one pixel beyond the scaled content in each direction; the fit computations
		// subtract it again.
		return new Dimension(this.getPixelWidth() + 1, this.getPixelHeight() + 1);

	}

	
	public final void repaintArea(double x, double y, double width, double height) {
		repaintAreaWithMargin(x, y, width, height, 0.0);
	}


	protected final void repaintAreaWithMargin(double x, double y, double width, double height, double margin) {

		// adjust size to zoom scale

		// make sure we always add at least two pixels
		// (when zooming out, margin may be less than one pixel)

		double m = Math.max(margin * this.scale, (2.0 * this.scale) + 2);

		// Coordinates are in cell units. At scale 0.5 and margin 1, m is max(0.5, 3.0) = 3; at
		// scale 2 and margin 10 it is max(20, 6) = 20. The rectangle grows by m on every side
		// before each value is truncated to int.
		repaint(
				(int)(x * this.scale - m),
				(int)(y * this.scale - m),
				(int)(width * this.scale + 2 * m),
				(int)(height * this.scale + 2 * m));

		afterRepaint();

	}


	public final void repaintAll() {

		repaint();

		afterRepaint();

	}

	

	/**
	 * Empty by default. It is called after every repaint request made through
	 * repaintAreaWithMargin or repaintAll.
	 */
	protected void afterRepaint() {
	}

	/**
	 * Unit size in cells. Scaled, it gives the scroll unit increment and getScaledWidth/Height.
	 */
	protected abstract int getUnitWidth();

	protected abstract int getUnitHeight();

	/**
	 * The block increment defaults to the unit size unless a subclass overrides it.
	 */
	protected int getBlockWidth() {
		return getUnitWidth();
	}

	protected int getBlockHeight() {
		return getUnitHeight();
	}


	@Override
	public String getToolTipText(MouseEvent event) {

		if (this.interactionListener != null) {

			// Pixel positions are divided by the scale and truncated: at scale 2, pixel (15, 7)
			// becomes cell (7, 3).
			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			return this.interactionListener.tooltipAt(x, y, event);

		}

		return null;

	}

	
	/* mouse listener impl. */

	@Override
	public void mouseClicked(MouseEvent event) {

		// Focus is requested before forwarding, so keys pressed after a click reach the listener.
		if (!isFocusOwner())
			requestFocus();

		if (this.interactionListener != null) {

			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			this.interactionListener.onClick(x, y, event);

		}

	}

	@Override
	public void mousePressed(MouseEvent event) {

		if (!isFocusOwner())
			requestFocus();

		if (this.interactionListener != null) {

			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			this.interactionListener.onPress(x, y, event);

		}

	}

	@Override
	public void mouseReleased(MouseEvent event) {

		if (this.interactionListener != null) {

			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			this.interactionListener.onRelease(x, y, event);

		}

	}

	@Override
	public void mouseEntered(MouseEvent event) {

		if (this.interactionListener != null) {

			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			this.interactionListener.onEnter(x, y, event);

		}

	}

	@Override
	public void mouseExited(MouseEvent event) {

		if (this.interactionListener != null) {

			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			this.interactionListener.onExit(x, y, event);

		}

	}


	/* mouse motion adapter */


	@Override
	public void mouseDragged(MouseEvent event) {

		if (this.interactionListener != null) {

			int x = (int)(event.getX() / this.scale);
			int y = (int)(event.getY() / this.scale);

			this.interactionListener.onDrag(x, y, event);

		}

	}


	/**
	 * Motion without a button held is not forwarded; CanvasListener has no callback for it.
	 */
	@Override
	public void mouseMoved(MouseEvent event) {
	}


	public Point toCellPoint(MouseEvent event) {
		
		int x = (int)(event.getX() / this.scale);
		int y = (int)(event.getY() / this.scale);
		
		return new Point(x, y);
		
	}


	/**
	 * Unlike toCellPoint, this keeps the fraction: pixel 15 at scale 2 gives 7.5.
	 */
	public Point2 toCellPosition(int x, int y) {
		return new Point2(x / this.scale, y / this.scale);
	}


	@Override
	public void focusGained(FocusEvent event) {

		if (this.interactionListener != null)
			this.interactionListener.onFocusGained(event);

	}


	@Override
	public void focusLost(FocusEvent event) {

		if (this.interactionListener != null)
			this.interactionListener.onFocusLost(event);

	}


	/** Zoom */

	public final void zoomIn() {
		// Steps through ScaleSteps with no anchor, so the scroll position is not adjusted.
		zoomBy(1, null, null);
	}
	
	public final void zoomOut() {
		zoomBy(-1, null, null);
	}
	
	private void zoomBy(int magnificationSteps, JViewport viewport, Point coordinates) {
		applyScale(ScaleSteps.nextScale(this.scale, magnificationSteps), viewport, coordinates);
	}
	

	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {

		// The rotation is negative when the wheel turns away from the user. Zooming passes -dir,
		// so that direction zooms in and the other zooms out, anchored at the mouse point.
		int dir = event.getWheelRotation();

		if (dir == 0)
			return;

		
		JViewport viewport = (getParent() instanceof JViewport) ? (JViewport)getParent() : null;
		
		// With the shortcut held, the wheel only zooms, and only if enabled. Without it, scrolling
		// needs a viewport.
		if (ModifierKeys.isShortcutDown(event)) {

			// zoom with the wheel while the shortcut key is held

			if (isWheelZoomEnabled())
				zoomBy(-dir, viewport, event.getPoint());

		} else if (viewport != null) {
			
			Point p = viewport.getViewPosition();
			Rectangle visible = new Rectangle(p, viewport.getExtentSize());
			int amount = 0;
			
			// vertical, unless shift is held or the canvas is not taller than the visible area
			
			boolean vertical = !event.isShiftDown() && getHeight() > visible.height;
			
			// Unit scrolls move increment * |rotation| pixels: unit height 10 at scale 1.5 gives
			// 15, and 3 notches give 45. Block scrolls move one block whatever the rotation.
			if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				
				// standard scrolling
				
				double increment = getScrollableUnitIncrement(visible, vertical ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL, dir);
				
				amount = ((int)(increment * Math.abs(dir)));
				
			} else {
				
				amount = getScrollableBlockIncrement(visible, vertical ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL, dir);
				
			}
			
			// A zero amount leaves the view alone, for example when unit size * scale is below one
			// pixel.
			if (amount == 0)
				return;

			boolean scroll = false;
			
			if (vertical == false) {

				if (dir > 0) {

					int pixelWidth = getPixelWidth();

					// Clamped so the right edge stops at the content: pixel width 1000, visible
					// width 300, x 650 and amount 100 give min(750, 700) = 700.
					if (visible.x + visible.width < pixelWidth) {

						// scroll to the right

						p.x = Math.min(visible.x + amount, pixelWidth - visible.width);

						scroll = true;

					}

				} else {

					// Scrolling left, like scrolling up below, stops at 0.
					if (visible.x > 0) {
						
						p.x = Math.max(visible.x - amount, 0);
						
						scroll = true;
						
					}
					
				}

			} else if (vertical == true) {

				if (dir > 0) {

					int pixelHeight = getPixelHeight();

					if (visible.y + visible.height < pixelHeight) {

						// scroll down

						p.y = Math.min(visible.y + amount, pixelHeight - visible.height);

						scroll = true;

					}

				} else {

					if (visible.y > 0) {
						
						p.y = Math.max(visible.y - amount, 0);
						
						scroll = true;
						
					}
					
				}

			}
			
			if (scroll)
				viewport.setViewPosition(p);

		}
		
	}


	@Override
	public void keyPressed(KeyEvent event) {
		
		if (this.interactionListener != null)
			this.interactionListener.onKeyPressed(event);

	}


	@Override
	public void keyReleased(KeyEvent event) {
		
		if (this.interactionListener != null)
			this.interactionListener.onKeyReleased(event);

	}


	/**
	 * Typed characters are not forwarded; only presses and releases are.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}


	/* Scrollable implementations */


	@Override
	public Dimension getPreferredScrollableViewportSize() {

		// Asks for room for the whole canvas at the current scale.
		return getPreferredSize();

	}


	/**
	 * Returns the distance that should be scrolled when the user requests to scroll one "unit" in a given direction.
	 */

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {

		// Scales the unit size by the zoom and truncates: 10 cells at scale 0.75 give 7 pixels.
		if (orientation == SwingConstants.VERTICAL)
			return (int)(getUnitHeight() * this.scale);
		else if (orientation == SwingConstants.HORIZONTAL)
			return (int)(getUnitWidth() * this.scale);
		else {

			// Any other orientation value gets a fixed 10 pixels.
			return 10;

		}

	}


	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		
		if (orientation == SwingConstants.VERTICAL)
			return (int)(getBlockHeight() * this.scale);
		else if (orientation == SwingConstants.HORIZONTAL)
			return (int)(getBlockWidth() * this.scale);
		else {

			return 10;

		}

	}


	/**
	 * @return whether the viewport represents the full visible area
	 */

	@Override
	public boolean getScrollableTracksViewportWidth() {
		
		// Returning false in both directions keeps the viewport from stretching or squeezing the
		// canvas; scroll bars appear instead when it is larger.
		return false;
        
	}


	@Override
	public boolean getScrollableTracksViewportHeight() {

		return false;

	}

	@Override
	public void childAdded(Node node) {

		if (node != null) {

			// Restores the stored scale, defaulting to the current one. Going through setScale
			// keeps the view centred and notifies only on a change.
			double scale = node.getDouble("scale", getScale());
			
			setScale(scale);
			
		}

	}

	@Override
	public void childRemoved(Node node) {		
		// Saves the current scale; node must not be null here.
		node.setDouble(SCALE_KEY, getScale());
	}


}
