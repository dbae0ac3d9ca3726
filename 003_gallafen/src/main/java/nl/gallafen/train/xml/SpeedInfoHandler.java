/*
 * Reads a speed-info element into a Measurement. onStart resets the fields, reads the type with
 * DEVICE as default, and, when the type is timed, reads the distances for DUO or CENTER converted
 * from the element's length unit. Children named feedback1, feedback2 or feedbackC set rail items.
 * An interface child picks a controller either by name or by its position among booster devices.
 * createSpeedInfo combines the fields according to the type, anew on each getResult.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.model.CenterFeedback;
import nl.gallafen.train.model.DeviceSpeedInfo;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Reads a speed-info element into a Measurement of type DUO, CENTER or DEVICE.
 */
public final class SpeedInfoHandler extends ElementHandler {

    /**
     * NONE between children; FEEDBACK or INTERFACE while such a child is open.
     */
    private SpeedInfoState state = SpeedInfoState.NONE;

    /**
     * Set in onStart and used by createSpeedInfo to choose the measurement.
     */
    private MeasurementType type;
    private RailItem feedback1;
    private RailItem feedback2;
    private RailItem feedbackC;
    /**
     * Distances default to 100 through reset and keep that value for types that read none.
     */
    private float distance1;
    private float distance2;
    /**
     * Address 0 and no controller unless an interface child sets them.
     */
    private int interfaceAddress;
    private Controller interfaceSlot;

    public SpeedInfoHandler(final ConfigContext context) {
        super(context);
    }

    @Override
    public String elementName() {
        return "speed-info";
    }

    @Override
    public void reset() {
        feedback1 = null;
        feedback2 = null;
        feedbackC = null;
        distance1 = 100f;
        distance2 = 100f;
        interfaceAddress = 0;
        interfaceSlot = null;
    }

    @Override
    public void onStart(final Attributes attributes) {
        final String tagName = elementName();
        reset();
        type = AttributeReader.getEnum(tagName, attributes, "type", MeasurementType.DEVICE);
        if (type.isTimed()) {
            // The unit attribute defaults to millimetres; toDefault converts each distance.
            final LengthUnit unit = readUnit(tagName, attributes, LengthUnit.MM);
            switch (type) {
                case DUO:
                    // DUO requires distance12 and distance21; CENTER below requires distanceC1 and
                    // distanceC2.
                    distance1 = unit.toDefault(AttributeReader.getRequiredFloat(tagName, attributes, "distance12"));
                    distance2 = unit.toDefault(AttributeReader.getRequiredFloat(tagName, attributes, "distance21"));
                    break;
                case CENTER:
                    distance1 = unit.toDefault(AttributeReader.getRequiredFloat(tagName, attributes, "distanceC1"));
                    distance2 = unit.toDefault(AttributeReader.getRequiredFloat(tagName, attributes, "distanceC2"));
                    break;
                default:
                    break;
            }
        }
        state = SpeedInfoState.NONE;
    }

    @Override
    public void onChildStart(final String tagName, final Attributes attributes) {
        switch (state) {
            case NONE:
                // Any tag starting with "feedback" is accepted, but only feedback1, feedback2 and
                // feedbackC are stored. A tag such as feedback3, or a name with no matching rail
                // item, leaves the fields unchanged.
                if (tagName.startsWith("feedback")) {
                    state = SpeedInfoState.FEEDBACK;
                    final RailItem feedback = findFeedback(AttributeReader.readRequiredName(tagName, attributes));
                    if (feedback != null) {
                        if (tagName.equals("feedback1")) {
                            feedback1 = feedback;
                        } else if (tagName.equals("feedback2")) {
                            feedback2 = feedback;
                        } else if (tagName.equals("feedbackC")) {
                            feedbackC = feedback;
                        }
                    }
                } else if (tagName.startsWith("interface")) {
                    state = SpeedInfoState.INTERFACE;
                    interfaceAddress = AttributeReader.getInt(tagName, attributes, "address", 0);
                    final String accessoryId = AttributeReader.readName(tagName, attributes);
                    // An empty name means the device is chosen by slot number instead.
                    if (accessoryId.isEmpty()) {
                        interfaceSlot = findBoosterSlot(tagName, attributes);
                    } else {
                        interfaceSlot = findController(accessoryId);
                    }
                } else {
                    rejectSubtag(tagName);
                }
                break;
            default:
                rejectSubtag(tagName);
        }
    }

    @Override
    public void onChildText(final String tagName, final CharSequence text) {
        switch (state) {
            case NONE:
                // In NONE, text for any other tag name is ignored.
                if (elementName().equals(tagName)) {
                    endIfMatches(tagName);
                }
                break;
            case FEEDBACK:
                state = SpeedInfoState.NONE;
                break;
            case INTERFACE:
                state = SpeedInfoState.NONE;
                break;
        }
    }

    /** The interface of the layout of that name; null when the layout holds none. */
    private Controller findController(final String name) {
        return (Controller) getLayout().getDeviceRegistry().get(name);
    }

    /**
     * The slot is 1-based and counts only devices whose control types include BOOSTERS, in
     * registry iteration order. Example: registry [A boosters, B none, C boosters] with slot 2
     * returns C. An absent slot, 0, or a slot beyond the count returns null.
     */
    private Controller findBoosterSlot(final String tagName, final Attributes attributes) {
        final int result = AttributeReader.getInt(tagName, attributes, "slot", 0);
        if (result > 0) {
            int index = 1;
            for (final Controller accessory : (Iterable<Controller>) getLayout().getDeviceRegistry()) {
                if (accessory.getControlTypes().contains(ControlType.BOOSTERS)) {
                    if (index == result) {
                        return accessory;
                    }
                    ++index;
                }
            }
        }

        return null;
    }

    public Measurement createSpeedInfo() {
        final Measurement result;
        // CENTER passes feedback1, feedbackC and feedback2 in that order. DEVICE uses the address
        // and controller. Types not listed fall back to FeedbackDuo.DEFAULT.
        switch (type) {
            case DUO:
                result = FeedbackDuo.create(feedback1, feedback2, distance1, distance2);
                break;
            case CENTER:
                result = CenterFeedback.of(feedback1, feedbackC, feedback2, distance1, distance2);
                break;
            case DEVICE:
                result = new DeviceSpeedInfo(interfaceAddress, interfaceSlot);
                break;
            default:
                result = FeedbackDuo.DEFAULT;
        }

        return result;
    }

    public Measurement getSpeedInfo() {
        return createSpeedInfo();
    }

    @Override
    public Object getResult() {
        return getSpeedInfo();
    }
}
