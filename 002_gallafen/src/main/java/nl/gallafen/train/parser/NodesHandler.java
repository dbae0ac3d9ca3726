/*
 * Collects the nodes section into an ElementList of TrainDescriptor values. startChild reads the
 * type, ports and format attributes of each node element into fields and clears the remaining
 * fields. The id, description and comment children fill those fields as their end tags arrive. At
 * the node's end tag a descriptor is built from the fields, but only if the id gave a valid
 * identifier. begin must run before any node, because it presizes the list and resets the fields
 * and the state.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Handles the {@code nodes} start element and its children from the parsed XML document.
 */
public final class NodesHandler extends ElementParser {

    /**
     * Holds one descriptor per node whose id was valid when the node closed.
     */
    private final ObjectList nodeList;

    /**
     * The fields from here through nodeComment describe the node being read; they are filled at
     * its start tag and from its children, then read when it closes.
     */
    private HardwareType nodeType;
    private int ports = 0;
    private Grouping format;
    private Identifier nodeAddress;
    private String nodeDescription;
    private String nodeComment;

    private NodeParseState state = NodeParseState.NONE;

    /**
     * Creates a new instance for handling "nodes".
     *
     * @param context the parser context
     */
    public NodesHandler(ParserContext context) {
        super(context);
        nodeList = ObjectList.create();
    }

    @Override
    public String getElementName() {
        return "nodes";
    }

    @Override
    public void reset() {
        nodeList.clear();
        resetNode();
    }

    /**
     * Restores the empty-node defaults, so a node without an id child ends with Identifier.NONE.
     */
    public void resetNode() {
        nodeType = HardwareType.UNKNOWN;
        ports = 0;
        format = Grouping.INVALID;
        nodeAddress = Identifier.NONE;
        nodeDescription = "";
        nodeComment = "";
    }

    @Override
    public void begin(Attributes attributes) {
        int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        nodeList.resetCapacity(count);
        resetNode();
        state = NodeParseState.NONE;
    }

    @Override
    public void startChild(String child, Attributes attributes) {
        switch (state) {
            case NONE:
                if ("node".equals(child)) {
                    state = NodeParseState.NODE;
                    // The type attribute is required, while ports and format default to 0, and
                    // format goes through Grouping.of. The id, description and comment are cleared
                    // so that values from the previous node do not carry over.
                    nodeType =
                            AttributeReader.readRequiredEnum(HardwareType.class, child, attributes, "type");
                    ports = AttributeReader.readInt(child, attributes, "ports", 0);
                    format = Grouping.of(AttributeReader.readInt(child, attributes, "format", 0));
                    nodeAddress = Identifier.NONE;
                    nodeDescription = "";
                    nodeComment = "";
                } else {
                    skipChild(child);
                }
                break;
            case NODE:
                if ("id".equals(child)) {
                    state = NodeParseState.ID;
                } else if ("description".equals(child)) {
                    state = NodeParseState.DESCRIPTION;
                } else if ("comment".equals(child)) {
                    state = NodeParseState.COMMENT;
                } else {
                    skipChild(child);
                }
                break;
            default:
                skipChild(child);
        }
    }

    @Override
    public void endChild(String child, CharSequence chardata) {
        switch (state) {
            case NONE:
                skipText(child);
                break;
            case NODE:
                // A node without an id child, or with an invalid one, is dropped without an error.
                if (nodeAddress.isValid()) {
                    nodeList.add(new TrainDescriptor(
                            nodeType,
                            nodeAddress,
                            ports,
                            format,
                            nodeDescription,
                            nodeComment));
                }
                state = NodeParseState.NONE;
                break;
            case ID:
                // If a node has several id children, the last one wins.
                nodeAddress = AttributeReader.parseId(child, chardata);
                state = NodeParseState.NODE;
                break;
            case DESCRIPTION:
                nodeDescription = AttributeReader.asText(child, chardata);
                state = NodeParseState.NODE;
                break;
            case COMMENT:
                nodeComment = AttributeReader.asText(child, chardata);
                state = NodeParseState.NODE;
                break;
            default:
                break;
        }
    }

    public ElementList buildNodeSet() {
        // Wraps the descriptors collected so far, so a node whose end tag has not been seen is not
        // included.
        return ElementList.of(nodeList.toList());
    }

    public ElementList getNodeSet() {
        return buildNodeSet();
    }

    @Override
    public Object getResult() {
        return getNodeSet();
    }
}
