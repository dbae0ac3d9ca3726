/*
 * Reads the settings element and writes what it finds into the document's TrainContext. Options
 * under settings, train and car are parsed by three ClassHandlers, and each set is passed to the
 * context as soon as its options child closes. Scale, gauge, speeds and comment are held in fields
 * and applied only when settings itself closes. Gauge and speeds may appear under settings or
 * under train, and trainReturnState remembers which of the two to return to.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainControlOption;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Handles &lt;settings&gt; / &lt;scale&gt;, &lt;train&gt; / &lt;gauge&gt;, &lt;speeds&gt;,
 * &lt;comment&gt; and the &lt;options&gt;
 * inside train and car.
 *
 * <p>XML structure:
 * <pre>
 * &lt;settings&gt;
 *   &lt;scale&gt;87.0&lt;/scale&gt;
 *   &lt;train&gt;
 *     &lt;gauge&gt;...&lt;/gauge&gt;
 *     &lt;speeds max="64.0" .../&gt;
 *   &lt;/train&gt;
 *   &lt;options&gt;...&lt;/options&gt;
 *   &lt;car&gt;
 *     &lt;options&gt;...&lt;/options&gt;
 *   &lt;/car&gt;
 *   &lt;comment&gt;A very general comment&lt;/comment&gt;
 * &lt;/settings&gt;
 * </pre>
 */
public final class SettingsHandler extends ElementParser {

    /**
     * One options handler per place, each for its own option class, so general, train and car
     * options are collected separately.
     */
    private final ClassHandler optionsHandler;
    private final ClassHandler trainOptionsHandler;
    private final ClassHandler carOptionsHandler;

    /**
     * Document context, which receives options immediately and the other settings when the
     * settings element closes.
     */
    private final TrainContext sink;

    /**
     * Values read so far; they start at the defaults and keep them for any element that is absent.
     */
    private Scale scale;
    private Gauge gauge;
    private SpeedLimits speeds;
    private String comment;

    private SettingsState state;
    /**
     * State to resume after gauge, speeds or train options: TRAIN when inside train, NONE when
     * directly under settings.
     */
    private SettingsState trainReturnState;

    /**
     * Creates a new handler.
     *
     * @param parserContext the parser context
     */
    public SettingsHandler(final ParserContext parserContext) {
        super(parserContext);
        scale = Scale.DEFAULT;
        gauge = Gauge.DEFAULT;
        speeds = SpeedLimits.DEFAULT;
        comment = "";
        sink = parserContext.getDocument();

        optionsHandler = new ClassHandler(parserContext, ControlOption.class);
        trainOptionsHandler =
                new ClassHandler(parserContext, TrainControlOption.class);
        carOptionsHandler = new ClassHandler(parserContext, CarControlOption.class);

        state = SettingsState.NONE;
        trainReturnState = SettingsState.NONE;
    }

    @Override
    public void reset() {
        // Restores the defaults; begin does not call this, so values read from one settings
        // element remain until reset.
        scale = Scale.DEFAULT;
        gauge = Gauge.DEFAULT;
        speeds = SpeedLimits.DEFAULT;
        comment = "";
    }

    @Override
    public String getElementName() {
        return "settings";
    }

    @Override
    public void begin(final Attributes attributes) {
        super.begin(attributes);
        state = SettingsState.NONE;
    }

    @Override
    public void startChild(final String localName, final Attributes attributes) {
        switch (state) {
            case NONE:
                // Cleared on every child of settings, so a gauge or speeds directly under settings
                // returns to NONE; only a train element sets it to TRAIN.
                trainReturnState = SettingsState.NONE;
                if ("scale".equals(localName)) {
                    state = SettingsState.SCALE;
                } else if ("options".equals(localName)) {
                    state = SettingsState.OPTIONS;
                    delegate(optionsHandler, attributes);
                } else if ("train".equals(localName)) {
                    state = SettingsState.TRAIN;
                    trainReturnState = SettingsState.TRAIN;
                } else if ("car".equals(localName)) {
                    state = SettingsState.CAR;
                } else if ("gauge".equals(localName)) {
                    state = SettingsState.TRAIN_GAUGE;
                } else if ("speeds".equals(localName)) {
                    state = SettingsState.TRAIN_SPEEDS;
                    // speeds has no content, so its values are read from the start tag.
                    speeds = parseSpeeds(localName, attributes);
                } else if ("comment".equals(localName)) {
                    state = SettingsState.COMMENT;
                } else {
                    unexpectedChild(localName);
                }
                break;
            case TRAIN:
                if ("gauge".equals(localName)) {
                    state = SettingsState.TRAIN_GAUGE;
                } else if ("speeds".equals(localName)) {
                    state = SettingsState.TRAIN_SPEEDS;
                    speeds = parseSpeeds(localName, attributes);
                } else if ("options".equals(localName)) {
                    state = SettingsState.TRAIN_OPTIONS;
                    delegate(trainOptionsHandler, attributes);
                } else {
                    unexpectedChild(localName);
                }
                break;
            case CAR:
                if ("options".equals(localName)) {
                    state = SettingsState.CAR_OPTIONS;
                    delegate(carOptionsHandler, attributes);
                } else {
                    unexpectedChild(localName);
                }
                break;
            default:
                unexpectedChild(localName);
                break;
        }
    }

    @Override
    public void endChild(final String localName, final CharSequence charSequence) {
        switch (state) {
            case NONE:
                // Closing settings applies the held values before the element itself is closed.
                applySettings();
                closeElement(localName);
                break;
            case SCALE:
                // Worked: the text 87.0 gives Scale.fromRatio(87.0f).
                scale = Scale.fromRatio(AttributeReader.parseFloat(localName, charSequence));
                state = SettingsState.NONE;
                break;
            case TRAIN_GAUGE:
                gauge = AttributeReader.parseEnum(Gauge.class, localName, charSequence);
                // Returns to TRAIN after a gauge inside train and to NONE after a gauge directly
                // under settings.
                state = trainReturnState;
                break;
            case TRAIN_SPEEDS:
                state = trainReturnState;
                break;
            case COMMENT:
                comment = AttributeReader.asText(localName, charSequence);
                state = SettingsState.NONE;
                break;
            // Covers the end of train and car elements, which both go back to NONE.
            default:
                state = SettingsState.NONE;
                break;
        }
    }

    @Override
    public void endChild(final XmlHandler childElement) {
        switch (state) {
            case OPTIONS:
                // State changes only when the finished handler is the expected one and otherwise
                // stays as it is; the base class is told in every case.
                if (childElement == optionsHandler) {
                    sink.setOptions(optionsHandler.getOptions());
                    state = SettingsState.NONE;
                }
                break;
            case TRAIN_OPTIONS:
                if (childElement == trainOptionsHandler) {
                    sink.setTrainOptions(trainOptionsHandler.getOptions());
                    state = trainReturnState;
                }
                break;
            case CAR_OPTIONS:
                if (childElement == carOptionsHandler) {
                    sink.setCarOptions(carOptionsHandler.getOptions());
                    state = SettingsState.CAR;
                }
                break;
            default:
                // No state for child processing
                break;
        }
        super.endChild(childElement);
    }

    // Only values that differ from the current settings are written to the context.
    private void applySettings() {
        // Each held value is compared with the getter paired with it here: scale with getSensor,
        // gauge with getSettings, speeds with getMode and comment with getName.
        final DecoderSettings decoderSettings = sink.getDecoderSettings();
        if (!scale.equals(decoderSettings.getSensor())) {
            sink.setLimits(scale);
        }
        if (!gauge.equals(decoderSettings.getSettings())) {
            sink.setGauge(gauge);
        }
        if (!speeds.equals(decoderSettings.getMode())) {
            sink.setTrainSpeeds(speeds);
        }
        if (!comment.equals(decoderSettings.getName())) {
            sink.setComment(comment);
        }
    }

    private static SpeedLimits parseSpeeds(final String name, final Attributes attributes) {
        final SpeedUnit converter = readSpeedUnit(name, attributes);
        final SpeedLimits defaults = SpeedLimits.DEFAULT;
        // Each missing attribute falls back to the matching value of SpeedLimits.DEFAULT.
        final float max = AttributeReader.readFloat(name, attributes, "max", defaults.getMaximum());
        final float expectedStop = AttributeReader.readFloat(name, attributes, "expected-stop", defaults.getExpectedStop());
        final float restricted = AttributeReader.readFloat(name, attributes, "restricted", defaults.getRestricted());
        final float brake = AttributeReader.readFloat(name, attributes, "brake", defaults.getBrake());
        final float station = AttributeReader.readFloat(name, attributes, "station", defaults.getStation());
        final float shunt = AttributeReader.readFloat(name, attributes, "shunt", defaults.getShunt());
        final float torque = AttributeReader.readFloat(name, attributes, "factor", defaults.getDisplay());
        // The six speeds, defaults included, are scaled by the unit converter, while the factor is
        // passed through unscaled. Worked: max="64.0" passes converter.scale(64.0f) as the
        // maximum.
        return SpeedLimits.of(converter.scale(max), converter.scale(expectedStop), converter.scale(restricted),
                        converter.scale(brake), converter.scale(station), converter.scale(shunt), torque);
    }

    @Override
    public Object getResult() {
        // Null, because the settings have already been written into the document context.
        return null;
    }
}
