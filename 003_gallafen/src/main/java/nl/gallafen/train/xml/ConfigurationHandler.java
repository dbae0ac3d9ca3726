/*
 * Parses a configuration element into a list of numbered parameters. The attributes of each
 * parameter child and the text of its optional description child go into pending fields. When the
 * parameter closes, those fields become one Parameter appended to the list and are then reset.
 * getParameters wraps the collected list as a ParameterList.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class ConfigurationHandler extends ElementHandler {
	private int parameterNumber;

	private DecoderType parameterType;

	private String parameterDescription;

	private int parameterValue;

	private final ObjectList parameters;

	private ConfigurationState state = ConfigurationState.NONE;

	public ConfigurationHandler(final ConfigContext context) {
		super(context);
		parameters = ObjectList.empty();
	}

	@Override
	public String elementName() {
		return "configuration";
	}

	@Override
	public void begin() {
		resetParameter();
		parameters.clear();
	}

	/**
	 * Defaults for a parameter are number and value -1, DEFAULT type and an empty description; a
	 * parameter keeps these when an optional attribute or the description is absent.
	 */
	void resetParameter() {
		parameterNumber = -1;
		parameterType = DecoderType.DEFAULT;
		parameterDescription = "";
		parameterValue = -1;
	}

	@Override
	public void onStart(final Attributes atts) {
		final int count = AttributeReader.getInt(elementName(), atts, "count", 0);
		parameters.resetCapacity(count);
		resetParameter();
		state = ConfigurationState.NONE;
	}

	@Override
	public void onChildStart(final String name, final Attributes atts) {
		switch (state) {
		case NONE:
			if ("parameter".equals(name)) {
				state = ConfigurationState.PARAMETER;
				// nr is required, while value falls back to -1 and type to DEFAULT; for example
				// nr="3" value="7" with description Speed yields Parameter(3, DEFAULT, "Speed",
				// 7).
				parameterNumber = AttributeReader.getRequiredInt(name, atts, "nr");
				parameterValue = AttributeReader.getInt(name, atts, "value", -1);
				parameterType = AttributeReader.getEnum(name, atts, "type", DecoderType.DEFAULT);
			} else {
				rejectSubtag(name);
			}
			break;
		case PARAMETER:
			if ("description".equals(name)) {
				state = ConfigurationState.DESCRIPTION;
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
		// Closing a parameter builds it from the pending fields before resetting, since the reset
		// would discard them.
		case PARAMETER:
			final Parameter parameter = createParameter();
			parameters.add(parameter);
			resetParameter();
			state = ConfigurationState.NONE;
			break;
		case DESCRIPTION:
			parameterDescription = AttributeReader.text(name, value);
			state = ConfigurationState.PARAMETER;
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the pending fields as they stand, so its result only means something between a
	 * parameter's start and its close.
	 */
	public final Parameter createParameter() {
		return new Parameter(parameterNumber, parameterType, parameterDescription, parameterValue);
	}

	/**
	 * Builds the result from the list's contents at the time of the call.
	 */
	public final ParameterList buildParameters() {
		return ParameterList.from(parameters.toImmutable());
	}

	public ParameterList getParameters() {
		return buildParameters();
	}

	@Override
	public Object getResult() {
		return getParameters();
	}
}
