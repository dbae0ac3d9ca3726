/*
 * Reads a limits element made of channel elements, each with a required quantity type, an optional
 * minimum and a list of quality-value limits. Limits collect in channelLimits while a channel is
 * open. When the channel closes, they are packed with its type and minimum into a LimitSet that is
 * appended to channelLimitsName. buildLimits wraps all the sets into BoosterLimits, and state
 * tracks whether parsing is between channels, inside one or inside a limit.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.Limit;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.train.model.Quality;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Handles &lt;limits&gt; / &lt;channel&gt; / &lt;limit&gt;.
 *
 * <p>XML structure:
 * <pre>
 * &lt;limits count="1"&gt;
 *   &lt;channel count="1" type="..." min="0.0"&gt;
 *     &lt;limit quality="..." value="0.0" /&gt;
 *   &lt;/channel&gt;
 * &lt;/limits&gt;
 * </pre>
 */
public final class LimitsHandler extends ElementParser {

    /**
     * One LimitSet per finished channel, in document order.
     */
    private final ObjectList channelLimitsName;
    /**
     * Limits of the channel currently open; emptied after each channel is built.
     */
    private final ObjectList channelLimits;

    /**
     * Type and minimum of the open channel; the minimum is 0.0 when min is absent.
     */
    private Quantity trainType;
    private float minimum;

    private LimitState state = LimitState.NONE;

    /**
     * Creates a new handler.
     *
     * @param parserContext the parser context
     */
    public LimitsHandler(final ParserContext parserContext) {
        super(parserContext);
        this.channelLimitsName = ObjectList.withCapacity(4);
        this.channelLimits = ObjectList.withCapacity(4);
    }

    @Override
    public String getElementName() {
        return "limits";
    }

    @Override
    public void reset() {
        channelLimitsName.clear();
        channelLimits.clear();
        trainType = Quantity.NONE;
        minimum = 0.0F;
    }

    @Override
    public void begin(final Attributes attributes) {
        final int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        // count only sizes the list; a missing count gives 0.
        channelLimitsName.resetCapacity(count);
        channelLimits.clear();
        trainType = Quantity.NONE;
        minimum = 0.0F;
        state = LimitState.NONE;
    }

    @Override
    public void startChild(final String localName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("channel".equals(localName)) {
                    state = LimitState.CHANNEL;
                    final int count = AttributeReader.readInt(localName, attributes, "count", 0);
                    // The channel's own count sizes the limit list for that channel and defaults
                    // to 0.
                    channelLimits.resetCapacity(count);
                    // type here, and quality and value on each limit, are required; min is
                    // optional.
                    trainType = AttributeReader.readRequiredEnum(Quantity.class,
                                                                           localName,
                                                                           attributes,
                                                                           "type");
                    minimum = AttributeReader.readFloat(localName, attributes, "min", 0.0F);
                } else {
                    unexpectedChild(localName);
                }
                break;
            case CHANNEL:
                if ("limit".equals(localName)) {
                    state = LimitState.LIMIT;
                    final Quality quality = AttributeReader.readRequiredEnum(Quality.class,
                                                                                         localName,
                                                                                         attributes,
                                                                                         "quality");
                    final float value = AttributeReader.readRequiredFloat(localName, attributes, "value");
                    // Worked: a limit with value="1.5" appends a Limit with that quality and 1.5
                    // to the open channel.
                    channelLimits.add(new Limit(quality, value));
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
            case CHANNEL:
                // The set is built before the list is cleared, so a channel with three limit
                // elements yields a LimitSet of three limits and the next channel starts empty.
                channelLimitsName.add(buildChannel());
                channelLimits.clear();
                state = LimitState.NONE;
                break;
            case LIMIT:
                // Closing a limit returns to CHANNEL so that further limits can follow.
                state = LimitState.CHANNEL;
                break;
            default:
                state = LimitState.NONE;
                break;
        }
    }

    private LimitSet buildChannel() {
        return LimitSet.of(trainType, minimum, channelLimits.toList());
    }

    /**
     * Builds the accumulated booster limits.
     *
     * @return immutable booster limits
     */
    public BoosterLimits buildLimits() {
        // Worked: two channels produce BoosterLimits holding two LimitSets in document order.
        return BoosterLimits.of(channelLimitsName.toList());
    }

    /**
     * Returns the accumulated booster limits.
     *
     * @return immutable booster limits
     * @see #buildLimits()
     */
    public BoosterLimits getLimits() {
        return buildLimits();
    }

    @Override
    public Object getResult() {
        return getLimits();
    }
}
