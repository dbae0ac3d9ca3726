/*
 * Describes one measured channel, identified by its id alone for equality and hashing. It maps raw
 * inputs linearly onto the range from minValue to maxValue and prints the result at a decimal
 * scale, marking values outside the input range. Threshold inputs and their Color2 outputs are
 * kept as parallel arrays that callers read by position.
 */
package nl.gallafen.train.b.model;

import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Quantity;

public final class Channel {

	/**
	 * vs needs at least one entry, and its last one becomes maxValue. minValue and scale are 0 and
	 * minInput is NaN, so convert passes values through unchanged.
	 */
	public static Channel create(int id, Quantity type, float[] vs, Color2[] values) {
		return new Channel(id, type, type.getLabel(), type.getUnit(), 0, 0, vs[vs.length - 1], Float.NaN, vs, values);
	}
	
	public static Channel createNamed(int id, Quantity type, String name, float[] vs, Color2[] values) {
		return new Channel(id, type, name, type.getUnit(), 0, 0, vs[vs.length - 1], Float.NaN, vs, values);
	}
	
	private final int id;
	private final Quantity type;
	private final String name;
	private final String unit;
	private final int scale;
	private final float scaleFactor;
	private final float minValue;
	private final float maxValue;
	private final float minInput;
	private final float[] inputs;
	private final Color2[] outputs;
	
	public Channel(int id, Quantity type, String name, String unit, int scale, float minValue, float maxValue, float minInput, float[] inputs, Color2[] outputs) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.unit = unit;
		this.scale = scale;
		// Scale 0 yields exactly 1 without calling pow; scale -2 gives 0.01 and scale 3 gives
		// 1000.
		this.scaleFactor = (scale == 0) ? 1.0f : (float) Math.pow(10.0, scale);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minInput = minInput;
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public int getId() {
		return id;
	}

	public Quantity getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public int getScale() {
		return scale;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public float getMinValue() {
		return minValue;
	}
	
	public float getMaxValue() {
		return maxValue;
	}

	/**
	 * Without a minInput, the lowest accepted input falls back to minValue.
	 */
	public float getMinInput() {
		return Float.isNaN(minInput) ? minValue : minInput;
	}
	
	public int getInputCount() {
		return inputs.length;
	}
	
	public float getInput(int pos) {
		return inputs[pos];
	}
	
	public float getMaxInput() {
		return inputs[inputs.length - 1];
	}
	
	public int getOutputCount() {
		return outputs.length;
	}
	
	public Color2 getOutput(int pos) {
		return outputs[pos];
	}
	
	public float convert(float value) {
		if (Float.isNaN(minInput)) {
			return value;
		}
		// Linear interpolation: with minInput 0, last input 10 and a range of 0 to 100, input 2.5
		// gives factor 0.25 and result 25.
		float factor = (value - minInput) / (getMaxInput() - minInput);
		return minValue + (maxValue - minValue) * factor;
	}
	
	public void appendFormatted(StringBuilder sb, float value) {
		float v;
		if (value < getMinInput()) {
			sb.append("UNDERFLOW ");
			v = minValue;
		}
		else if (value > getMaxInput()) {
			sb.append("OVERFLOW ");
			v = maxValue;
		}
		else {
			v = convert(value);
		}
		
		// Expresses the value in units of 10^scale, so with scale 2 the value 1234 becomes 12 and
		// prints as "1200".
		int ival = Math.round(v / scaleFactor);
		if (ival == 0) {
			sb.append('0');
		}
		else if (scale >= 0) {
			sb.append(ival);
			for (int i = 0; i < scale; i++) {
				sb.append('0');
			}
		}
		else {
			// A negative scale gives the number of decimals to print
			int dec = -scale;
			int fac = 10;
			for (int i = 1; i < dec; i++) {
				fac *= 10;
			}
			// after holds the integer part and fl the decimals, with zeros padded before fl. For
			// scale -2, v 3.05 gives ival 305, after 3 and fl 5, which prints "3.05", while 3.456
			// prints "3.46".
			int after = ival / fac;
			int fl = ival % fac;
			sb.append(after);
			if (fl > 0) {
				sb.append('.');
				int threshold = 10;
				for (int i = 1; i < dec; i++) {
					if (fl < threshold) {
						sb.append('0');
					}
					threshold *= 10;
				}
				sb.append(fl);
			}
		}
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || (getClass() != obj.getClass())) return false;
		
		Channel that = (Channel) obj;
		return id == that.id;
	}
	
	@Override
	public String toString() {
		return "Channel (" + id + "), " + name + " = " + minValue + " - " + maxValue + " " + unit;
	}
}
