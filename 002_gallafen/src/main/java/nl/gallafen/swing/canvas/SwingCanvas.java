package nl.gallafen.swing.canvas;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayDeque;
import java.util.Deque;

import nl.gallafen.graphics.Bounds;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.graphics.TextMetrics;
import nl.gallafen.swing.ColorCache;

/**
 * Canvas that draws with Java2D on the Graphics2D it is given. The position, scale and origin
 * set on it make up the transform that resetTransform returns to.
 */
public class SwingCanvas implements Canvas {

	private final ColorCache colors = new ColorCache();

	private final Deque<SavedState> saved = new ArrayDeque<>();

	private Graphics2D graphics;

	private AffineTransform base = new AffineTransform();

	private Path2D.Double path = new Path2D.Double();

	private Color2 color;

	private Stroke stroke;

	private Font2 font;

	private double alpha = 1.0;

	public Graphics2D getGraphics() {
		return graphics;
	}

	public void setGraphics(Graphics2D graphics) {
		this.graphics = graphics;
		base = graphics.getTransform();
	}

	/**
	 * Moves the drawing to the given pixel position of the graphics.
	 */
	public void setPosition(int x, int y) {
		graphics.translate(x, y);
		base = graphics.getTransform();
	}

	public void setScale(double scale) {
		graphics.scale(scale, scale);
		base = graphics.getTransform();
	}

	/**
	 * Moves the origin to the given point, in scaled units.
	 */
	public void setOrigin(double x, double y) {
		graphics.translate(x, y);
		base = graphics.getTransform();
	}

	/**
	 * Forgets the color, stroke, font, alpha, path and saved states, so the next drawing starts
	 * from nothing.
	 */
	public void reset() {
		color = null;
		stroke = null;
		font = null;
		alpha = 1.0;
		path = new Path2D.Double();
		saved.clear();
	}

	public Color2 getColor() {
		return color;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public Font2 getFont() {
		return font;
	}

	@Override
	public void clear() {
		final Rectangle2D area = graphics.getClipBounds();
		if (area != null) {
			graphics.clearRect((int) area.getX(), (int) area.getY(), (int) Math.ceil(area.getWidth()),
					(int) Math.ceil(area.getHeight()));
		}
	}

	@Override
	public void dispose() {
		graphics.dispose();
	}

	@Override
	public void beginFrame() {
		path = new Path2D.Double();
	}

	@Override
	public void endFrame() {
		flush();
	}

	@Override
	public void flush() {
		// Java2D draws at once: nothing is held back.
	}

	@Override
	public void save() {
		saved.push(new SavedState(graphics.getTransform(), graphics.getClip(), color, stroke, font, alpha));
	}

	@Override
	public void restore() {
		final SavedState state = saved.poll();
		if (state == null) {
			return;
		}
		graphics.setTransform(state.transform);
		graphics.setClip(state.clip);
		if (state.color != null) {
			setColor(state.color);
		}
		color = state.color;
		if (state.stroke != null) {
			setStroke(state.stroke);
		}
		stroke = state.stroke;
		if (state.font != null) {
			setFont(state.font);
		}
		font = state.font;
		setAlpha(state.alpha);
	}

	@Override
	public void beginPath() {
		path = new Path2D.Double();
	}

	@Override
	public void closePath() {
		path.closePath();
	}

	@Override
	public void fillPath() {
		graphics.fill(path);
	}

	@Override
	public void strokePath() {
		graphics.draw(path);
	}

	@Override
	public void moveTo(double x, double y) {
		path.moveTo(x, y);
	}

	@Override
	public void lineTo(double x2, double y2) {
		path.lineTo(x2, y2);
	}

	@Override
	public void cubicTo(double cp1x, double cp1y, double cp2x, double cp2y, double x2, double y2) {
		path.curveTo(cp1x, cp1y, cp2x, cp2y, x2, y2);
	}

	@Override
	public void curveTo(double cpx, double cpy, double controlPx, double controlPy, double endPx, double endPy) {
		path.curveTo(cpx, cpy, controlPx, controlPy, endPx, endPy);
	}

	@Override
	public void quadTo(double cpx, double cpy, double x, double y) {
		path.quadTo(cpx, cpy, x, y);
	}

	/**
	 * Adds the closed four-sided figure through the four points to the path.
	 */
	@Override
	public void quadTo(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x4, y4);
		path.closePath();
	}

	@Override
	public void setAlpha(double alpha) {
		this.alpha = alpha;
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alpha));
	}

	@Override
	public void setLineWidth(double width) {
		setStroke(stroke == null ? Stroke.ofWidth(width) : stroke.withWidth(width));
	}

	@Override
	public void beginLayer() {
		save();
	}

	@Override
	public void endLayer() {
		restore();
	}

	/**
	 * A null colour keeps the current one, as with AWT's graphics.
	 */
	@Override
	public void setColor(Color2 color) {
		if (color == null) {
			return;
		}
		this.color = color;
		graphics.setColor(colors.getColor(color));
	}

	@Override
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
		graphics.setStroke(toStroke(stroke));
	}

	@Override
	public void setFont(Font2 font) {
		this.font = font;
		int style = java.awt.Font.PLAIN;
		if (font.isBold()) {
			style |= java.awt.Font.BOLD;
		}
		if (font.isItalic()) {
			style |= java.awt.Font.ITALIC;
		}
		graphics.setFont(new java.awt.Font(font.getFamily(), style, font.getSize()));
	}

	@Override
	public TextMetrics measureText(String str) {
		final FontMetrics metrics = graphics.getFontMetrics();
		return new TextMetrics() {

			private String text = str;

			@Override
			public void setText(String text) {
				// Ascent and descent are those of the font, whatever the text; the width is that of
				// the text.
				this.text = text;
			}

			@Override
			public double getAscent() {
				return metrics.getAscent();
			}

			@Override
			public double getDescent() {
				return metrics.getDescent();
			}

			@Override
			public double getWidth() {
				return metrics.stringWidth(text);
			}
		};
	}

	@Override
	public void clipTo(Bounds bounds) {
		graphics.clip(new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
	}

	/**
	 * The point given is the top left of the text, as the painters measure it; Java2D draws from
	 * the baseline, one ascent of the font lower.
	 */
	@Override
	public void drawText(String str, double x, double y) {
		graphics.drawString(str, (float) x, (float) (y + graphics.getFontMetrics().getAscent()));
	}

	@Override
	public void drawLine(double x1, double y1, double x2, double y2) {
		graphics.draw(new Line2D.Double(x1, y1, x2, y2));
	}

	@Override
	public void drawRect(double x, double y, double width, double height) {
		graphics.draw(new Rectangle2D.Double(x, y, width, height));
	}

	@Override
	public void fillRect(double x, double y, double width, double height) {
		graphics.fill(new Rectangle2D.Double(x, y, width, height));
	}

	@Override
	public void strokeRect(double x, double y, double w, double h) {
		drawRect(x, y, w, h);
	}

	/**
	 * Fills the slice of the circle around (x, y) with the given radius that starts at the given
	 * part of a turn and spans the other given part; 0.25 and 0.5 fill the left half.
	 */
	@Override
	public void fillArc(double x, double y, double radius, double start, double extent) {
		graphics.fill(arc(x, y, radius, start, extent, Arc2D.PIE));
	}

	/**
	 * Draws the arc of the circle around (x, y) with the given radius, as fillArc fills it.
	 */
	@Override
	public void drawArc(double x, double y, double radius, double start, double extent) {
		graphics.draw(arc(x, y, radius, start, extent, Arc2D.OPEN));
	}

	@Override
	public void fillRoundRect(double x, double y, double width, double height, double arc) {
		graphics.fill(new RoundRectangle2D.Double(x, y, width, height, arc, arc));
	}

	@Override
	public void drawRoundRect(double x, double y, double width, double height, double arc) {
		graphics.draw(new RoundRectangle2D.Double(x, y, width, height, arc, arc));
	}

	@Override
	public void fillOval(double x, double y, double width, double height) {
		graphics.fill(new Ellipse2D.Double(x, y, width, height));
	}

	/**
	 * Fills the slice of the circle around (x, y), as fillArc does.
	 */
	@Override
	public void fillPie(double x, double y, double radius, double start, double extent) {
		fillArc(x, y, radius, start, extent);
	}

	@Override
	public void drawOval(double x, double y, double width, double height) {
		graphics.draw(new Ellipse2D.Double(x, y, width, height));
	}

	@Override
	public void fillCircle(double x, double y, double radius) {
		double diameter = 2 * radius;
		fillOval(x - radius, y - radius, diameter, diameter);
	}

	@Override
	public void drawCircle(double x, double y, double radius) {
		double diameter = 2 * radius;
		drawOval(x - radius, y - radius, diameter, diameter);
	}

	@Override
	public void drawImage(double x, double y, double width, double height, Object image, boolean scaleSmooth) {
		if (!(image instanceof Image)) {
			return;
		}
		final Object hint = graphics.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, scaleSmooth
				? RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		final AffineTransform transform = graphics.getTransform();
		final Image img = (Image) image;
		graphics.translate(x, y);
		graphics.scale(width / img.getWidth(null), height / img.getHeight(null));
		graphics.drawImage(img, 0, 0, null);
		graphics.setTransform(transform);
		if (hint != null) {
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
		}
	}

	@Override
	public void fill() {
		graphics.fill(path);
	}

	@Override
	public void stroke() {
		graphics.draw(path);
	}

	@Override
	public void endPath() {
		path = new Path2D.Double();
	}

	@Override
	public void line(double x1, double y1, double x2, double y2) {
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
	}

	@Override
	public void circle(double x, double y, double radius) {
		append(new Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius));
	}

	@Override
	public void roundRect(double x, double y, double width, double height, double arc) {
		append(new RoundRectangle2D.Double(x, y, width, height, arc, arc));
	}

	@Override
	public void rectangle(double x, double y, double width, double height) {
		append(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * The angle is a fraction of a whole clockwise turn, as the painters give it (a quarter turn is
	 * 0.25); Java2D takes radians.
	 */
	@Override
	public void rotate(double angle) {
		graphics.rotate(angle * 2 * Math.PI);
	}

	@Override
	public void resetTransform() {
		graphics.setTransform(base);
	}

	@Override
	public void mirror() {
		graphics.scale(-1, 1);
	}

	@Override
	public void translate(double dx, double dy) {
		graphics.translate(dx, dy);
	}

	private void append(Shape shape) {
		path.append(shape, false);
	}

	private static Arc2D arc(double x, double y, double radius, double start, double extent, int type) {
		// Parts of a turn become degrees, counted counter-clockwise from east as Java2D does.
		return new Arc2D.Double(x - radius, y - radius, 2 * radius, 2 * radius, 360.0 * start, 360.0 * extent, type);
	}

	private static BasicStroke toStroke(Stroke stroke) {
		final float width = (float) stroke.getWidth();
		final int cap;
		switch (stroke.getCap()) {
		case ROUND:
			cap = BasicStroke.CAP_ROUND;
			break;
		case SQUARE:
			cap = BasicStroke.CAP_SQUARE;
			break;
		default:
			cap = BasicStroke.CAP_BUTT;
		}
		final int join;
		switch (stroke.getJoin()) {
		case MITER:
			join = BasicStroke.JOIN_MITER;
			break;
		case BEVEL:
			join = BasicStroke.JOIN_BEVEL;
			break;
		default:
			join = BasicStroke.JOIN_ROUND;
		}
		final float miter = Math.max(1f, (float) stroke.getMiterLimit());
		switch (stroke.getDashStyle()) {
		case DOTTED:
			return new BasicStroke(width, cap, join, miter, new float[] { width, 2 * width }, 0f);
		case DASHED:
			return new BasicStroke(width, cap, join, miter, new float[] { 3 * width, 3 * width }, 0f);
		default:
			return new BasicStroke(width, cap, join, miter);
		}
	}

	private static final class SavedState {

		final AffineTransform transform;
		final Shape clip;
		final Color2 color;
		final Stroke stroke;
		final Font2 font;
		final double alpha;

		SavedState(AffineTransform transform, Shape clip, Color2 color, Stroke stroke, Font2 font, double alpha) {
			this.transform = transform;
			this.clip = clip;
			this.color = color;
			this.stroke = stroke;
			this.font = font;
			this.alpha = alpha;
		}
	}
}
