/*
 * Keeps one shared TrackPainter over a SwingCanvas that the icons in this package draw through. A
 * paint runs getInstance, then begin, optionally setCentered or setSize to place the origin, then
 * drawing through getPainter, then end, which disposes the Graphics and resets the canvas. Every
 * caller shares the canvas and the IconBounds, so each begin must be closed by end before the next
 * paint starts.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Graphics;

import javax.swing.UIManager;

import nl.gallafen.swing.ColorUtils;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.TrackPainter;

public final class IconContext {

	// Dark theme when the list background is dark.
	public static final Theme theme =
			ColorUtils.isDark(UIManager.getColor("List.background"))
			? Theme.DARK : Theme.CLASSIC;

	private static IconContext instance;

	private final TrackPainter canvas;

	private final IconBounds bounds;

	public static IconContext getInstance() {
		if (instance == null) {
			instance = new IconContext();
		}
		// The theme is reapplied on every call, not only when the instance is first created.
		instance.canvas.setTheme(theme);
		return instance;
	}

	private IconContext() {
		canvas = TrackPainter.create(new SwingCanvas());
		bounds = new IconBounds();
	}

	public Painter getPainter() {
		return canvas;
	}

	public void begin(Graphics g, int x, int y, double scale) {
    	SwingCanvas ctx = (SwingCanvas) canvas.getGraphics();
    	ctx.setGraphics(GraphicsUtils.antialiasedCopy(g));
    	ctx.setPosition(x, y);
    	ctx.setScale(scale);
    	canvas.setScale(scale);
	}

	public void setCentered() {
    	SwingCanvas ctx = (SwingCanvas) canvas.getGraphics();
    	double origin = 0.5 * canvas.getGridSize();
    	ctx.setOrigin(origin, origin);
	}

	public void setSize(double width, double height) {
    	SwingCanvas ctx = (SwingCanvas) canvas.getGraphics();
    	double minimum = 0.5 * canvas.getGridSize();
    	// The origin is half the given size but never less than half a grid cell; if getGridSize
    	// returns 21, width 10 gives max(5, 10.5) = 10.5.
    	width = Math.max(0.5 * width, minimum);
    	height = Math.max(0.5 * height, minimum);
    	ctx.setOrigin(width, height);
	}

	public void end() {
		// Dispose of the graphics and reset the canvas.
    	SwingCanvas ctx = (SwingCanvas) canvas.getGraphics();
    	ctx.getGraphics().dispose();
    	ctx.reset();
	}

	// Pixel size of the given number of grid cells.
	public static int scaled(double units) {
		return (int) Math.ceil(21.0 * units);
	}

	/**
	 * Each call returns the same IconBounds object, so a Bounds returned earlier changes too.
	 */
	public Bounds setCells(int nCells) {
		bounds.setCells(nCells);
		return bounds;
	}

	public Bounds setGrid(int nHorizontal, int nVertical) {
		bounds.setGrid(nHorizontal, nVertical);
		return bounds;
	}

}
