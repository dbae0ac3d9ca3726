/*
 * Parses a mapping element into a PortEntry made of an accessory state parsed for the configured
 * type, an active flag, an optional description and a list of outputs. Outputs come either from an
 * output attribute or from output child elements whose text is parsed as an integer. setType must
 * be called before begin, because begin parses the state for that type.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.State;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

public final class MappingHandler extends ElementParser
{
    private final ObjectList outputs;
    /**
     * The type handed to parseAccessoryStateFor; it is set by the caller through setType and is
     * not cleared by reset.
     */
    private Class tagName;
    private State mappingData;
    private boolean active;
    private String description;
    private MappingState state = MappingState.NONE;

    public MappingHandler(ParserContext pc)
    {
        super(pc);
        outputs = ObjectList.withCapacity(4);
    }

    @Override
    public String getElementName()
    {
        return "mapping";
    }

    @Override
    public void reset()
    {
        mappingData = null;
        // Matches the default begin uses when the active attribute is missing.
        active = true;
        description = "";
        outputs.clear();
    }

    public void setType(Class name)
    {
        this.tagName = name;
    }

    @Override
    public void begin(Attributes attributes)
    {
        final String tag = getElementName();
        mappingData = parseAccessoryStateFor(tagName, tag, attributes);
        active = AttributeReader.readBoolean(tag, attributes, "active", true);
        description = "";

        int output = AttributeReader.readInt(tag, attributes, "output", -1);
        // With an output attribute the list starts with that single entry; output children are
        // still accepted and append after it.
        if (output >= 0) {
            outputs.clear();
            outputs.add(MessageType.of(output));
        }
        else {
            // Without an output attribute, count only presizes the list that the output children
            // fill.
            final int count = AttributeReader.readInt(tag, attributes, "count", 0);
            outputs.resetCapacity(count);
        }
        state = MappingState.NONE;
    }

    @Override
    public void startChild(String tag, Attributes attributes)
    {
        switch (state) {
            case NONE:
                if ("output".equals(tag)) {
                    state = MappingState.OUTPUT;
                }
                else if ("description".equals(tag)) {
                    state = MappingState.DESCRIPTION;
                }
                else {
                    unexpectedChild(tag);
                }
                break;
            default:
                unexpectedChild(tag);
                break;
        }
    }

    @Override
    public void endChild(String tag, CharSequence data)
    {
        switch (state) {
            case NONE:
                unexpectedEnd(tag);
                break;
            case DESCRIPTION:
                description = AttributeReader.toText(tag, data);
                state = MappingState.NONE;
                break;
            case OUTPUT:
                // Each output element contributes one entry, in document order, from its text
                // content.
                int output = AttributeReader.parseInt(tag, data);
                outputs.add(MessageType.of(output));
                state = MappingState.NONE;
                break;
        }
    }

    public PortEntry createMapping()
    {
        // A new entry is built on every call from the current fields, so the result reflects the
        // last parsed element.
        return new PortEntry(mappingData, active, description, outputs.toList());
    }

    public PortEntry getMapping()
    {
        return createMapping();
    }

    @Override
    public Object getResult()
    {
        return getMapping();
    }
}
