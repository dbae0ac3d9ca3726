/*
 * Reads a "clock" element into the document's time settings. begin sets the enabled flag and a
 * start count from day and time. An optional configuration child supplies a speed factor and a
 * day-time range, which become a TimeConfig when it closes. The settings object is changed in
 * place, so nothing is returned as a result.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.DayTimeRange;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

public final class ClockHandler extends ElementParser {

    /**
     * Taken from the document at construction and written directly, so every clock element this
     * handler parses updates the same settings.
     */
    private final TimeSettings clock;
    private int factor;
    private DayTimeRange range;
    private ClockState state = ClockState.NONE;

    public ClockHandler(ParserContext context) {
        super(context);
        this.clock = context.getDocument().getTimeSettings();
        this.factor = TimeConfig.DEFAULT_FACTOR;
    }

    @Override
    public String getElementName() {
        return "clock";
    }

    @Override
    public void reset() {
        // reset leaves state alone; begin sets it separately.
        this.factor = TimeConfig.DEFAULT_FACTOR;
        this.range = TimeConfig.DEFAULT_RANGE;
    }

    @Override
    public void begin(Attributes attributes) {
        String name = getElementName();
        Weekday day = AttributeReader.readEnum(name, attributes, "day", Weekday.MONDAY);
        // time is required, while day defaults to MONDAY and paused to false; day and time are
        // combined into one seconds count by SpeedClock.toSeconds.
        int time = TimeFormat.parseTime(AttributeReader.readRequiredString(name, attributes, "time"));
        boolean paused = AttributeReader.readBoolean(name, attributes, "paused", false);
        // The attributes are read before reset, which only restores factor and range to their
        // defaults.
        reset();
        // The clock is enabled only when it is not paused.
        this.clock.setEnabled(!paused);
        this.clock.setCount(SpeedClock.toSeconds(day, time));
        this.state = ClockState.NONE;
    }

    @Override
    public void startChild(String name, Attributes attributes) {
        switch (this.state) {
            case NONE:
                if ("configuration".equals(name)) {
                    this.state = ClockState.CONFIGURATION;
                    // factor defaults to DEFAULT_FACTOR; start and end are required.
                    int factor = AttributeReader.readInt(name, attributes, "factor", TimeConfig.DEFAULT_FACTOR);
                    String start = AttributeReader.readRequiredString(name, attributes, "start");
                    String end = AttributeReader.readRequiredString(name, attributes, "end");
                    this.factor = factor;
                    this.range = DayTimeRange.of(start, end);
                } else {
                    skipChild(name);
                }
                break;
            default:
                skipChild(name);
                break;
        }
    }

    @Override
    public void endChild(String name, CharSequence characters) {
        switch (this.state) {
            case NONE:
                skipText(name);
                break;
            case CONFIGURATION:
                // The factor and range stored when configuration opened are combined only when it
                // closes.
                TimeConfig config = TimeConfig.forFactorAndRange(this.factor, this.range);
                this.clock.setTimeConfig(config);
                this.state = ClockState.NONE;
                break;
            default:
                this.state = ClockState.NONE;
                break;
        }
    }

    @Override
    public Object getResult() {
        // Returns null because the results live in the document's time settings.
        return null;
    }
}
