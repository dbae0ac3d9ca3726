package nl.gallafen.train.parser;

import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.TimeScale;

import org.xml.sax.Attributes;

/**
 * Reads a {@code total} element: the distance and the time an item has run so far.
 */
public final class TotalHandler extends ElementParser {

    private double distance;
    private long time;
    // The units are read with the start of their element and used when its text is read.
    private LengthUnit distanceUnit;
    private TimeScale timeUnit;
    private TotalState state = TotalState.NONE;

    public TotalHandler(final ParserContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "total";
    }

    @Override
    public void reset() {
        distanceUnit = LengthUnit.defaultUnit;
        timeUnit = TimeScale.DEFAULT;
        distance = 0;
        time = 0;
    }

    @Override
    public void begin(final Attributes attributes) {
        super.begin(attributes);
        state = TotalState.NONE;
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        if (state == TotalState.NONE && "distance".equals(name)) {
            state = TotalState.DISTANCE;
            distanceUnit = parseDistanceUnit(name, attributes);
        } else if (state == TotalState.NONE && "time".equals(name)) {
            state = TotalState.TIME;
            timeUnit = parseTimeUnit(name, attributes, TimeScale.DEFAULT);
        } else {
            unexpectedElement(name);
        }
    }

    @Override
    public void endChild(final String name, final CharSequence text) {
        switch (state) {
            case DISTANCE:
                // The length in the default unit is divided by 100, so 250 gives 2.5.
                distance = parseConverted(name, text, distanceUnit) / 100.0;
                state = TotalState.NONE;
                break;
            case TIME:
                // Seconds are stored as nanoseconds, so 1.5 gives 1500000000.
                time = (long) (parseConverted(name, text, timeUnit) * 1000000000.0);
                state = TotalState.NONE;
                break;
            default:
                unexpectedText(name);
                break;
        }
    }

    public double getDistance() {
        return distance;
    }

    public long getTime() {
        return time;
    }
}
