package nl.gallafen.train.xml;

import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.TimeScale;

import org.xml.sax.Attributes;

/**
 * Reads the distance and time in one XML element.
 */
public class TotalHandler extends ElementHandler {
	private double totalDistance;
	private long totalTime;
	private LengthUnit distanceUnit;
	private TimeScale timeType;
	private TotalState state = TotalState.NONE;

	public TotalHandler(final ConfigContext appConfig) {
		super(appConfig);
	}

	@Override
	public String elementName() {
		return "total";
	}
	@Override
	public void reset() {
		// the type objects are used when the strings is read; so reset to defaults so they can safely be used
		this.distanceUnit = LengthUnit.defaultUnit;
		this.timeType = TimeScale.DEFAULT;
		this.totalDistance = 0;
		this.totalTime = 0;
	}
	@Override
	public void onStart(final Attributes attrs) {
		super.onStart(attrs);
		this.state = TotalState.NONE;
	}
	@Override
	public void onChildStart(final String name, final Attributes attrs) {
		switch (this.state) {
			case NONE:
				if ("distance".equals(name)) {
					this.state = TotalState.DISTANCE;
					// the type for the distance and the time are read but it is only used when the value is read
					this.distanceUnit = readLengthUnit(name, attrs);
				} else if ("time".equals(name)) {
					this.state = TotalState.TIME;
					this.timeType = readUnit(name, attrs, TimeScale.DEFAULT);
				} else {
					rejectSubtag(name);
				}
				break;
			case DISTANCE:
			case TIME:
			default:
				rejectSubtag(name);
				break;
		}
	}

	@Override
	public void onChildText(final String name, final CharSequence chars) {
		switch (this.state) {
			case NONE:
				endIfMatches(name);
				break;
			case DISTANCE:
				// The length is divided by 100, e.g. a length of 250 gives a distance of 2.5.
				this.totalDistance = readLength(name, chars, this.distanceUnit) / 100.0;
				this.state = TotalState.NONE;
				break;
			case TIME:
				// The duration is multiplied by 10^9 and cut to a long, e.g. 1.5 becomes
				// 1500000000.
				this.totalTime = (long) (readDuration(name, chars, this.timeType) * 1000000000.0);
				this.state = TotalState.NONE;
				break;
		}
	}
	public double getDistance() {
		return this.totalDistance;
	}
	public long getTime() {
		return this.totalTime;
	}
	public Number[] getValues() {
		// The distance comes first, then the time.
		return new Number[] {
				this.totalDistance, this.totalTime
		};
	}
	@Override
	public Object getResult() {
		return getValues();
	}
}
