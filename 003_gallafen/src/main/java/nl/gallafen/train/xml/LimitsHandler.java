/*
 * Parses a limits element into booster limits grouped by channel. Each channel child sets a
 * pending quantity type and minimum, and its limit children add quality and value pairs to a
 * pending list. Closing the channel turns these into one LimitSet appended to the result, and
 * getLimits wraps all channel sets as BoosterLimits.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Limit;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.train.model.Quality;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class LimitsHandler extends ElementHandler {
	private final ObjectList limits;
	private final ObjectList channelLimits;

	/**
	 * Pending channel fields; type and minimum are overwritten at each channel start, and the
	 * limit list is cleared after each channel is built.
	 */
	private Quantity channelType;
	private float channelMinimum;

	private LimitsState state = LimitsState.NONE;

	public LimitsHandler(final ConfigContext context) {
		super(context);
		limits = ObjectList.withCapacity(4);
		channelLimits = ObjectList.withCapacity(4);
	}

	@Override
	public String elementName() {
		return "limits";
	}

	@Override
	public void begin() {
		limits.clear();
		channelLimits.clear();
		channelType = Quantity.NONE;
		channelMinimum = 0f;
	}

	@Override
	public void onStart(final Attributes atts) {
		// count sizes the channel list; the limit list's capacity is set separately from each
		// channel's own count.
		final int count = AttributeReader.getInt(elementName(), atts, "count", 0);
		limits.resetCapacity(count);
		channelLimits.clear();
		channelType = Quantity.NONE;
		channelMinimum = 0f;
		state = LimitsState.NONE;
	}

	@Override
	public void onChildStart(final String name, final Attributes atts) {
		switch (state) {
		case NONE:
			if ("channel".equals(name)) {
				state = LimitsState.CHANNEL;
				final int count = AttributeReader.getInt(name, atts, "count", 0);
				channelLimits.resetCapacity(count);
				// type is required and min defaults to 0; for example min="0.5" with one limit of
				// value 2 becomes a LimitSet with minimum 0.5 and one Limit of 2.0.
				channelType = (Quantity) AttributeReader.getRequiredEnum(Quantity.class, name, atts, "type");
				channelMinimum = AttributeReader.getFloat(name, atts, "min", 0f);
			} else {
				rejectSubtag(name);
			}
			break;
		case CHANNEL:
			if ("limit".equals(name)) {
				state = LimitsState.LIMIT;
				// Both quality and value are required on every limit.
				final Quality quality = (Quality) AttributeReader.getRequiredEnum(Quality.class, name, atts,
						"quality");
				final float value = AttributeReader.getRequiredFloat(name, atts, "value");
				channelLimits.add(new Limit(quality, value));
			} else {
				rejectSubtag(name);
			}
			break;
		default:
			rejectSubtag(name);
			break;
		}
	}

	@Override
	public void onChildText(final String name, final CharSequence value) {
		switch (state) {
		case NONE:
			unexpectedText(name);
			break;
		case CHANNEL:
			// The channel is built from the pending fields at its close, and clearing the limit
			// list afterwards readies it for the next channel.
			final LimitSet channel = buildChannel();
			limits.add(channel);
			channelLimits.clear();
			state = LimitsState.NONE;
			break;
		case LIMIT:
			state = LimitsState.CHANNEL;
			break;
		default:
			state = LimitsState.NONE;
			break;
		}
	}

	private LimitSet buildChannel() {
		return LimitSet.of(channelType, channelMinimum, channelLimits.toImmutable());
	}

	public BoosterLimits buildLimits() {
		return BoosterLimits.of(limits.toImmutable());
	}

	public BoosterLimits getLimits() {
		return buildLimits();
	}

	@Override
	public Object getResult() {
		return getLimits();
	}
}
