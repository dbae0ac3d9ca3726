/*
 * Reads a train-type element into a TrainType2 created by the context's train type factory. begin
 * creates the object from the name, description and active attributes. startChild applies speed,
 * speed-limit, weight and reservation from their attributes at once, marks description, comment
 * and id for their text, and delegates options and permissions to child handlers. The endChild
 * overloads store text and child results and return the state to NONE, so children are read one at
 * a time.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeOption;
import nl.gallafen.train.model.TrainWeight;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parser for the {@code train-type} element.
 */
public final class TrainTypeParser extends ElementParser {

    private final ClassHandler optionsParser;
    private final PermissionsHandler permissionsParser;
    private final TrainTypeFactory trainTypeFactory;
    private TrainType2 trainType;

    /**
     * Only the NONE state accepts a child element.
     */
    private TrainTypeState state = TrainTypeState.NONE;

    /**
     * Creates a parser that is bound to the given context.
     */
    public TrainTypeParser(final ParserContext context) {
        super(context);

        optionsParser = new ClassHandler(context, TrainTypeOption.class);
        permissionsParser = new PermissionsHandler(context);
        trainTypeFactory = getContext().getTrainTypeFactory();
    }

    /**
     * Returns the element name, {@code train-type}.
     */
    @Override
    public String getElementName() {
        return "train-type";
    }

    @Override
    public void reset() {
        // Only the object is cleared, because begin sets the state itself.
        trainType = null;
    }

    /**
     * Starts the {@code train-type} element and reads the train type attributes.
     */
    @Override
    public void begin(final Attributes attributes) {
        final String elementName = getElementName();
        // Reset runs before the factory call so that the previous train type is dropped.
        reset();
        final String name = AttributeReader.readName(elementName, attributes);
        final String description = AttributeReader.readDescription(elementName, attributes);
        final boolean active = AttributeReader.readBoolean(elementName, attributes, "active", true);

        trainType = trainTypeFactory.createTrainType(name, description, active);
        state = TrainTypeState.NONE;
    }

    /**
     * Starts a train type child element and prepares reading of its content.
     */
    @Override
    public void startChild(final String elementName, final Attributes attributes) {
        switch (state) {

            case NONE:
                if ("description".equals(elementName)) {
                    state = TrainTypeState.DESCRIPTION;

                } else if ("comment".equals(elementName)) {
                    state = TrainTypeState.COMMENT;

                } else if ("id".equals(elementName)) {
                    state = TrainTypeState.ID;

                } else if ("speed".equals(elementName)) {
                    state = TrainTypeState.SPEED;

                    // The max attribute, 0 when absent, is scaled by the speed unit read from the
                    // same element. The result becomes a limit that is the same in both
                    // directions.
                    final SpeedUnit speedUnit = readSpeedUnit(elementName, attributes);
                    final float maxSpeed = AttributeReader.readFloat(elementName, attributes, "max", 0);
                    trainType.setSpeedLimit(SpeedLimit.symmetric(speedUnit.scale(maxSpeed)));

                } else if ("speed-limit".equals(elementName)) {
                    state = TrainTypeState.SPEED_LIMIT;

                    // speed and speed-limit both set the speed limit, so whichever comes later in
                    // the element wins.
                    final SpeedLimit limit = readSpeedLimit(elementName, attributes);
                    trainType.setSpeedLimit(limit);

                } else if ("weight".equals(elementName)) {
                    state = TrainTypeState.WEIGHT;

                    // The value defaults to 0 and is mapped through byCode on TrainWeight.NONE.
                    final int value = AttributeReader.readInt(elementName, attributes, "value", 0);
                    final TrainWeight weight = TrainWeight.NONE.byCode(value);
                    trainType.setWeight(weight);

                } else if ("reservation".equals(elementName)) {
                    state = TrainTypeState.RESERVATION;

                    // count is required and start defaults to 1. A missing priority attribute
                    // passes the code of Priority.DEFAULT to fromLevel.
                    final int count = AttributeReader.readRequiredInt(elementName, attributes, "count");
                    final int start = AttributeReader.readInt(elementName, attributes, "start", 1);

                    final Priority priority = Priority.fromLevel(
                            AttributeReader.readInt(elementName, attributes, "priority",
                                    Priority.DEFAULT.getCode()));
                    trainType.setReservationCount(count);
                    trainType.setReservedStartCount(start);
                    trainType.setPriority(priority);

                } else if ("options".equals(elementName)) {
                    state = TrainTypeState.OPTIONS;
                    handleChild(optionsParser, attributes);

                } else if ("permissions".equals(elementName)) {
                    state = TrainTypeState.PERMISSIONS;
                    handleChild(permissionsParser, elementName, attributes);

                } else {
                    unhandledChild(elementName);
                }
                break;

            default:
                unhandledChild(elementName);
        }
    }

    /**
     * Handles text content for elements inside {@code train-type}.
     */
    @Override
    public void endChild(final String elementName, final CharSequence sequence) {
        // Text directly in train-type is unhandled. Description, comment and id store their text
        // and return to NONE. The attribute-only children fall to the default branch and just
        // return to NONE.
        switch (state) {
            case NONE:
                unhandledText(elementName);
                break;

            case DESCRIPTION:
                trainType.setDescription(AttributeReader.toText(elementName, sequence));
                state = TrainTypeState.NONE;
                break;

            case COMMENT:
                trainType.setNote(AttributeReader.asText(elementName, sequence));
                state = TrainTypeState.NONE;
                break;

            case ID:
                trainType.setIdentifier(AttributeReader.parseId(elementName, sequence));
                state = TrainTypeState.NONE;
                break;

            default:
                state = TrainTypeState.NONE;
                break;
        }
    }

    /**
     * Consumes a completed child and stores the resulting object.
     */
    @Override
    public void endChild(final XmlHandler child) {
        // Options and permissions are stored only when the finished handler matches the open
        // state. The state returns to NONE in either case.
        switch (state) {
            case OPTIONS:
                if (child == optionsParser) {
                    trainType.setChecks(optionsParser.getFlags());
                }
                state = TrainTypeState.NONE;
                break;

            case PERMISSIONS:
                if (child == permissionsParser) {
                    trainType.setPermissions(permissionsParser.createPermissions());
                }
                state = TrainTypeState.NONE;
                break;

            default:
                break;
        }

        super.endChild(child);
    }

    /**
     * Null before begin and after reset.
     */
    public TrainType2 getTrainType() {
        return trainType;
    }

    @Override
    public Object getResult() {
        return getTrainType();
    }
}
