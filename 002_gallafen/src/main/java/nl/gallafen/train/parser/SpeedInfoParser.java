/*
 * Parses a speed-info element into a Measurement. begin reads the type, which defaults to DEVICE.
 * For compound types it also reads two required distances, scaled by the unit attribute, which
 * defaults to millimetres. The feedback1, feedback2 and feedbackC children name rail items. The
 * interface child supplies a device address and a controller, found either by name or by booster
 * slot. createSpeedInfo then combines only the fields that the chosen type uses.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.CenterFeedback;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceAddressInfo;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * The <code>SpeedInfoParser</code> parses a speed-info section.
 */
public final class SpeedInfoParser extends ElementParser
{
    /**
     * Set in begin and used by createSpeedInfo to decide which fields matter, so begin must run
     * first.
     */
    private MeasurementType kind;
    /**
     * The address and controller are used only for the DEVICE type.
     */
    private int address;
    private Controller booster;
    /**
     * Rail items for the first, second and centre feedback; each stays null unless the matching
     * child names an existing item.
     */
    private RailItem feedback1;
    private RailItem feedback2;
    private RailItem feedbackC;
    /**
     * Both distances reset to 100; DUO and CENTER replace them with required, unit-scaled
     * attribute values.
     */
    private float distance1;
    private float distance2;

    /** The parsing state of the <code>SpeedInfoParser</code>. */
    private SpeedInfoState state;

    /** Constructs a <code>SpeedInfoParser</code> based on a context. */
    public SpeedInfoParser(ParserContext context)
    {
        super(context);
        // Only the state is set here; begin must also run before any result is built.
        this.state = SpeedInfoState.NONE;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the name of the speedinfo element: <code>speed-info</code>.
     * @return the element name.
     */
    @Override
    public final String getElementName()
    {
        return "speed-info";
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void reset()
    {
        this.feedback1 = null;
        this.feedback2 = null;
        this.feedbackC = null;
        // Compound kinds without their own distance attributes keep these defaults.
        this.distance1 = 100.0f;
        this.distance2 = 100.0f;
        this.address = 0;
        this.booster = null;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Parses the attributes of the speed info element.
     * @param attributes the collection of attributes to parse.
     */
    @Override
    public final void begin(Attributes attributes)
    {
        String element = getElementName();
        this.reset();

        // A missing type gives DEVICE, which reads no distances.
        this.kind = AttributeReader.readEnum(element, attributes, "type",
                                                              MeasurementType.DEVICE);

        // The unit and distances matter only for compound kinds.
        if (this.kind.isCompound()) {
            // The unit defaults to millimetres, and every distance read below passes through
            // unit.scale.
            LengthUnit unit = readUnit(element, attributes, LengthUnit.MM);

            switch (kind) {
              case DUO:
                // DUO uses distance12 and distance21, which it requires.
                this.distance1 =
                    unit.scale(AttributeReader.readRequiredFloat(element, attributes,
                                                                   "distance12"));
                this.distance2 =
                    unit.scale(AttributeReader.readRequiredFloat(element, attributes,
                                                                   "distance21"));
                break;

              case CENTER:
                // CENTER uses distanceC1 and distanceC2, which it requires.
                this.distance1 =
                    unit.scale(AttributeReader.readRequiredFloat(element, attributes,
                                                                   "distanceC1"));
                this.distance2 =
                    unit.scale(AttributeReader.readRequiredFloat(element, attributes,
                                                                   "distanceC2"));
                break;
              
              // Other compound kinds read no distances and keep the 100 defaults.
              default:
                // Not applicable.
            }
        }

        this.state = SpeedInfoState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void startChild(String element, Attributes attributes)
    {
        switch (this.state) {
          case NONE:
            // Any name starting with feedback enters the FEEDBACK state, but only feedback1,
            // feedback2 and feedbackC store an item. An unresolved name leaves the field
            // unchanged.
            if (element.startsWith("feedback")) {
                this.state = SpeedInfoState.FEEDBACK;
                String name = AttributeReader.readName(element, attributes);
                RailItem feedback = findRailItem(name);

                if (feedback != null) {
                    if (element.equals("feedback1")) {
                        this.feedback1 = feedback;
                    } else if (element.equals("feedback2")) {
                        this.feedback2 = feedback;
                    } else if (element.equals("feedbackC")) {
                        this.feedbackC = feedback;
                    }
                }
            } else if (element.startsWith("interface")) {
                this.state = SpeedInfoState.INTERFACE;

                // A missing address gives 0.
                this.address = AttributeReader.readInt(element, attributes, "address", 0);

                String name = AttributeReader.readNameOrEmpty(element, attributes);

                // An empty name means the controller is chosen by slot; otherwise findBlock
                // resolves it by name.
                if (name.isEmpty()) {
                    this.booster = findBooster(element, attributes);
                } else {
                    this.booster = findBlock(name);
                }
            } else {
                passThrough(element);
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Ends any state and can therefore end the parser.
     * @param name the name of the element to end.
     */
    @Override
    public final void endChild(String name, CharSequence content)
    {
        switch (this.state) {
          case NONE:
            // Unlike the sibling parsers, an end tag at this level only ends the parse when it is
            // the speed-info element itself.
            if (getElementName().equals(name)) {
                endElement(name);
            }
            break;

          case FEEDBACK:
            // Closing a feedback or interface child only returns to NONE; its values were stored
            // when it started.
            this.state = SpeedInfoState.NONE;
            break;

          case INTERFACE:
            this.state = SpeedInfoState.NONE;
            break;

          default:
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    private Controller findBooster(String element, Attributes attributes)
    {
        // Returns the controller at the 1-based slot among the registry's controllers that support
        // BOOSTERS, in iteration order. A slot of 0 or less, or one past the number of such
        // controllers, gives null. For example, with registry A (boosters), B (none), C
        // (boosters), slot 2 yields C.
        Controller controller = null;

        int boosterNumber = AttributeReader.readInt(element, attributes, "slot", 0);

        if (boosterNumber > 0) {
            int boosterIndex = 1;

            for (Controller candidate: (Iterable<Controller>) getContext().getDeviceRegistry()) {
                if (candidate.supports(ControlType.BOOSTERS)) {
                    if (boosterIndex == boosterNumber) {
                        controller = candidate;
                        break;
                    }
                    // Only booster-capable controllers advance the count, so the slot numbers skip
                    // the others.
                    ++boosterIndex;
                }
            }
        }

        return controller;
    }

    //----------------------------------------------------------------------------------------------

    public Measurement createSpeedInfo()
    {
        Measurement speedInfo;

        // The kind read in begin decides which stored fields are combined.
        switch (this.kind) {
          case DUO:
            speedInfo =
                FeedbackDuo.create(this.feedback1, this.feedback2, this.distance1, this.distance2);
            break;

          case CENTER:
            // CENTER passes its feedback items in the order first, centre, second, with both
            // distances.
            speedInfo =
                CenterFeedback.of(this.feedback1, this.feedbackC, this.feedback2,
                                  this.distance1, this.distance2);
            break;

          case DEVICE:
            // DEVICE combines the interface address with the controller, which may be null if the
            // lookup failed.
            speedInfo = new DeviceAddressInfo(this.address, this.booster);
            break;

          default:
            // Every other kind, including compound kinds other than DUO and CENTER, gets the
            // shared FeedbackDuo.DEFAULT.
            speedInfo = FeedbackDuo.DEFAULT;
            break;
        }

        return speedInfo;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the speed info.
     * @return the speed info.
     */
    public final Measurement getSpeedInfo()
    {
        // Delegates to createSpeedInfo, so each call builds its result again.
        return createSpeedInfo();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the speed info as parsing result.
     * @return the speed info.
     */
    @Override
    public final Object getResult()
    {
        // Returns the same value as getSpeedInfo.
        return getSpeedInfo();
    }
}
//--------------------------------------------------------------------------------------------------
