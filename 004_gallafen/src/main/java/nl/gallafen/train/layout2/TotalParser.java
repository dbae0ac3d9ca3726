package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.TimeUnit2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the total distance and time of a vehicle from a total element.
 */
public final class TotalParser extends BaseElementParser {
	private double totalDistance;
	private long totalTime;
	private LengthUnit distanceUnit;
	private TimeUnit2 timeUnit;
	private TotalState state = TotalState.NONE;

	public TotalParser(ParserContext context) {
		super(context);
	}

	@Override
	public String getTagName() {
		return "total";
	}

	@Override
	public void reset() {
		// The units are used when the values are read, so they start at the defaults.
		distanceUnit = LengthUnit.DEFAULT;
		timeUnit = TimeUnit2.DEFAULT;
		totalDistance = 0;
		totalTime = 0;
	}

	@Override
	public void start(Attributes attributes) throws SAXException {
		super.start(attributes);
		state = TotalState.NONE;
	}

	@Override
	public void startChild(String name, Attributes attributes) throws SAXException {
		if (state == TotalState.NONE && "distance".equals(name)) {
			state = TotalState.DISTANCE;
			distanceUnit = readLengthUnit(name, attributes);
		} else if (state == TotalState.NONE && "time".equals(name)) {
			state = TotalState.TIME;
			timeUnit = readTimeUnit(name, attributes, TimeUnit2.DEFAULT);
		} else {
			unexpected(name);
		}
	}

	@Override
	public void endElement(String name, CharSequence text) throws SAXException {
		switch (state) {
		case NONE:
			finishSection(name);
			break;
		case DISTANCE:
			// The length is divided by 100, e.g. a length of 250 gives a distance of 2.5.
			totalDistance = parseValue(name, text, distanceUnit) / 100.0;
			state = TotalState.NONE;
			break;
		case TIME:
			// The duration in seconds is kept in nanoseconds, e.g. 1.5 becomes 1500000000.
			float seconds = timeUnit.convert(TimeUnit2.S, XmlAttributes.parseFloat(name, text));
			totalTime = (long) (seconds * 1000000000.0);
			state = TotalState.NONE;
			break;
		}
	}

	public double getDistance() {
		return totalDistance;
	}

	public long getTime() {
		return totalTime;
	}

	@Override
	public Object getResult() {
		// The distance comes first, then the time.
		return new Number[] { totalDistance, totalTime };
	}
}
