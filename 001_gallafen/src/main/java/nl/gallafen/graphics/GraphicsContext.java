package nl.gallafen.graphics;

/**
 * Paints on a canvas with a current colour and paint mode.
 */
public final class GraphicsContext {
	private final Canvas canvas;
	private PaintMode mode = PaintMode.NORMAL;

	public GraphicsContext(Canvas canvas) {
		this.canvas = canvas;
	}

	public PaintMode getMode() {
		return mode;
	}

	public void setMode(PaintMode mode) {
		this.mode = mode;
	}

	public void setColor(PaintColor color) {
		canvas.setColor(color.getColor());
	}

	public void fillRect(double x, double y, double width, double height) {
		canvas.fillRect(x, y, width, height);
	}

	public void drawRect(double x, double y, double width, double height) {
		canvas.drawRect(x, y, width, height);
	}
}
