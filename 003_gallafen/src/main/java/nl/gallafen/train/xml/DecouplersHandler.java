/*
 * Parses a decouplers element into decoupler accessories paired with positions along the track.
 * onStart reads a count hint and a length unit for the whole list. Each decoupler child creates
 * its accessory through the layout's accessory factory and reads its position, converted to the
 * default unit. Only accessories that are DecouplerFeedbacks are kept, and getDecouplers wraps
 * them as DecouplerValues.
 */
package nl.gallafen.train.xml;

import java.util.logging.Logger;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.DecouplerValue;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class DecouplersHandler extends ElementHandler {
	private static final Logger LOG = Logger.getLogger(DecouplersHandler.class.getName());
	private final ObjectList decouplers;

	/**
	 * Fallback unit for positions; begin sets the default unit and onStart replaces it with the
	 * unit read from the list element.
	 */
	private LengthUnit unitType;

	private DecouplerState state = DecouplerState.NONE;

	public DecouplersHandler(final ConfigContext context) {
		super(context);
		decouplers = ObjectList.empty();
	}

	@Override
	public String elementName() {
		return "decouplers";
	}

	@Override
	public void begin() {
		decouplers.clear();
		unitType = LengthUnit.defaultUnit;
	}

	@Override
	public void onStart(final Attributes atts) {
		final String element = elementName();
		final int count = AttributeReader.getInt(element, atts, "count", 0);
		decouplers.resetCapacity(count);
		unitType = readLengthUnit(element, atts);
		state = DecouplerState.NONE;
	}

	@Override
	public void onChildStart(final String name, final Attributes atts) {
		switch (state) {
		case NONE:
			if ("decoupler".equals(name)) {
				state = DecouplerState.DECOUPLER;
				final TrackElement accessory = (TrackElement) createFrom(name, atts, this.getLayout().getAccessoryFactory2());
				// The position attribute, or NO_POSITION when it is missing, is converted with the
				// unit from readLengthUnitOrDefault, which is given unitType as the fallback.
				final float position = readLengthUnitOrDefault(name, atts, unitType)
						.toDefault(AttributeReader.getFloat(name, atts, "position", PositionedRef.NO_POSITION));
				// Other accessory kinds are skipped with a warning instead of failing the parse,
				// so the list can be shorter than the number of decoupler children.
				if (accessory instanceof DecouplerFeedbacks) {
					final DecouplerFeedbacks decoupler = (DecouplerFeedbacks) accessory;
					decouplers.add(DecouplerValue.createWithValue(decoupler, position));
				} else {
					LOG.warning("Could not parse decoupler for positions");
				}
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
		// Closing a decoupler only returns to list level, because its value was already added when
		// it started.
		case DECOUPLER:
			state = DecouplerState.NONE;
			break;
		default:
			break;
		}
	}

	public DecouplerValues buildDecouplers() {
		return DecouplerValues.of(decouplers.toImmutable());
	}

	public DecouplerValues getDecouplers() {
		return buildDecouplers();
	}

	@Override
	public Object getResult() {
		return getDecouplers();
	}
}
