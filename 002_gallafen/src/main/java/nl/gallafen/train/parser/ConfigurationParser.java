package nl.gallafen.train.parser;

import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Reads a {@code configuration} element: its {@code parameter} children, each with an optional
 * {@code description}, make up the parameter list of the item being read.
 */
public final class ConfigurationParser extends ElementParser {

    private final ObjectList parameters;
    private ConfigurationState state = ConfigurationState.NONE;

    private int number;
    private DecoderType type;
    private String description;
    private int value;

    public ConfigurationParser(final ParserContext context) {
        super(context);
        this.parameters = ObjectList.create();
    }

    @Override
    public String getElementName() {
        return "configuration";
    }

    @Override
    public void reset() {
        parameters.clear();
        resetParameter();
    }

    // -1 marks the number and value as not given.
    private void resetParameter() {
        number = -1;
        type = DecoderType.DEFAULT;
        description = "";
        value = -1;
    }

    @Override
    public void begin(final Attributes attributes) {
        super.begin(attributes);
        // The count only presizes the list; the list grows past it.
        parameters.resetCapacity(AttributeReader.readInt(getElementName(), attributes, "count", 0));
        state = ConfigurationState.NONE;
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("parameter".equals(name)) {
                    state = ConfigurationState.PARAMETER;
                    // The number is required; a parameter without it fails the parse.
                    number = AttributeReader.readRequiredInt(name, attributes, "nr");
                    value = AttributeReader.readInt(name, attributes, "value", -1);
                    type = AttributeReader.readEnum(name, attributes, "type", DecoderType.DEFAULT);
                } else {
                    unexpectedElement(name);
                }
                break;
            case PARAMETER:
                if ("description".equals(name)) {
                    state = ConfigurationState.DESCRIPTION;
                } else {
                    unexpectedElement(name);
                }
                break;
            default:
                unexpectedElement(name);
                break;
        }
    }

    @Override
    public void endChild(final String name, final CharSequence text) {
        switch (state) {
            case PARAMETER:
                // The parameter is made when its element closes, so its description is in it.
                parameters.add(new Parameter(number, type, description, value));
                resetParameter();
                state = ConfigurationState.NONE;
                break;
            case DESCRIPTION:
                description = AttributeReader.toText(name, text);
                state = ConfigurationState.PARAMETER;
                break;
            default:
                unexpectedText(name);
                break;
        }
    }

    /**
     * @return the parameters read from the last configuration element
     */
    public ParameterList getDefaults() {
        return ParameterList.from(parameters.toImmutable());
    }

    @Override
    public Object getResult() {
        return getDefaults();
    }
}
