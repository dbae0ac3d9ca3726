/*
 * Immutable line style made of width, dash, cap, join and miter limit. The three presets share
 * width 1 and differ in dash and cap, and DASHED also has a miter limit of 1 instead of 10. The
 * factories return a preset when the requested width and style match it; otherwise they build a
 * new stroke that copies the preset's other settings. Equal strokes therefore need not be the same
 * instance, and equals or equal is the way to compare them.
 */
package nl.gallafen.graphics;

import nl.gallafen.util.HashCodes;

public final class Stroke {

	public static final float DEFAULT_MITER_LIMIT = 10;

	public static final Stroke SOLID = new Stroke(1, DashStyle.SOLID, LineCap.BUTT, LineJoin.ROUND, DEFAULT_MITER_LIMIT);
	public static final Stroke DOTTED = new Stroke(1, DashStyle.DOTTED, LineCap.ROUND, LineJoin.ROUND, DEFAULT_MITER_LIMIT);
	public static final Stroke DASHED = new Stroke(1, DashStyle.DASHED, LineCap.SQUARE, LineJoin.ROUND, 1);

	/**
	 * Lines of secondary pieces, such as a branch that is not set.
	 */
	public static final Stroke SECONDARY = DASHED;

	/**
	 * A solid stroke of the given width; the same as ofWidth.
	 */
	public static Stroke of(double width) {
		return ofWidth(width);
	}

	/**
	 * ofWidth(2) makes a stroke of width 2 with SOLID's dash, butt cap, round join and miter limit
	 * 10; a width of 1 returns SOLID itself.
	 */
	public static Stroke ofWidth(double width) {
		if (width == SOLID.width) {
			return SOLID;
		}
		return new Stroke(width, SOLID.dashStyle, SOLID.cap, SOLID.join, SOLID.miterLimit);
	}

	public static Stroke ofDotted(double width) {
		if (width == DOTTED.width) {
			return DOTTED;
		}
		return new Stroke(width, DOTTED.dashStyle, DOTTED.cap, DOTTED.join, DOTTED.miterLimit);
	}

	/**
	 * Takes a float, which is widened to double for the comparison and for the new stroke.
	 */
	public static Stroke ofDashed(float width) {
		if (width == DASHED.width) {
			return DASHED;
		}
		return new Stroke(width, DASHED.dashStyle, DASHED.cap, DASHED.join, DASHED.miterLimit);
	}

	public static Stroke of(double width, DashStyle dashStyle, LineCap cap, LineJoin join) {
		// A width of 1 with SOLID's dash, cap and join returns SOLID.
		if (width == 1 && dashStyle == SOLID.dashStyle && cap == SOLID.cap && join == SOLID.join) return SOLID;
		// Every other combination gets DEFAULT_MITER_LIMIT, even one that looks like DASHED; such
		// a stroke then differs from the DASHED preset by its miter limit.
		return new Stroke(width, dashStyle, cap, join, DEFAULT_MITER_LIMIT);
	}

	private final double width;
	private final DashStyle dashStyle;
	private final LineCap cap;
	private final LineJoin join;
	private final double miterLimit;
	/**
	 * Lazily computed hash where 0 means not yet computed.
	 */
	private int hashCache;

	private Stroke(double width, DashStyle style, LineCap cap, LineJoin join, double miterLimit) {
		this.width = width;
		this.dashStyle = style;
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
	}

	public double getWidth() {
		return width;
	}

	public DashStyle getDashStyle() {
		return dashStyle;
	}

	public LineCap getCap() {
		return cap;
	}

	public LineJoin getJoin() {
		return join;
	}

	public double getMiterLimit() {
		return miterLimit;
	}

	/**
	 * Leaves out the miter limit. Strokes that equals accepts still hash alike, while strokes that
	 * differ only in miter limit collide.
	 */
	private int computeHash() {
		final int prime = 31;
		int result = 1;
		result = prime * result + HashCodes.hashDouble(width);
		result = prime * result + dashStyle.hashCode();
		result = prime * result + cap.hashCode();
		result = prime * result + join.hashCode();
		return result;
	}

	@Override
	public int hashCode() {
		if (hashCache == 0) {
			hashCache = computeHash();
		}
		return hashCache;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Stroke stroke = (Stroke) o;
		return isSameStroke(stroke);
	}

	public boolean isSameStroke(Stroke other) {
		return width == other.width &&
				dashStyle == other.dashStyle &&
				cap == other.cap &&
				join == other.join &&
				miterLimit == other.miterLimit;
	}

	public static boolean equal(Stroke first, Stroke second) {
		return first == second || (first != null && second != null && first.isSameStroke(second));
	}

	@Override
	public String toString() {
		return "Stroke width=" + width + ", style=" + dashStyle + ", cap=" + cap + ", join=" + join;
	}

	/**
	 * Keeps the dash, cap, join and miter limit, and returns this when the width is unchanged.
	 */
	public Stroke withWidth(double width) {
		if (this.width == width) {
			return this;
		}
		return new Stroke(width, dashStyle, cap, join, miterLimit);
	}
}
