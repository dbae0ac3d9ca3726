/*
 * Reads one "train-type" element into a TrainType2 created by the layout's train type factory.
 * onStart creates the type from the name, description and active attributes. onChildStart applies
 * the attribute-only children (speed, speed-limit, weight, reservation) at once and records the
 * open child in state. onChildText sets the description, comment and id, and onChildEnd stores the
 * results of the options and permissions child handlers. onStart calls begin, so a reused handler
 * starts each type afresh.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeOption;
import nl.gallafen.train.model.TrainWeight;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the trainType tag.
 */
public final class TrainTypeHandler extends ElementHandler {

    /**
     * Accepts only TrainTypeOption flags; when it ends, its flag set becomes the train type's
     * checks.
     */
    private final OptionsHandler speedParser;
    private final PermissionHandler permissionsHandler;
    private final TrainTypeFactory trainTypeFactory;

    private TrainType2 trainType;
    private TrainTypeState state = TrainTypeState.NONE;

    /**
     * Creates a parser for the trainType element.
     * 
     * @param context context to parser.
     */
    public TrainTypeHandler(ConfigContext context) {
        super(context);
        this.speedParser = new OptionsHandler(context, TrainTypeOption.class);
        this.permissionsHandler = new PermissionHandler(context);
        this.trainTypeFactory = getLayout().getTrainTypeFactory();
    }

    @Override
    public String elementName() {
        return "train-type";
    }

    @Override
    public void begin() {
        trainType = null;
    }

    @Override
    public void onStart(Attributes atts) {
        final String tag = elementName();
        begin();
        final String name = AttributeReader.readRequiredName(tag, atts);
        final String description = AttributeReader.readDescription(tag, atts);
        final boolean active = AttributeReader.getBoolean(tag, atts, "active", true);
        trainType = trainTypeFactory.createTrainType(name, description, active);
        state = TrainTypeState.NONE;
    }

    @Override
    public void onChildStart(String tag, Attributes atts) {
        // A new child is accepted only when no other child is open.
        switch (state) {
            case NONE:
                if ("description".equals(tag)) {
                    state = TrainTypeState.DESCRIPTION;
                } else if ("comment".equals(tag)) {
                    state = TrainTypeState.COMMENT;
                } else if ("id".equals(tag)) {
                    state = TrainTypeState.ID;
                } else if ("speed".equals(tag)) {
                    state = TrainTypeState.SPEED;
                    SpeedUnit speedUnit = readSpeedUnit(tag, atts);
                    // A missing max gives 0 before scaling; speed and speed-limit both set the
                    // speed limit, so whichever element comes later wins.
                    float maxValue = AttributeReader.getFloat(tag, atts, "max", 0);
                    trainType.setSpeedLimit(SpeedLimit.symmetric(speedUnit.scale(maxValue)));
                } else if ("speed-limit".equals(tag)) {
                    state = TrainTypeState.SPEED_LIMIT;
                    SpeedLimit limit = readSpeedLimit(tag, atts);
                    trainType.setSpeedLimit(limit);
                } else if ("weight".equals(tag)) {
                    state = TrainTypeState.WEIGHT;
                    // The value defaults to 0 and goes through forCode as a code.
                    int nrWaggons = AttributeReader.getInt(tag, atts, "value", 0);
                    final TrainWeight weight = TrainWeight.forCode(nrWaggons);
                    trainType.setWeight(weight);
                } else if ("reservation".equals(tag)) {
                    state = TrainTypeState.RESERVATION;
                    int count = AttributeReader.getRequiredInt(tag, atts, "count");
                    // start defaults to 1 here; the priority level defaults to the code of
                    // Priority.DEFAULT and is turned back into a Priority by fromLevel.
                    int start = AttributeReader.getInt(tag, atts, "start", 1);
                    Priority priority = Priority.fromLevel(AttributeReader.getInt(tag, atts, "priority", Priority.DEFAULT.getCode()));
                    trainType.setReservationCount(count);
                    trainType.setReservedStartCount(start);
                    trainType.setPriority(priority);
                } else if ("options".equals(tag)) {
                    state = TrainTypeState.OPTIONS;
                    enterChild(speedParser, atts);
                } else if ("permissions".equals(tag)) {
                    state = TrainTypeState.PERMISSIONS;
                    // Permissions go through startChild, while options go through enterChild;
                    // the result is collected in onChildEnd.
                    startChild(permissionsHandler, tag, atts);
                } else {
                    rejectSubtag(tag);
                }
                break;
            default:
                rejectSubtag(tag);
                break;
        }
    }

    @Override
    public void onChildText(String tag, CharSequence text) {
        // Text of the open child goes to its setter and returns state to NONE.
        switch (state) {
            case NONE:
                unexpectedText(tag);
                break;
            case DESCRIPTION:
                trainType.setDescription(AttributeReader.text(tag, text));
                state = TrainTypeState.NONE;
                break;
            case COMMENT:
                trainType.setNote(AttributeReader.asText(tag, text));
                state = TrainTypeState.NONE;
                break;
            case ID:
                trainType.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(tag, text));
                state = TrainTypeState.NONE;
                break;
            default:
                // Attribute-only children have already been applied, so their text only closes the
                // state.
                state = TrainTypeState.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler child) {
        switch (state) {
            case OPTIONS:
                // Only a result from the options handler itself becomes the checks.
                if (child == speedParser) {
                    trainType.setChecks(speedParser.getFlags());
                }
                state = TrainTypeState.NONE;
                break;
            case PERMISSIONS:
                // Only a result from the permissions handler itself becomes the permissions.
                if (child == permissionsHandler) {
                    trainType.setPermissions(permissionsHandler.getPermissions());
                }
                state = TrainTypeState.NONE;
                break;
        }
        super.onChildEnd(child);
    }

    /**
     * Returns the train type read.
     */
    public TrainType2 getTrainType() {
        // Null until onStart has run for a train-type element.
        return trainType;
    }

    @Override
    public Object getResult() {
        return getTrainType();
    }
}
