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
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.event.ChangeListener;

import nl.gallafen.common.Messages;
import nl.gallafen.common.TimeFormat;
import nl.gallafen.swing.RenderHintComponent;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * A dial to show both the limit and the current speed of a model.
 */
public class SpeedometerPanel extends RenderHintComponent {

	private static final long serialVersionUID = -4948751034509750913L;

	/**
	 * Pattern for the distance readout, with one decimal place.
	 */
	private static final NumberFormat valueFormat = new DecimalFormat(
			"###,##0,000.0");

	private static final String desiredSpeedLabel = Messages.get("speed.desired");

	private static final String realSpeedLabel = Messages.get("speed.real");

	private static final String timeLabel = Messages.get("time");

	private static final String distanceLabel = Messages.get("distance");

	private static final Color blackColor = Color.BLACK;

	private static final Color navyColor = new Color(0, 0, 128);

	private static final Color darkGrayColor = Color.DARK_GRAY;

	private static final Color whiteColor = Color.WHITE;

	private static final Color darkRedColor = new Color(192, 0, 0);

	private static final Color redColor = Color.RED;

	private static final Color amberColor = new Color(251, 177, 57);

	private static final Color orangeRedColor = new Color(238, 51, 56);

	private static final Color panelColor = new Color(240, 240, 240);

	private static final Font labelFont = new Font("Arial", Font.PLAIN, 15);

	private static final Font titleFont = labelFont.deriveFont(18f);

	private static final float borderWidth = 4f;

	private static final Stroke thickStroke = new BasicStroke(borderWidth,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

	private static final Stroke bodyStroke = new BasicStroke(borderWidth,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

	private static final Stroke thinStroke = new BasicStroke(2f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

	/**
	 * All shapes are built in dial units around the origin, 200 across, and are scaled to the
	 * component when painted.
	 */
	private static final float dialSize = 200;

	private static final float outerRadius = dialSize / 2;

	private static final float innerRadius = outerRadius / 2;

	private static final float hubRadius = 10;

	private static final float hubSize = 2 * hubRadius;

	private static final float needleWidth = 4;

	private static final float boxWidth = 75;

	private static final float boxHeight = dialSize * 0.325f;

	/**
	 * The scale spans 270 degrees, starting at 225 degrees, which is lower left, and running
	 * clockwise to -45 degrees.
	 */
	private static final double sweepDegrees = 180 * 1.5;

	private static final double startDegrees = 180 * 1.25;

	/**
	 * Radian equivalents of the degree constants, used for tick positions and needle rotation.
	 */
	private static final double sweepRadians = Math.PI * 1.5;

	private static final double startRadians = Math.PI * 1.25;

	private static final int tickCount = 12;

	private static final Shape faceShape = new Ellipse2D.Double(-outerRadius,
			-outerRadius, dialSize, dialSize);

	private static final Shape outerArc = new Arc2D.Double(-outerRadius,
			-outerRadius, dialSize, dialSize, startDegrees, -sweepDegrees,
			Arc2D.OPEN);

	private static final Shape hubShape = new Ellipse2D.Float(
			-hubRadius, -hubRadius, hubSize, hubSize);

	private static final Point2D[] labelPoints = new Point2D.Double[tickCount + 1];

	private static final Line2D[] majorTicks = new Line2D.Double[tickCount + 1];

	private static final Line2D[] minorTicks = new Line2D.Double[tickCount];

	/**
	 * The readout box sits below the hub, 17.5 units down and 65 units high.
	 */
	private static final RoundRectangle2D readoutBox = new RoundRectangle2D.Float(
			-boxWidth / 2, 17.5f, boxWidth, boxHeight, 16, 16);

	private static final GeneralPath needle = new GeneralPath();

	static {
		// The needle points straight up, 90 units long, with a rounded tail below the hub;
		// painting rotates it into place.
		needle.moveTo(-needleWidth, 0);
		needle.lineTo(0, -90);
		needle.lineTo(needleWidth, 0);
		needle.quadTo(needleWidth, hubSize, 0, hubSize);
		needle.quadTo(-needleWidth, hubSize, -needleWidth, 0);
		needle.closePath();
	}

	static {
		// Major tick i sits at 225 degrees minus i times 22.5 degrees, so 13 ticks cover 270
		// degrees; labels sit at 77% of the radius.
		for (int i = 0; i <= tickCount; i++) {
			double angle = startRadians - i * sweepRadians / tickCount;
			double xCentre = Math.cos(angle) * outerRadius;
			double yCentre = -Math.sin(angle) * outerRadius;

			majorTicks[i] = new Line2D.Double(xCentre, yCentre, xCentre * 0.9,
					yCentre * 0.9);
			labelPoints[i] = new Point2D.Double(xCentre * 0.77, yCentre * 0.77);
		}

		for (int i = 0; i <= tickCount; i++) {
			double angle = startRadians - i * sweepRadians / tickCount;
			double xCentre = Math.cos(angle) * outerRadius;
			double yCentre = -Math.sin(angle) * outerRadius;

			majorTicks[i] = new Line2D.Double(xCentre, yCentre, xCentre * 0.9,
					yCentre * 0.9);
			labelPoints[i] = new Point2D.Double(xCentre * 0.77, yCentre * 0.77);
		}

		// Minor ticks fall halfway between major ticks, so there is one fewer of them.
		for (int i = 0; i < tickCount; i++) {
			double angle = startRadians - (i + 0.5) * sweepRadians / tickCount;
			double xCentre = Math.cos(angle) * outerRadius;
			double yCentre = -Math.sin(angle) * outerRadius;

			minorTicks[i] = new Line2D.Double(xCentre * 0.95, yCentre * 0.95,
					xCentre * 0.9, yCentre * 0.9);
		}
	}

	private Color needleOutlineColor = blackColor;

	private Color textColor = navyColor;

	private Color faceColor = whiteColor;

	private final Color hubFillColor = darkGrayColor;

	private final Color needleFillColor = darkRedColor;

	private final Color alertNeedleColor = redColor;

	private final Color limitArcColor = orangeRedColor;

	private final Color warningArcColor = amberColor;

	private final Arc2D valueArc;

	private final Arc2D limitArc;

	private final DecimalUnitFormatter model;

	private final ChangeListener modelListener;

	private boolean minorTicksVisible = true;

	private int scaleMax;

	private float rawMax = Float.NaN;

	/**
	 * A negative speed means unknown: the readout shows "-" and no needle is drawn.
	 */
	private float realSpeed = -1;

	private float desiredSpeed = -1;

	private float targetValue = 0;

	private float currentValue = 0;

	private double distance;

	private int modeIndex;

	/**
	 * Creates a dial for the indicated model with a maximum of 200 in the
	 * values of the model.
	 * 
	 * @param model
	 *            The model to show in this dial.
	 * 
	 * @see #SpeedometerPanel(DecimalUnitFormatter, float)
	 */
	public SpeedometerPanel(DecimalUnitFormatter model) {
		this(model, 200);
	}

	/**
	 * Creates a dial for the indicated model.
	 * 
	 * @param model
	 *            The model to show in this dial.
	 * @param rawMax
	 *            The maximum value on the scale of this dial in the values of
	 *            the model.
	 */
	public SpeedometerPanel(DecimalUnitFormatter model, float rawMax) {
		this.model = model;

		// Both arcs start at -45 degrees with zero extent, slightly inside the face at radius 97,
		// until updateArcs sets their angles.
		this.limitArc = new Arc2D.Double(-97, -97, 194, 194, -45, 0,
				Arc2D.OPEN);
		this.valueArc = new Arc2D.Double(-97, -97, 194, 194, -45, 0,
				Arc2D.OPEN);

		setRawMax(rawMax);

		setToolTipText("");
		setFocusable(false);

		modelListener = new DialRepaintListener(this);

		this.model.addChangeListener(modelListener);
	}

	/**
	 * Reports itself as focusable only when focus is enabled; the constructor disables it.
	 */
	@Override
	public boolean isFocusable() {
		return super.isFocusable();
	}

	/**
	 * Applies changed to the scale.
	 */
	public void refresh() {
		updateScale();
		updateArcs();
		repaint();
	}

	/**
	 * Must be called when the dial is discarded, otherwise the model keeps a reference to it.
	 */
	public void detach() {
		model.removeChangeListener(modelListener);
	}

	public void setDistance(double distance, int modeIndex) {
		if ((this.distance != distance) || (this.modeIndex != modeIndex)) {
			this.distance = distance;
			this.modeIndex = modeIndex;
			repaint();
		}
	}

	/**
	 * Sets the maximum of the scale of this dial in the values of the model.
	 * 
	 * @param rawMax
	 *            The new maximum.
	 */
	public void setRawMax(float rawMax) {
		if (this.rawMax != rawMax) {
			this.rawMax = rawMax;
			if (updateScale()) {
				updateArcs();
				repaint();
			}
		}
	}

	/**
	 * Sets the actual speed.
	 * 
	 * @param value
	 *            The new speed.
	 */
	public void setRealSpeed(final int value) {
		if (this.realSpeed != value) {
			this.realSpeed = value;
			repaint();
		}
	}

	/**
	 * Sets the desired speed.
	 * 
	 * @param value
	 *            The new speed.
	 */
	public void setDesiredSpeed(final int value) {
		if (this.desiredSpeed != value) {
			this.desiredSpeed = value;
			repaint();
		}
	}

	/**
	 * Sets both speeds.
	 * 
	 * @param desired
	 *            The desired speed.
	 * @param real
	 *            The actual speed.
	 */
	public void setSpeeds(final float desired, final float real) {
		if ((this.desiredSpeed != desired) || (this.realSpeed != real)) {
			this.desiredSpeed = desired;
			this.realSpeed = real;
			repaint();
		}
	}

	/**
	 * Sets the current value, which bounds the highlighted limit area of the
	 * dial.
	 * 
	 * @param newValue
	 *            The new value.
	 */
	public void setCurrentValue(final float newValue) {
		if (this.currentValue != newValue) {
			this.currentValue = newValue;
			updateLimitArc();
			repaint();
		}
	}

	/**
	 * Sets the target value.
	 * 
	 * @param newValue
	 *            The new target value.
	 */
	public void setTargetValue(final float newValue) {
		if (this.targetValue != newValue) {
			this.targetValue = newValue;
			updateValueArc();
			repaint();
		}
	}

	/**
	 * Changes both values for the display. This method is a combination of
	 * {@link #setCurrentValue(float)} and {@link #setTargetValue(float)}.
	 * 
	 * @param targetValue
	 *            The new target value.
	 * @param currentValue
	 *            The new current value.
	 */
	public void setValues(final float targetValue, final float currentValue) {
		if (this.targetValue != targetValue || this.currentValue != currentValue) {
			this.targetValue = targetValue;
			this.currentValue = currentValue;
			updateArcs();
			repaint();
		}
	}

	/**
	 * The warning arc runs from the target angle back toward the limit angle; both values are
	 * capped at scaleMax.
	 */
	private void updateValueArc() {
		final float adaptedValue = Math.min(model.convertForward(currentValue), scaleMax);
		final double targetAngle = Math.min(model.convertForward(targetValue), scaleMax)
				* sweepDegrees / scaleMax;
		final double limitAngle = adaptedValue * sweepDegrees / scaleMax;
		valueArc.setAngleStart(startDegrees - targetAngle);
		valueArc.setAngleExtent(targetAngle - limitAngle);
	}

	/**
	 * The limit arc spans from the current value to the end of the scale; the value arc keeps its
	 * start and only its extent is recomputed.
	 */
	private void updateLimitArc() {
		final double limitAngle = Math.min(model.convertForward(currentValue), scaleMax)
				* sweepDegrees / scaleMax;
		limitArc.setAngleExtent(sweepDegrees - limitAngle);
		// the value arc starts at the target angle
		valueArc.setAngleExtent(startDegrees - valueArc.getAngleStart()
				- limitAngle);
	}

	private void updateArcs() {
		final float adaptedValue = Math.min(model.convertForward(currentValue), scaleMax);
		final double targetAngle = Math.min(model.convertForward(targetValue), scaleMax)
				* sweepDegrees / scaleMax;
		final double limitAngle = adaptedValue * sweepDegrees / scaleMax;
		valueArc.setAngleStart(startDegrees - targetAngle);
		valueArc.setAngleExtent(targetAngle - limitAngle);
		limitArc.setAngleExtent(sweepDegrees - limitAngle);
	}

	/**
	 * The scale maximum is 60 doubled until it reaches the converted raw maximum, e.g. 200 gives
	 * 60, 120, 240, so 240. A NaN maximum leaves it at 60. It returns true only when the maximum
	 * changed.
	 */
	private boolean updateScale() {
		int newScale = 60;
		final float dscale = model.convertForward(rawMax);
		while (newScale < dscale) {
			newScale *= 2;
		}
		if (this.scaleMax != newScale) {
			this.scaleMax = newScale;
			return true;
		}
		return false;
	}

	/**
	 * Returns whether to show minor ticks.
	 * 
	 * @return The visibility of minor ticks.
	 */
	public boolean isMinorTicksVisible() {
		return minorTicksVisible;
	}

	/**
	 * Sets whether to show minor ticks.
	 * 
	 * @param minorTicksVisible
	 *            {@code true} to draw minor tick marks or {@code false} to
	 *            hide.
	 */
	public void setMinorTicksVisible(boolean minorTicksVisible) {
		this.minorTicksVisible = minorTicksVisible;
	}

	/**
	 * Gets the color of this component's face
	 * 
	 * @return the component's face color.
	 * @see #setFaceColor
	 */
	public Color getFaceColor() {
		return faceColor;
	}

	/**
	 * Sets the color of this component's face
	 * 
	 * @param faceColor
	 *            the component's face color
	 * @see #getFaceColor()
	 */
	public void setFaceColor(Color faceColor) {
		this.faceColor = faceColor;
	}

	/**
	 * Gets the outline color of the needle.
	 * 
	 * @return the color used for the needle outline.
	 * @see #setNeedleOutlineColor
	 */
	public Color getNeedleOutlineColor() {
		return needleOutlineColor;
	}

	/**
	 * Sets the outline color of the needle.
	 * 
	 * @param needleOutlineColor
	 *            the color to use for the needle outline.
	 * @see #getNeedleOutlineColor
	 */
	public void setNeedleOutlineColor(Color needleOutlineColor) {
		this.needleOutlineColor = needleOutlineColor;
	}

	/**
	 * Gets the text color
	 * 
	 * @return the current text color
	 * @see #setTextColor
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the text color.
	 * 
	 * @param textColor
	 *            the new text color
	 * @see #getTextColor()
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	@Override
	protected void paintContent(Graphics2D g, Rectangle rect) {
		Stroke stroke = g.getStroke();

		final int width = getWidth();
		final int height = getHeight();
		final int size = Math.min(width, height);
		final float value = model.convertForward(currentValue);
		final float targetValue = model.convertForward(this.targetValue);

		// The origin is moved to the centre and the view scaled so the 200-unit dial plus its
		// border fits the smaller dimension.
		g.translate(width / 2D, height / 2D);
		g.scale((size - 2 * borderWidth) / dialSize,
				(size - 2 * borderWidth) / dialSize);

		g.setPaint(faceColor);
		g.fill(faceShape);

		// The limit arc is drawn only for a value strictly inside the scale; zero means no limit.
		if ((value > 0) && (value < scaleMax)) {
			g.setPaint(limitArcColor);
			g.setStroke(bodyStroke);
			g.draw(limitArc);
		}

		// The warning arc is shown only when the target is positive and below the current limit.
		if ((targetValue > 0) && (targetValue < value)) {
			g.setPaint(warningArcColor);
			g.setStroke(bodyStroke);
			g.draw(valueArc);
		}

		g.setStroke(thickStroke);
		g.setPaint(blackColor);
		g.draw(outerArc);

		g.setStroke(bodyStroke);
		for (int i = 0; i <= tickCount; i++) {
			g.draw(majorTicks[i]);
		}

		if (minorTicksVisible) {
			g.setStroke(thinStroke);
			for (int i = 0; i < tickCount; i++) {
				g.draw(minorTicks[i]);
			}
		}

		// The original stroke is restored before the text is drawn.
		g.setStroke(stroke);
		FontMetrics labelMetrics = g.getFontMetrics(labelFont);
		g.setFont(labelFont);
		g.setPaint(textColor);

		for (int i = 0; i <= tickCount; i++) {
			Point2D point = labelPoints[i];

			// Integer labels, e.g. with scaleMax 240 and 12 ticks each label step is 20.
			String label = Integer.toString(i * scaleMax / tickCount);
			g.drawString(label, (float) (point.getX()
					- labelMetrics.stringWidth(label) / 2d), (float) (point
					.getY() + labelMetrics.getAscent() / 2d));
		}

		// Assumes the model's unit is a SpeedUnit; any other unit type throws ClassCastException.
		String title = ((SpeedUnit) model.getToUnit()).getLabel();

		g.drawString(title, -labelMetrics.stringWidth(title) / 2f, -innerRadius
				+ labelMetrics.getAscent());

		g.setPaint(hubFillColor);
		g.fill(hubShape);

		g.setPaint(panelColor);
		g.fill(readoutBox);

		StringBuilder speedText = new StringBuilder();
		appendValue(speedText, desiredSpeed);
		speedText.append(" / ");
		appendValue(speedText, realSpeed);

		String speed = speedText.toString();

		String time = TimeFormat.format(modeIndex);
		String length = valueFormat.format(distance);

		final int step = labelMetrics.getHeight();
		// The three readout lines are centred vertically inside the box.
		final float y = (float) ((readoutBox.getHeight() - 3 * step) / 2
				+ labelMetrics.getAscent() + readoutBox.getY());

		g.setPaint(textColor);
		g.drawString(speed, -labelMetrics.stringWidth(speed) / 2f, y);
		g.drawString(time, -labelMetrics.stringWidth(time) / 2f, y + step);
		g.drawString(length, -labelMetrics.stringWidth(length) / 2f, y + 2
				* step);

		if (realSpeed >= 0) {
			float valueInRealSpeedScale = model.convertForward(realSpeed);
			// The needle turns to the alert colour when the real speed exceeds the limit, or
			// exceeds the scale when there is no limit. It is then capped at the scale end.
			boolean alert = value > 0 ? valueInRealSpeedScale > value
					: valueInRealSpeedScale > scaleMax;
			if (valueInRealSpeedScale > scaleMax) {
				valueInRealSpeedScale = scaleMax;
			}
			double valueAngle = angleFor(valueInRealSpeedScale);
			g.setPaint(alert ? alertNeedleColor : needleFillColor);
			g.rotate(valueAngle);
			g.fill(needle);
			g.setPaint(needleOutlineColor);
			g.draw(needle);
		}
	}

	private void appendValue(final StringBuilder builder, final float value) {
		if (value < 0) {
			builder.append('-');
		} else {
			model.appendValue(builder, value);
		}
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		final int width = getWidth();
		final int height = getHeight();
		final int size = Math.min(width, height);

		// The mouse point is mapped back to dial units by the smaller side, as the paint transform
		// scales, to test whether it lies inside the readout box.
		if (readoutBox.contains((x - width / 2D) * dialSize
				/ (size - 2 * borderWidth), (y - height / 2D) * dialSize
				/ (size - 2 * borderWidth))) {
			final StringBuilder buffer = new StringBuilder(128);
			buffer.append("<html>");
			appendLabel(buffer, desiredSpeedLabel);
			appendValue(buffer, desiredSpeed);
			model.appendUnit(buffer);
			buffer.append("<br>");
			appendLabel(buffer, realSpeedLabel);
			appendValue(buffer, realSpeed);
			model.appendUnit(buffer);
			buffer.append("<br>");
			appendLabel(buffer, timeLabel);
			TimeFormat.appendDuration(buffer, modeIndex);
			buffer.append("<br>");
			appendLabel(buffer, distanceLabel);
			buffer.append(valueFormat.format(distance));
			buffer.append(' ').append("m");
			buffer.append("</html>");

			return buffer.toString();
		}

		return null;
	}

	private void appendLabel(StringBuilder source, String label) {
		source.append("<b>").append(label).append("</b>").append(" = ");
	}

	/**
	 * Adds to startRadians because Graphics2D rotation is clockwise in screen coordinates, e.g. 0
	 * maps to 225 degrees, lower left.
	 */
	private double angleFor(float value) {
		return startRadians + value * sweepRadians / scaleMax;
	}
}
