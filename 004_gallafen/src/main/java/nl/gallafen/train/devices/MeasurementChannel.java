/*
 * Maps raw readings of a measurement channel onto a display scale and prints them. A raw value
 * between rangeStart and the last point is mapped linearly onto startValue to endValue, and a
 * value outside that span is clamped and flagged. decimals sets a power-of-ten divisor that is
 * applied before printing. Its sign chooses between appending trailing zeros and inserting a
 * decimal point. Equality and hash depend on id alone.
 */
package nl.gallafen.train.devices;

import nl.gallafen.graphics.Color2;

public final class MeasurementChannel {

	private final int id;
	private final String name;
	private final String unit;
	private final int decimals;
	private final float divisor;

	private final float startValue;
	private final float endValue;

	private final float rangeStart;
	private final float[] points;

	private final Color2[] devices;

	public MeasurementChannel(int id, String name, String unit, float startValue, float[] points, Color2[] devices) {
		// Short form: zero decimals, endValue taken from the last point, and rangeStart equal to
		// startValue. points must be non-empty, or the index lookup throws.
		this(id, name, unit, 0, startValue, points[points.length-1], startValue, points, devices);
	}

	public MeasurementChannel(int id, String name, String unit, int decimals, float startValue, float endValue, float rangeStart, float[] points, Color2[] devices) {
		this.id = id;
		this.name = name;
		this.unit = unit;
		this.decimals = decimals;
		// For example, decimals 2 gives 100 and decimals -2 gives 0.01.
		this.divisor = decimals == 0 ? 1f : (float) Math.pow(10, decimals);

		this.startValue = startValue;
		this.endValue = endValue;

		this.rangeStart = rangeStart;
		this.points = points;

		this.devices = devices;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public int getDecimals() {
		return decimals;
	}

	public float getDivisor() {
		return divisor;
	}

	public float getStartValue() {
		return startValue;
	}

	public float getEndValue() {
		return endValue;
	}

	public float getRangeStart() {
		return rangeStart;
	}

	public int pointCount() {
		return this.points.length;
	}

	public float pointAt(int i) {
		return this.points[i];
	}

	public float lastPoint() {
		return this.points[this.points.length-1];
	}

	public int deviceCount() {
		return this.devices.length;
	}

	public Color2 deviceAt(int i) {
		return this.devices[i];
	}

	public float interpolate(float value) {
		// Only rangeStart and the last point matter here. With rangeStart 0, last point 200, start
		// 0 and end 50, a raw 100 gives factor 0.5 and result 25. If the last point equals
		// rangeStart, the float division by zero yields infinity or NaN.
		float factor = (value - rangeStart) / ( lastPoint() - rangeStart);
		return startValue + (endValue - startValue) * factor;
	}

	public void appendFormatted(StringBuilder buffer, float raw) {
		final float value;
		// A reading below rangeStart or above the last point is clamped to startValue or endValue,
		// after a marker word is appended.
		if (raw < getRangeStart()) {
			buffer.append("UNDERFLOW ");
			value = startValue;
		} else if (raw > lastPoint()) {
			buffer.append("OVERFLOW ");
			value = endValue;
		} else {
			value = interpolate(raw);
		}

		int corrected = Math.round(value / divisor);

		// Zero prints as a bare "0" whatever the decimals setting, with no padding or fraction.
		if (corrected == 0) {
			buffer.append('0');
		} else if (decimals >= 0) {
			// The value was divided by 10^decimals, so the zeros restore its magnitude; for
			// example, 12345 with decimals 2 rounds to 123 and prints as "12300".
			buffer.append(corrected);
			for (int i = 0; i < decimals; i++) {
				buffer.append('0');
			}
		} else {
			// Negative decimals: split into integer part and zero-padded fraction.
			int dec_divisor = 10;
			// dec_divisor ends as 10^-decimals, for example 100 for decimals -2.
			for (int i = 1; i < -decimals; i++) {
				dec_divisor *= 10;
			}
			// The sign is written first so that the division and remainder below work on a
			// positive number.
			if (corrected < 0) {
				buffer.append('-');
				corrected = -corrected;
			}
			int latest = corrected / dec_divisor;
			corrected = corrected % dec_divisor;
			buffer.append(latest);

			// A zero remainder prints no fraction at all.
			if (corrected > 0) {
				buffer.append('.');
				int position = 10;
				// Pads leading zeros in the fraction. With decimals -2, 105 prints as "1.05" and
				// 123 as "1.23", while 100 prints as "1".
				for (int i = 1; i < -decimals; i++) {
					if (corrected < position) {
						buffer.append('0');
					}
					position *= 10;
				}
				buffer.append(corrected);
			}
		}
	}

	/*
	 * Object.
	 */

	@Override
	public int hashCode() {
		// Hashes on id alone, matching equals.
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		return id == ((MeasurementChannel) o).id;
	}

	@Override
	public String toString() {
		return "Channel (" + id + "), " + name + " = " + startValue + " - " + endValue + " " + unit;
	}
}
