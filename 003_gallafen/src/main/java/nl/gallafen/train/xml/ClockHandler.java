/*
 * Reads a clock element into the layout's shared TimeSettings instead of building a result object.
 * onStart sets the starting day and time and whether the clock runs. A configuration child
 * supplies a speed factor and a day-time range. These are combined into a TimeConfig and stored on
 * the clock when that child's text arrives. The state field stops any other child from being
 * accepted while a configuration child is open.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.DayTimeRange;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.Weekday;

import org.xml.sax.Attributes;

public final class ClockHandler extends ElementHandler
{
    /**
     * Taken from the layout once, at construction; every change this handler makes goes straight
     * to this shared object.
     */
    private final TimeSettings clock;
    private int factor = TimeConfig.DEFAULT_FACTOR;
    /**
     * Null until reset runs or a configuration child sets it.
     */
    private DayTimeRange range;
    private ClockState state = ClockState.NONE;

    public ClockHandler(ConfigContext configContext)
    {
        super(configContext);
        clock = configContext.getLayout().getTimeSettings();
    }

    @Override
    public String elementName()
    {
        return "clock";
    }

    @Override
    public void reset()
    {
        factor = TimeConfig.DEFAULT_FACTOR;
        range = TimeConfig.DEFAULT_RANGE;
    }

    @Override
    public void onStart(Attributes attr)
    {
        String elementName = elementName();
        Weekday day = nl.gallafen.xml.parse.AttributeReader.getEnum(elementName, attr, "day", Weekday.MONDAY);
        int time = TimeFormat.parseTime(nl.gallafen.xml.parse.AttributeReader.getRequiredString(elementName, attr, "time"));
        boolean paused = nl.gallafen.xml.parse.AttributeReader.getBoolean(elementName, attr, "paused", false);
        // All attributes are read before reset and the clock updates, so if reading one throws,
        // nothing has yet been changed.
        reset();
        clock.setEnabled(!paused);
        // The day, which defaults to MONDAY when absent, and the parsed time of day are folded
        // into one seconds count.
        clock.setCount(SpeedClock.toSeconds(day, time));
        state = ClockState.NONE;
    }

    @Override
    public void onChildStart(String localName, Attributes attr)
    {
        switch (state)
        {
            case NONE:
                if ("configuration".equals(localName))
                {
                    // Once in this state, any further child start is rejected until text returns
                    // the state to NONE.
                    state = ClockState.CONFIGURATION;
                    int factor = nl.gallafen.xml.parse.AttributeReader.getInt(localName, attr, "factor", TimeConfig.DEFAULT_FACTOR);
                    String start = nl.gallafen.xml.parse.AttributeReader.getRequiredString(localName, attr, "start");
                    String end = nl.gallafen.xml.parse.AttributeReader.getRequiredString(localName, attr, "end");
                    // The fields are assigned only after all three attributes are read, so a
                    // missing start or end leaves the earlier factor and range in place.
                    this.factor = factor;
                    this.range = DayTimeRange.of(start, end);
                }
                else
                {
                    rejectSubtag(localName);
                }
                break;

            default:
                rejectSubtag(localName);
                break;
        }
    }

    @Override
    public void onChildText(String localName, CharSequence ch)
    {
        switch (state)
        {
            case NONE:
                unexpectedText(localName);
                break;

            case CONFIGURATION:
                // The factor and range saved at the child's start become the clock's TimeConfig
                // here.
                clock.setTimeConfig(TimeConfig.forFactorAndRange(factor, range));
                state = ClockState.NONE;
                break;

            default:
                state = ClockState.NONE;
                break;
        }
    }

    @Override
    public Object getResult()
    {
        // Returns null because the parsed values live in the layout's TimeSettings.
        return null;
    }
}
