package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.SpeedTable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a speed-control element into per-step speed tables, with an optional backward table.
 */
public final class SpeedControlParser extends BaseElementParser {
	private SpeedUnit speedUnit;
	private float[] stepSpeeds;
	private float[] backwardSpeeds;
	private SpeedControlState state = SpeedControlState.NONE;

	public SpeedControlParser(ParserContext context) {
		super(context);
	}

	@Override
	public String getTagName() {
		return "speed-control";
	}

	@Override
	public void reset() {
		// A table that is not direction-specific leaves backwardSpeeds null.
		speedUnit = null;
		stepSpeeds = null;
		backwardSpeeds = null;
	}

	@Override
	public void start(Attributes attributes) throws SAXException {
		// A default of 127 steps gives 128 slots, steps 0 to 127.
		startWithCapacity(attributes, 127);
	}

	/**
	 * Starts the element with room for the given number of speed steps, unless a count is given.
	 */
	public void startWithCapacity(Attributes attributes, int steps) throws SAXException {
		String tag = getTagName();
		super.start(attributes);
		// count is the number of slots, so the default is one more than the highest step.
		int count = XmlAttributes.getInt(tag, attributes, "count", steps + 1);
		stepSpeeds = new float[count];
		if (XmlAttributes.getBoolean(tag, attributes, "direction-specific", false)) {
			backwardSpeeds = new float[count];
		}
		speedUnit = readSpeedUnit(tag, attributes);
		state = SpeedControlState.NONE;
	}

	@Override
	public void startChild(String name, Attributes attributes) throws SAXException {
		if (state != SpeedControlState.NONE || !"speed".equals(name)) {
			unexpected(name);
			return;
		}
		state = SpeedControlState.STEP;
		int step = XmlAttributes.getRequiredInt(name, attributes, "step");
		// A step outside the table is left out.
		if (step >= 0 && step < stepSpeeds.length) {
			if (backwardSpeeds != null) {
				stepSpeeds[step] = speedUnit.toDefaultUnit(XmlAttributes.getRequiredFloat(name, attributes, "forward"));
				backwardSpeeds[step] = speedUnit.toDefaultUnit(XmlAttributes.getRequiredFloat(name, attributes, "backward"));
			} else {
				stepSpeeds[step] = speedUnit.toDefaultUnit(XmlAttributes.getRequiredFloat(name, attributes, "value"));
			}
		}
	}

	@Override
	public void endElement(String name, CharSequence text) throws SAXException {
		if (state == SpeedControlState.NONE) {
			finishSection(name);
		} else {
			state = SpeedControlState.NONE;
		}
	}

	/**
	 * The forward speeds for the given number of speed steps; null when none is positive.
	 */
	public SpeedTable getSpeedStep(int steps) {
		return SpeedTable.resample(SpeedTable.of(stepSpeeds), steps);
	}

	/**
	 * The backward speeds for the given number of speed steps; null when the table is not
	 * direction-specific.
	 */
	public SpeedTable getBackwardStep(int steps) {
		return SpeedTable.resample(SpeedTable.of(backwardSpeeds), steps);
	}

	@Override
	public Object getResult() {
		return SpeedTable.of(stepSpeeds);
	}
}
