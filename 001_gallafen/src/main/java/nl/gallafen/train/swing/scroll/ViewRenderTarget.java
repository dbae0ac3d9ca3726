package nl.gallafen.train.swing.scroll;

import java.awt.Graphics2D;
import java.awt.Shape;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.GraphicsContext;
import nl.gallafen.graphics.PaintColor;
import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.ui.common.RenderTarget;
import nl.gallafen.train.ui.common.ViewTheme;

/**
 * Where a switchboard view lets its tool paint: the scaled graphics of the view, the area to
 * paint in content units, and the colours of the visible area taken from the theme's accent.
 */
final class ViewRenderTarget implements RenderTarget, ViewTheme {

	/** Opacity of the fill of the visible area, so the board stays readable below it. */
	private static final int FILL_ALPHA = 0x40;

	private final GraphicsContext graphics;
	private final Shape clip;
	private final PaintColor viewFill;
	private final PaintColor viewBorder;

	ViewRenderTarget(Graphics2D g, Theme theme, Shape clip) {
		SwingCanvas canvas = new SwingCanvas();
		canvas.setGraphics(g);
		this.graphics = new GraphicsContext(canvas);
		this.clip = clip;
		Color2 accent = theme.accent();
		this.viewFill = new PaintColor(Color2.ofArgb(FILL_ALPHA, accent.getRed(), accent.getGreen(),
				accent.getBlue()));
		this.viewBorder = new PaintColor(accent);
	}

	@Override
	public ViewTheme getTheme() {
		return this;
	}

	@Override
	public GraphicsContext getGraphics() {
		return graphics;
	}

	@Override
	public Shape getClip() {
		return clip;
	}

	@Override
	public PaintColor getViewFill() {
		return viewFill;
	}

	@Override
	public PaintColor getViewBorder() {
		return viewBorder;
	}
}
