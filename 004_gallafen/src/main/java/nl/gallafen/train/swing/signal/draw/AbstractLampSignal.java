/*
 * Defines the shared geometry for lamp-style signal symbols: a rounded body centred on the origin,
 * a short bar on its lower edge and ten circular lamp positions. The static block builds all of
 * these once, from sizes that are multiples of a unit of 0.07 times unitSize. Subclasses choose
 * which shapes to fill, and in which paint, inside paintState. The width and height reported here
 * follow from the body's half extents.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

public abstract class AbstractLampSignal extends AbstractSignalPainter {
	/**
	 * Every other size here is a multiple of unit, so changing this factor rescales the whole
	 * symbol and keeps its proportions.
	 */
	protected static final float unit = .07f * unitSize;
	protected static final float lampRadius = 1f * unit;
	/**
	 * The unit in which the heads size the parts they add around the body: one lamp radius.
	 */
	protected static final float lampUnit = lampRadius;
	protected static final float cornerRadius = .2f * unitSize;

	// lamps sit on a 3x3 grid around the body's centre
	protected static final float rowOffset = 2.5f * unit;
	protected static final float columnOffset = 2.5f * unit;
	protected static final float margin = 2f * unit;

	/**
	 * The body reaches margin past the outer lamp centres, 2.5 + 2 = 4.5 units each way, so one
	 * unit of body shows beyond each outer lamp's edge.
	 */
	protected static final float bodyHalfWidth = columnOffset + margin;
	protected static final float bodyHalfHeight = rowOffset + margin;
	protected static final float lineHalfWidth = 1.5f * unit;

	protected static final Shape bodyShape;
	protected static final Shape bar;
	protected static final Shape upperLeftLamp;
	protected static final Shape topCenterLamp;
	protected static final Shape upperRightLamp;
	protected static final Shape middleLeftLamp;
	protected static final Shape centerLamp;
	protected static final Shape middleRightLamp;
	protected static final Shape lowerLeftLamp;
	protected static final Shape lowerCenterLamp;
	protected static final Shape lowerRightLamp;
	/**
	 * Lamp on the centre column, halfway between the centre lamp and the lower centre lamp.
	 */
	protected static final Shape belowCenterLamp;

	static {
		bodyShape = new RoundRectangle2D.Float(-bodyHalfWidth, -bodyHalfHeight, 2 * bodyHalfWidth, 2 * bodyHalfHeight, cornerRadius, cornerRadius);
		// Java2D y grows downward, so a y of +bodyHalfHeight puts this 3-unit bar, centred, on the
		// body's lower edge.
		bar = new Line2D.Float(-lineHalfWidth, bodyHalfHeight, lineHalfWidth, bodyHalfHeight);

		upperLeftLamp = new Ellipse2D.Float(-columnOffset - lampRadius, -rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
		topCenterLamp = new Ellipse2D.Float(-lampRadius, -rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
		upperRightLamp = new Ellipse2D.Float(columnOffset - lampRadius, -rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
		middleLeftLamp = new Ellipse2D.Float(-columnOffset - lampRadius, -lampRadius, 2 * lampRadius, 2 * lampRadius);
		centerLamp = new Ellipse2D.Float(-lampRadius, -lampRadius, 2 * lampRadius, 2 * lampRadius);
		middleRightLamp = new Ellipse2D.Float(columnOffset - lampRadius, -lampRadius, 2 * lampRadius, 2 * lampRadius);
		lowerLeftLamp = new Ellipse2D.Float(-columnOffset - lampRadius, rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
		lowerCenterLamp = new Ellipse2D.Float(-lampRadius, rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
		lowerRightLamp = new Ellipse2D.Float(columnOffset - lampRadius, rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
		// Centred at half the row offset, 1.25 units below the centre lamp's centre.
		belowCenterLamp = new Ellipse2D.Float(-lampRadius, .5f * rowOffset - lampRadius, 2 * lampRadius, 2 * lampRadius);
	}

	@Override
	public double getWidth() {
		// The body spans 9 units across; one more is added to the reported width.
		return 2 * bodyHalfWidth + 1f;
	}

	@Override
	public double getHeight() {
		return 2 * bodyHalfHeight + 1f;
	}

}
