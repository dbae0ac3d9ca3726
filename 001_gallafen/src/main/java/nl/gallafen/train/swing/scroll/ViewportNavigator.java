/*
 * Tool that marks, on a switchboard drawing, the part of the board visible in a scrolling viewport
 * as a filled and outlined rectangle, and lets the user change it. The viewport is the parent of
 * the first constructor argument; the second argument is the component repainted. ViewportListener
 * keeps visibleRect current in board units. Dragging inside that rectangle scrolls the viewport,
 * while dragging elsewhere draws a rectangle that is zoomed to on release. Arrow keys scroll by
 * one step, and plus and minus halve or double the scale.
 */
package nl.gallafen.train.swing.scroll;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

import nl.gallafen.graphics.GraphicsContext;
import nl.gallafen.graphics.PaintColor;
import nl.gallafen.graphics.PaintMode;
import nl.gallafen.train.ui.common.RenderTarget;

public final class ViewportNavigator extends BoardTool
{
	/**
	 * Press sets MOVE or SELECT, and release always returns to IDLE.
	 */
	private final static int STATE_IDLE = 0;
	private final static int STATE_MOVE = 1;
	private final static int STATE_SELECT = 2;

	private final SwitchboardView canvas;
	private final JViewport viewport;
	/**
	 * Board units per grid column and row; also the keyboard scroll amount and the minimum size
	 * for zooming to a dragged rectangle.
	 */
	private final int step = 21;
	private final Rectangle2D.Double visibleRect = new Rectangle2D.Double();
	/**
	 * Scratch rectangle reused for move targets, rubber-band selections and key scrolling.
	 */
	private final Rectangle2D.Double selection = new Rectangle2D.Double();

	/**
	 * In MOVE, the press point's offset from the visible rectangle's corner; in SELECT, the
	 * clamped press point.
	 */
	private double anchorX;
	private double anchorY;
	private int mode = STATE_IDLE;

	private final ChangeListener viewportListener;

	public ViewportNavigator(SwitchboardView canvas, SwitchboardView board)
	{
		super(canvas, null);
		this.canvas = board;
		viewportListener = new ViewportListener(this);
		Container c = canvas.getParent();
		// Without a JViewport parent the viewport stays null, and both paint methods then draw
		// nothing.
		if (c instanceof JViewport)
		{
			viewport = (JViewport) c;
			viewport.addChangeListener(viewportListener);
		}
		else
		{
			viewport = null;
		}
	}

	private double getZoom()
	{
		return view.getScale();
	}

	// Fills the currently visible area
	@Override
	public void paintBackground(RenderTarget rt)
	{
		if (viewport != null)
		{
			PaintColor color = rt.getTheme().getViewFill();
			if (color != null)
			{
				GraphicsContext graphics = rt.getGraphics();
				double x = visibleRect.getX();
				double y = visibleRect.getY();
				double w = visibleRect.getWidth();
				double h = visibleRect.getHeight();
				if (rt.getClip().intersects(x, y, w, h))
				{
					graphics.setMode(PaintMode.NORMAL);
					graphics.setColor(color);
					graphics.fillRect(x, y, w, h);
				}
			}
		}
	}

	// Outlines the currently visible area
	@Override
	public void paintForeground(RenderTarget rt)
	{
		if (viewport != null)
		{
			PaintColor color = rt.getTheme().getViewBorder();
			if (color != null)
			{
				GraphicsContext graphics = rt.getGraphics();
				double x = visibleRect.getX();
				double y = visibleRect.getY();
				double w = visibleRect.getWidth();
				double h = visibleRect.getHeight();
				if (rt.getClip().intersects(x, y, w, h))
				{
					graphics.setMode(PaintMode.NORMAL);
					graphics.setColor(color);
					graphics.drawRect(x, y, w, h);
				}
			}
		}
	}

	public int getContentWidth()
	{
		// For example, 40 columns give 40 × 21 = 840 board units.
		return getGrid().getColumns() * step;
	}

	public int getContentHeight()
	{
		return getGrid().getRows() * step;
	}

	@Override
	public String getToolTipText(int x, int y, MouseEvent e)
	{
		return null;
	}

	// -------------------------------------------------------------------------------------------------------------------
	//
	// INTERACTION CODE
	//
	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public void mousePressed(int x, int y, MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			anchorX = x - visibleRect.getX();
			anchorY = y - visibleRect.getY();

			// Moving needs no Shift, part of the content hidden in at least one direction, and a
			// press inside the visible rectangle; any other press starts a selection.
			if ((!e.isShiftDown()) && ((visibleRect.getWidth() < getContentWidth()) || (visibleRect.getHeight() < getContentHeight())) && visibleRect.contains(x, y))
			{
				anchorX = x - visibleRect.getX();
				anchorY = y - visibleRect.getY();
				// Starting from a copy keeps width and height fixed while only the position
				// follows the pointer.
				selection.setRect(visibleRect);
				mode = STATE_MOVE;
			}
			else
			{
				anchorX = clampX(x, 0);
				anchorY = clampY(y, 0);
				mode = STATE_SELECT;
			}
		}
	}

	@Override
	public void mouseReleased(int x, int y, MouseEvent e)
	{
		if (mode == STATE_MOVE)
		{
			dragSelection(x, y);
		}
		else if (mode == STATE_SELECT)
		{
			resizeSelection(x, y);
			zoomToRect(selection);
		}
		mode = STATE_IDLE;
	}

	@Override
	public void mouseDragged(int x, int y, MouseEvent e)
	{
		if (mode == STATE_MOVE)
		{
			dragSelection(x, y);
		}
		else if (mode == STATE_SELECT)
		{
			resizeSelection(x, y);
			// While selecting, visibleRect temporarily shows the rubber band; zoomToRect or the
			// viewport listener resets it afterwards.
			visibleRect.setRect(selection);
			canvas.repaint();
		}
	}

	private void dragSelection(int x, int y)
	{
		// Clamping uses the full size, so the rectangle stays inside the content: with content 840
		// wide, width 300 and x minus anchor = 600, x becomes 840 − 300 = 540.
		selection.x = clampX(x - anchorX, selection.width);
		selection.y = clampY(y - anchorY, selection.height);
		scrollTo(selection);
	}

	private void resizeSelection(int x, int y)
	{
		double mx = clampX(x, 0);
		double my = clampY(y, 0);
		// Width and height are kept non-negative whichever side of the anchor the pointer is on:
		// anchor 100 with pointer 40 gives x 40, width 60.
		if (anchorX >= x)
		{
			selection.x = mx;
			selection.width = anchorX - mx;
		}
		else
		{
			selection.x = anchorX;
			selection.width = mx - anchorX;
		}
		if (anchorY >= my)
		{
			selection.y = my;
			selection.height = anchorY - my;
		}
		else
		{
			selection.y = anchorY;
			selection.height = my - anchorY;
		}
	}

	// Keeps a span of the given width inside the content width
	private double clampX(double x, double width)
	{
		int cw = getContentWidth();
		// A span wider than the content, or a negative start, snaps to 0; a span past the right
		// edge is pulled back so it ends at the edge.
		if ((x < 0) || (width > cw))
		{
			x = 0;
		}
		else if ((x + width) > cw)
		{
			x = cw - width;
		}
		return x;
	}

	// Keeps a span of the given height inside the content height
	private double clampY(double y, double height)
	{
		int ch = getContentHeight();
		if ((y < 0) || (height > ch))
		{
			y = 0;
		}
		else if ((y + height) > ch)
		{
			y = ch - height;
		}
		return y;
	}

	@Override
	public void keyPressed(KeyEvent ev)
	{
		switch (ev.getKeyCode())
		{
			case KeyEvent.VK_UP:
			{
				// Scrolls by one step or by the remaining distance to the top, whichever is
				// smaller; the key is consumed even when already at the edge.
				double vy = visibleRect.getMinY();
				if (vy > 0)
				{
					selection.setRect(visibleRect);
					selection.y -= Math.min(vy, (double) step);
					scrollTo(selection);
				}
				ev.consume();
				break;
			}
			case KeyEvent.VK_DOWN:
			{
				double vy = visibleRect.getMaxY();
				int ch = getContentHeight();
				if (vy < ch)
				{
					selection.setRect(visibleRect);
					selection.y += Math.min(ch - vy, (double) step);
					scrollTo(selection);
				}
				ev.consume();
				break;
			}
			case KeyEvent.VK_LEFT:
			{
				double vx = visibleRect.getMinX();
				if (vx > 0)
				{
					selection.setRect(visibleRect);
					selection.x -= Math.min(vx, (double) step);
					scrollTo(selection);
				}
				ev.consume();
				break;
			}
			case KeyEvent.VK_RIGHT:
			{
				double vx = visibleRect.getMaxX();
				int cw = getContentWidth();
				if (vx < cw)
				{
					selection.setRect(visibleRect);
					selection.x += Math.min(cw - vx, (double) step);
					scrollTo(selection);
				}
				ev.consume();
				break;
			}
			case KeyEvent.VK_EQUALS:
			case KeyEvent.VK_PLUS:
			{
				selection.setRect(visibleRect);
				// Doubles the rectangle around its centre and halves the scale: 200×100 at
				// (300,200) becomes 400×200 at (200,150), clamped to the content.
				double hw = selection.width * 0.5;
				double hh = selection.height * 0.5;
				selection.x = clampX(selection.x - hw, selection.width * 2.0);
				selection.y = clampY(selection.y - hh, selection.height * 2.0);
				scrollToWithZoom(selection, getZoom() * 0.5);
				ev.consume();
				break;
			}
			case KeyEvent.VK_MINUS:
			{
				selection.setRect(visibleRect);
				// Allowed only when half the rectangle is still at least one step in both
				// directions; the centred half, e.g. (350,225) for 200×100 at (300,200), is shown
				// at double scale.
				if ((selection.width / 2.0 >= step) && (selection.height / 2.0 >= step))
				{
					selection.x += selection.width * 0.25;
					selection.y += selection.height * 0.25;
					scrollToWithZoom(selection, getZoom() * 2.0);
				}
				ev.consume();
				break;
			}
		}
	}

	private void scrollTo(Rectangle2D r)
	{
		// Board units are multiplied by the scale and truncated to whole viewport pixels.
		double zoom = view.getScale();
		viewport.setViewPosition(new Point((int) (r.getX() * zoom), (int) (r.getY() * zoom)));
	}

	private void scrollToWithZoom(Rectangle2D r, double zoom)
	{
		// The scale is set first so the pixel position is computed for the new scale.
		view.setScale(zoom);
		viewport.setViewPosition(new Point((int) (r.getX() * zoom), (int) (r.getY() * zoom)));
	}

	private void zoomToRect(Rectangle2D r)
	{
		// A rectangle under one step in either direction counts as a click, and only visibleRect
		// is restored from the viewport.
		if ((r.getWidth() < step) || (r.getHeight() < step))
		{
			updateVisibleRect();
		}
		else
		{
			double zoom = view.getScale();
			// The smaller ratio fits the whole rectangle: viewport 800×600 and rectangle 400×200
			// give ratios 2 and 3, so the scale becomes 2.
			double sw = viewport.getWidth() / r.getWidth();
			double sh = viewport.getHeight() / r.getHeight();
			double factor = Math.min(sw, sh);
			if (factor != zoom)
			{
				zoom = factor;
				view.setScale(zoom);
			}
			viewport.setViewPosition(new Point((int) (r.getX() * zoom), (int) (r.getY() * zoom)));
		}
	}

	// -------------------------------------------------------------------------------------------------------------------
	//
	// MISC
	//
	// -------------------------------------------------------------------------------------------------------------------

	void updateVisibleRect()
	{
		double zoom = view.getScale();
		// Negating the view position and dividing by scale gives board units: position
		// (−420,−210), scale 2 and viewport 800×600 give (210,105) with size 400×300.
		visibleRect.setRect(-view.getX() / zoom, -view.getY() / zoom, viewport.getWidth() / zoom, viewport.getHeight() / zoom);
		canvas.repaint();
	}
}
