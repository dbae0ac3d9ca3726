package nl.gallafen.train.parser;

import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.util.Gauge;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Handles &lt;speed-control&gt; / &lt;speed&gt; elements.
 *
 * <p>XML structure:
 * <pre>
 * &lt;speed-control count="128" direction-specific="true"&gt;
 *   &lt;speed step="0" forward="0.0" backward="0.0" /&gt;
 *   &lt;speed step="1" forward="20.0" backward="20.0" /&gt;
 *   ...
 * &lt;/speed-control&gt;
 * </pre>
 *
 * <p>Without direction-specific speeds each &lt;speed&gt; has a single "value" attribute.
 * Steps outside the table are ignored.
 */
public final class SpeedControlHandler extends ElementParser {

    private Gauge converter;
    private float[] steps;
    private float[] backwardSteps;

    private SpeedState state = SpeedState.NONE;

    /**
     * Creates a new handler.
     *
     * @param parserContext the parser context
     */
    public SpeedControlHandler(final ParserContext parserContext) {
        super(parserContext);
    }

    @Override
    public String getElementName() {
        return "speed-control";
    }

    @Override
    public void reset() {
        converter = null;
        steps = null;
        backwardSteps = null;
    }

    @Override
    public void begin(final Attributes attributes) {
        openElementWithDefault(attributes, 127);
    }

    /**
     * Opens the element with a configurable default step count.
     *
     * @param attributes   the attributes
     * @param defaultCount the highest step index used when no count is given
     */
    public void openElementWithDefault(final Attributes attributes, final int defaultCount) {
        final String name = getElementName();
        super.begin(attributes);
        final int count = AttributeReader.readInt(name, attributes, "count", defaultCount + 1);
        steps = new float[count];
        if (AttributeReader.readBoolean(name, attributes, "direction-specific", false)) {
            backwardSteps = new float[count];
        }
        converter = parseSpeedUnit(name, attributes);
        state = SpeedState.NONE;
    }

    @Override
    public void startChild(final String localName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("speed".equals(localName)) {
                    state = SpeedState.STEP;
                    final int step = AttributeReader.readRequiredInt(localName, attributes, "step");
                    if (step >= 0 && step < steps.length) {
                        if (backwardSteps != null) {
                            final float forward =
                                    AttributeReader.readRequiredFloat(localName,
                                                                                       attributes,
                                                                                       "forward");
                            final float backward =
                                    AttributeReader.readRequiredFloat(localName,
                                                                                       attributes,
                                                                                       "backward");
                            steps[step] = converter.scale(forward);
                            backwardSteps[step] = converter.scale(backward);
                        } else {
                            final float value =
                                    AttributeReader.readRequiredFloat(localName,
                                                                                       attributes,
                                                                                       "value");
                            steps[step] = converter.scale(value);
                        }
                    }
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
                closeElement(localName);
                break;
            case STEP:
                state = SpeedState.NONE;
                break;
            default:
                // No state for child processing
                break;
        }
    }

    /**
     * Builds a forward direction speed table from the accumulated data.
     *
     * @return immutable speed table
     */
    public SpeedTable buildForward() {
        return SpeedTable.fromSamples(steps);
    }

    /**
     * Builds a forward direction speed table with the given resolution.
     *
     * @param resolution the target resolution
     * @return immutable speed table
     */
    public SpeedTable forwardAt(final int resolution) {
        return SpeedTable.resample(buildForward(), resolution);
    }

    /**
     * Builds a backward direction speed table from the accumulated data.
     *
     * @return immutable speed table
     */
    public SpeedTable buildBackward() {
        return SpeedTable.fromSamples(backwardSteps);
    }

    /**
     * Builds a backward direction speed table with the given resolution.
     *
     * @param resolution the target resolution
     * @return immutable speed table
     */
    public SpeedTable backwardAt(final int resolution) {
        return SpeedTable.resample(buildBackward(), resolution);
    }

    /**
     * Returns the forward speed table.
     *
     * @return immutable speed table
     * @see #buildForward()
     */
    public SpeedTable getForward() {
        return buildForward();
    }

    @Override
    public Object getResult() {
        return getForward();
    }
}
