package nl.gallafen.train.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.RenderHintComponent;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.util.Messages;

public final class SpeedGauge extends RenderHintComponent {

	/** Serial version UID */
	private static final long serialVersionUID = -4948751034509750913L;

	private static final String desiredLabel = Messages.getString("speed.desired");

	private static final String actualLabel = Messages.getString("speed.actual");

	private static final Color scaleColor = Color.BLACK;

	private static final Color textColor = new Color(0, 0, 128);

	private static final Color centerColor = Color.DARK_GRAY;

	private static final Color whiteColor = Color.WHITE;

	private static final Color grayBackground = new Color(224, 224, 224);

	private static final Color dimRed = new Color(192, 0, 0);

	private static final Color pointerRed = Color.RED;

	private static final Color actualArcColor = new Color(0xfb, 0xb1, 57);

	private static final Color desiredArcColor = new Color(0xee, 0x33, 0x38);

	private static final Color panelColor = new Color(240, 240, 240);

	private static final Font labelFont = new Font("Arial", Font.PLAIN, 15);

	private static final Font valueFont = labelFont.deriveFont(20.0f);

	private static final float strokeWidth = 4F;

	private static final Stroke roundStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, 0);

	private static final Stroke flatStroke = new BasicStroke(strokeWidth, 0, 0);

	private static final Stroke tickStroke = new BasicStroke(2F, 0, 0);

	private static final float dialSize = 200F;

	private static final float dialRadius = dialSize / 2;

	/**
	 * The value box and the unit label sit half a radius below and above the centre.
	 */
	private static final float displayOffset = dialRadius / 2;

	private static final float centerDotRadius = 10F;

	private static final float pointerLength = 20F;

	private static final float pointerWidth = 4;

	private static final float valueBoxWidth = 70F;

	private static final float valueBoxHeight = 55F;

	/**
	 * The scale covers 270 degrees, leaving a 90 degree gap at the bottom of the dial.
	 */
	private static final double sweepDegrees = 270D;

	private static final double startDegrees = 225D;

	/**
	 * 270 degrees in radians (3π/2); must stay in step with sweepDegrees.
	 */
	private static final double sweepRadians = 4.71238898038469;

	/**
	 * 225 degrees in radians (5π/4), the angle of the zero mark; must stay in step with
	 * startDegrees.
	 */
	private static final double startRadians = 3.9269908169872414;

	private static final int tickCount = 12;

	private static final Shape dialShape = new Ellipse2D.Double(-dialRadius, -dialRadius, dialSize, dialSize);

	/**
	 * Drawn clockwise (negative extent) from 225 degrees, so zero is at lower left and the maximum
	 * at lower right.
	 */
	private static final Shape scaleArc = new Arc2D.Double(-dialRadius, -dialRadius, dialSize, dialSize, startDegrees, -sweepDegrees, Arc2D.OPEN);

	private static final Shape centerDot = new Ellipse2D.Float(-centerDotRadius, -centerDotRadius, 2 * centerDotRadius, 2 * centerDotRadius);

	/**
	 * One label and one major tick per division boundary, so tickCount + 1 entries; minor ticks
	 * sit between them, so tickCount entries.
	 */
	private static final Point2D[] labelPoints = new Point2D.Double[tickCount + 1];

	private static final Line2D[] majorTicks = new Line2D.Double[tickCount + 1];

	private static final Line2D[] minorTicks = new Line2D.Double[tickCount];

	private static final RoundRectangle2D valueBox = new RoundRectangle2D.Float(-valueBoxWidth / 2, displayOffset - valueBoxHeight / 2, valueBoxWidth,
			valueBoxHeight, 16, 16);

	private static final GeneralPath needle = new GeneralPath();

	static {
		// The needle points straight up (negative y) from the pivot with a rounded tail below it;
		// paintContent rotates it into place.
		needle.moveTo(-pointerWidth, 0);
		needle.lineTo(0, -pointerLength * 4.5f);
		needle.lineTo(pointerWidth, 0);
		needle.quadTo(pointerWidth, pointerLength, 0, pointerLength);
		needle.quadTo(-pointerWidth, pointerLength, -pointerWidth, 0);
		needle.closePath();
	}

	static {
		double tickAngle;
		double tickX, tickY;
		for (int i = 0; i <= tickCount; i++) {
			// Standard math angle running clockwise from the start; y is negated because screen y
			// grows downwards. Example: i = 6 gives 225 - 135 = 90 degrees, the top of the dial.
			tickAngle = startRadians - (i * sweepRadians) / tickCount;
			tickX = Math.cos(tickAngle) * dialRadius;
			tickY = -Math.sin(tickAngle) * dialRadius;
			// Major ticks run from the rim inward to 90% of the radius, and labels sit at 77%.
			majorTicks[i] = new Line2D.Double(tickX, tickY, tickX * 0.9, tickY * 0.9);
			labelPoints[i] = new Point2D.Double(tickX * 0.77, tickY * 0.77);
		}

		// Recomputes the same major ticks and labels as the loop above; the result is unchanged.
		for (int i = 0; i <= tickCount; i++) {
			tickAngle = startRadians - (i * sweepRadians) / tickCount;
			tickX = Math.cos(tickAngle) * dialRadius;
			tickY = -Math.sin(tickAngle) * dialRadius;
			majorTicks[i] = new Line2D.Double(tickX, tickY, tickX * 0.9, tickY * 0.9);
			labelPoints[i] = new Point2D.Double(tickX * 0.77, tickY * 0.77);
		}
		for (int i = 0; i < tickCount; i++) {
			// The half step puts each minor tick midway between two major ticks, from 95% to 90%
			// of the radius.
			tickAngle = startRadians - ((i + 0.5) * sweepRadians) / tickCount;
			tickX = Math.cos(tickAngle) * dialRadius;
			tickY = -Math.sin(tickAngle) * dialRadius;
			minorTicks[i] = new Line2D.Double(tickX * 0.95, tickY * 0.95, tickX * 0.9, tickY * 0.9);
		}
	}

	private final Arc2D actualArc;

	private final Arc2D desiredArc;

	private final NumberEnumFormatter model;

	private final ChangeListener modelListener;

	private boolean minorTicksVisible = true;

	private int scaleMax;

	private float rangeValue = Float.NaN;

	/**
	 * Negative means no value: the needle is hidden and the value box shows "-".
	 */
	private float actualValue = -1;

	private float desiredValue = -1;

	private float actualPosition = 0;

	private float desiredPosition = 0;

	/**
	 * Construct a speedometer.
	 *
	 * @param params
	 *            Converts and formats the displayed values
	 */
	public SpeedGauge(NumberEnumFormatter params) {
		this(params, 200F);
	}

	/**
	 * Construct a new speedometer
	 *
	 * @param params
	 *            Converts and formats the displayed values
	 * @param range
	 *            The range of values
	 */
	public SpeedGauge(NumberEnumFormatter params, float range) {
		model = params;

		// Radius 97 keeps the 4 px arcs just inside the 100 px scale rim. Both start at 225 - 270
		// = -45 degrees, the maximum end, with zero extent until positions are set.
		desiredArc = new Arc2D.Double(-97D, -97D, 194D, 194D, startDegrees - sweepDegrees, 0D, Arc2D.OPEN);
		actualArc = new Arc2D.Double(-97D, -97D, 194D, 194D, startDegrees - sweepDegrees, 0D, Arc2D.OPEN);
		setRange(range);
		// A non-null tooltip text registers the component with the tooltip manager, so
		// getToolTipText(MouseEvent) is asked for each hover.
		setToolTipText("");
		setFocusable(false);
		// Any change in the formatter's units or scaling recalculates the scale and arcs; dispose
		// must be called to remove this listener.
		modelListener = new GaugeRepainter(this);
		model.addListener(modelListener);
	}

	@Override
	public boolean isFocusable() {
		return super.isFocusable();
	}

	public void refresh() {
		updateScale();
		updateArcs();
		repaint();
	}

	public void dispose() {
		model.removeListener(modelListener);
	}

	/**
	 * Sets the range for the gauge.
	 *
	 * @param range
	 *            The range of the gauge.
	 */
	public void setRange(float range) {
		// Arcs are only recomputed when the rounded scale maximum actually changes, not on every
		// range change.
		if (rangeValue != range) {
			this.rangeValue = range;
			if (updateScale()) {
				updateArcs();
				repaint();
			}
		}
	}

	/**
	 * Sets the actual value shown by the needle. A negative value hides the needle.
	 *
	 * @param value
	 *            The actual value of the gauge.
	 */
	public void setActualValue(float value) {
		if (actualValue != value) {
			actualValue = value;
			repaint();
		}

	}

	/**
	 * Sets the desired value for the speedometer.
	 *
	 * @param value
	 *            The desired value of the gauge.
	 */
	public void setDesiredValue(float value) {
		if (desiredValue != value) {
			desiredValue = value;
			repaint();
		}

	}

	/**
	 * Sets the desired and actual value for the speedometer.
	 *
	 * @param desired
	 *            The desired value of the gauge.
	 * @param actual
	 *            The actual value of the gauge.
	 */
	public void setValues(float desired, float actual) {
		if (desiredValue != desired || actualValue != actual) {
			desiredValue = desired;
			actualValue = actual;
			repaint();
		}
	}

	/**
	 * Sets the top speed of the scale; the same as {@link #setRange(float)}.
	 *
	 * @param value
	 *            The range of the gauge.
	 */
	public void setValue(float value) {
		setRange(value);
	}

	/**
	 * Sets the desired and actual value; the same as {@link #setValues(float, float)}.
	 *
	 * @param desired
	 *            The desired value of the gauge.
	 * @param actual
	 *            The actual value of the gauge.
	 */
	public void setValue(float desired, float actual) {
		setValues(desired, actual);
	}

	/**
	 * Sets the desired and the actual value to the same value.
	 *
	 * @param value
	 *            The value of the gauge.
	 */
	public void setValueBoth(float value) {
		setValues(value, value);
	}

	/**
	 * Sets the desired position for the speedometer.
	 *
	 * @param value
	 *            The desired position.
	 */
	public void setDesiredPosition(float value) {
		if (desiredPosition != value) {
			desiredPosition = value;
			updateDesiredArc();
			repaint();
		}
	}

	/**
	 * Sets the actual position for the speedometer.
	 *
	 * @param value
	 *            The actual position.
	 */
	public void setActualPosition(float value) {
		if (actualPosition != value) {
			actualPosition = value;
			updateActualArc();
			repaint();
		}
	}

	/**
	 * Sets the actual and desired position for the speedometer.
	 *
	 * @param actual
	 *            The actual position.
	 * @param desired
	 *            The desired position.
	 */
	public void setPositions(float actual, float desired) {
		if (actualPosition != actual || desiredPosition != desired) {
			actualPosition = actual;
			desiredPosition = desired;
			updateArcs();
			repaint();
		}
	}

	/**
	 * Sets the speed shown by the needles; the same as {@link #setValues(float, float)}.
	 */
	public void setSpeed(float desired, float actual) {
		setValues(desired, actual);
	}

	/**
	 * Sets the two marked positions of the scale; the same as {@link #setPositions(float, float)}.
	 */
	public void setMarkers(float actual, float desired) {
		setPositions(actual, desired);
	}

	/**
	 * Sets the speed the scale reaches; the same as {@link #setRange(float)}.
	 */
	public void setSpeedMarker(float range) {
		setRange(range);
	}

	private void updateActualArc() {
		float desiredGauge = model.convert(desiredPosition);
		float desiredPos = Math.min(desiredGauge, scaleMax);
		float actualGauge = model.convert(actualPosition);
		float actualPos = Math.min(actualGauge, scaleMax);
		// Degrees along the scale, capped at the maximum. Example: 45 on a 60 scale gives 45 * 270
		// / 60 = 202.5 degrees.
		final double desiredDegrees = desiredPos * sweepDegrees / scaleMax;
		final double actualDegrees = actualPos * sweepDegrees / scaleMax;

		// The actual arc starts at the actual position and runs clockwise back to the desired
		// position; the extent is negative-free only while actual exceeds desired.
		actualArc.setAngleStart(startDegrees - actualDegrees);
		actualArc.setAngleExtent(actualDegrees - desiredDegrees);
	}

	private void updateDesiredArc() {
		float desiredGauge = model.convert(desiredPosition);
		float desiredPos = Math.min(desiredGauge, scaleMax);
		final double desiredDegrees = desiredPos * sweepDegrees / scaleMax;

		// The desired arc starts at the maximum end (-45 degrees) and runs counter-clockwise back
		// to the desired position, marking the band above it.
		desiredArc.setAngleExtent(sweepDegrees - desiredDegrees);
		// the actual arc keeps its start and runs back to the desired position
		actualArc.setAngleExtent((startDegrees - actualArc.getAngleStart()) - desiredDegrees);
	}

	private void updateArcs() {

		float desiredGauge = model.convert(desiredPosition);
		float desiredPos = Math.min(desiredGauge, scaleMax);
		float actualGauge = model.convert(actualPosition);
		float actualPos = Math.min(actualGauge, scaleMax);

		final double desiredDegrees = desiredPos * sweepDegrees / scaleMax;
		final double actualDegrees = actualPos * sweepDegrees / scaleMax;

		actualArc.setAngleStart(startDegrees - actualDegrees);
		actualArc.setAngleExtent(actualDegrees - desiredDegrees);
		desiredArc.setAngleExtent(sweepDegrees - desiredDegrees);
	}

	/**
	 * Update the scale to the desired range.
	 *
	 * @return <code>true</code> if the scale was updated.
	 */
	private boolean updateScale() {
		// The scale maximum is 60 doubled until it reaches the range in display units: 60, 120,
		// 240 and so on. Example: 200 gives 240. Zero or negative ranges stay at 60.
		final float actualScale = model.convert(rangeValue);
		int newScale = 60;
		while (newScale < actualScale)
			newScale *= 2;
		if (scaleMax != newScale) {
			scaleMax = newScale;
			return true;
		}
		return false;
	}

	public boolean isMinorTicksVisible() {
		return minorTicksVisible;
	}

	public void setMinorTicksVisible(boolean minorTicksVisible) {
		this.minorTicksVisible = minorTicksVisible;
	}

	@Override
	protected void paintContent(Graphics2D g, Rectangle bounds) {
		Stroke oldStroke = g.getStroke();

		final int renderWidth = getWidth();
		final int renderHeight = getHeight();
		final int minExtent = Math.min(renderWidth, renderHeight);

		final float dp = model.convert(desiredPosition);
		final float ap = model.convert(actualPosition);

		g.translate(renderWidth / 2D, renderHeight / 2D);

		// Maps the 200 unit dial onto the smaller side of the panel with a 4 px margin on each
		// side.
		g.scale((minExtent - 8) / dialSize, (minExtent - 8) / dialSize);

		// The dial turns gray when neither value is positive, showing that there is no live data.
		g.setPaint((actualValue > 0 || desiredValue > 0) ? whiteColor : grayBackground);

		g.fill(dialShape);

		// The desired band is drawn only when the desired position lies strictly inside the scale.
		if (dp > 0f && dp < scaleMax) {
			g.setPaint(desiredArcColor);
			g.setStroke(flatStroke);
			g.draw(desiredArc);
		}
		// The actual arc is drawn only below the desired position, matching the extent that
		// updateArcs computes.
		if (ap > 0f && ap < dp) {
			g.setPaint(actualArcColor);
			g.setStroke(flatStroke);
			g.draw(actualArc);
		}

		g.setStroke(roundStroke);
		g.setPaint(scaleColor);
		g.draw(scaleArc);

		g.setStroke(flatStroke);

		for (int i = 0; i <= tickCount; i++) {
			g.draw(majorTicks[i]);
		}
		if (minorTicksVisible) {
			g.setStroke(tickStroke);
			for (int i = 0; i < tickCount; i++) {
				g.draw(minorTicks[i]);
			}
		}
		// Restore the stroke before drawing text and the needle, which use the caller's stroke.
		g.setStroke(oldStroke);

		FontMetrics gm = g.getFontMetrics(labelFont);
		g.setFont(labelFont);
		g.setPaint(textColor);
		for (int i = 0; i <= tickCount; i++) {
			final Point2D pt = labelPoints[i];
			// Integer labels; the scale maximum is a multiple of 60, so dividing by 12 always
			// comes out whole. Example: 240 gives 0, 20, ..., 240.
			final String txt = Integer.toString(i * scaleMax / tickCount);
			g.drawString(txt, (float) (pt.getX() - gm.stringWidth(txt) / 2D), (float) (pt.getY() + gm.getAscent() / 2D));
		}
		final String str = model.getUnit().getSymbol();
		g.drawString(str, -gm.stringWidth(str) / 2f, -displayOffset + gm.getAscent());
		g.setPaint(centerColor);
		g.fill(centerDot);

		g.setPaint(panelColor);
		g.fill(valueBox);

		gm = g.getFontMetrics(valueFont);
		g.setFont(valueFont);
		String desiredDisplay = (desiredValue < 0 ? "-" : model.format(desiredValue, false));
		String actualDisplay = (actualValue < 0 ? "-" : model.format(actualValue, false));
		final int ymax = gm.getHeight();
		// Centres two text rows vertically in the value box: desired on top, actual below.
		final float rowy = (float) ((valueBox.getHeight() - 2 * ymax) / 2D + gm.getAscent() + valueBox.getY());

		g.setPaint(textColor);
		g.drawString(desiredDisplay, -gm.stringWidth(desiredDisplay) / 2f, rowy);
		g.drawString(actualDisplay, -gm.stringWidth(actualDisplay) / 2f, rowy + ymax);
		if (actualValue >= 0) {
			float speedToDraw = model.convert(actualValue);
			// The needle turns bright red when speed exceeds the desired position, or the scale
			// maximum when no desired position is set. This is tested before clamping, so
			// overspeed still shows.
			boolean fault = (dp > 0 ? (speedToDraw > dp) : (speedToDraw > scaleMax));
			if (speedToDraw > scaleMax)
				speedToDraw = scaleMax;
			// Rotation is applied last, because every drawing after it would be rotated as well.
			final double speedAngle = angleFor(speedToDraw);
			g.setPaint(fault ? pointerRed : dimRed);
			g.rotate(speedAngle);
			g.fill(needle);
			g.setPaint(scaleColor);
			g.draw(needle);
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		final int eventX = event.getX();
		final int eventY = event.getY();
		final int renderWidth = getWidth();
		final int renderHeight = getHeight();

		final int minExtent = Math.min(renderWidth, renderHeight);

		// Inverts the paint transform, which scales both axes by the smaller side of the panel.
		if (valueBox.contains(dialSize * (eventX - renderWidth / 2.0) / (minExtent - 8), dialSize * (eventY - renderHeight / 2.0) / (minExtent - 8))) {
			StringBuilder buffer = new StringBuilder(128);
			buffer.append("<html>");
			appendLabel(buffer, desiredLabel);
			buffer.append(desiredValue < 0 ? "-" : model.format(desiredValue, false));
			model.appendClose(buffer);
			buffer.append("<br>");
			appendLabel(buffer, actualLabel);
			buffer.append(actualValue < 0 ? "-" : model.format(actualValue, false));
			model.appendClose(buffer);
			buffer.append("</html>");
			return buffer.toString();
		}
		return null;
	}

	private static void appendLabel(StringBuilder buffer, String text) {
		buffer.append("<b>").append(text).append("</b>").append(" = ");
	}

	private double angleFor(float scale) {
		// Rotation for the upward-pointing needle, clockwise from its start. Zero rotates it by
		// 225 degrees, pointing at the lower left; the maximum adds 270 more.
		return startRadians + (scale * sweepRadians) / scaleMax;
	}
}
