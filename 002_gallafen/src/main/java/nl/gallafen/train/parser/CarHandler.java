/*
 * Builds one car object from a "car" element. begin creates the vehicle through the context's car
 * factory from the element's attributes. Each recognised child then either sets a property at once
 * from its attributes or text, or hands parsing to a nested handler whose result is copied onto
 * the car when that handler closes. A CarState field records which child is open, so startChild
 * and both endChild methods must see children in document order. Only NONE and INTERFACE accept
 * nested children, and every closing step returns the state to NONE except ADDRESS, which goes
 * back to INTERFACE.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

public final class CarHandler extends ItemHandler {

    private final TotalHandler total;
    private final SpeedControlHandler speedControl;
    private final FunctionsHandler functions;
    private final ClassHandler options;
    private final FeedbackParser feedback;
    private final RoutesHandler routes;
    private final LanePermissionsParser permissions;
    private final ConfigurationParser configuration;
    private final VehicleFactory carFactory;
    /**
     * The car being built; null after reset until begin creates a new one, and also the handler's
     * result.
     */
    private ControlledVehicle car;
    /**
     * Records which child element is open and drives the dispatch in startChild and both endChild
     * methods.
     */
    private CarState state = CarState.NONE;

    public CarHandler(ParserContext context) {
        super(context, 2);

        this.options = new ClassHandler(context, CarOption.class);
        this.configuration = new ConfigurationParser(context);
        this.total = new TotalHandler(context);
        this.speedControl = new SpeedControlHandler(context);
        this.functions = new FunctionsHandler(context, VehicleType2.CAR);
        this.feedback = new FeedbackParser(context);
        this.routes = new RoutesHandler(context);
        this.permissions = new LanePermissionsParser(context);
        // The factory is taken from the context once at construction, so every car this handler
        // parses comes from the same factory.
        this.carFactory = getContext().getCarFactory();
    }

    @Override
    public String getElementName() {
        return "car";
    }

    @Override
    public void reset() {
        super.reset();
        this.car = null;
    }

    @Override
    public void begin(Attributes attributes) {
        String name = getElementName();
        // reset runs before any attribute is read, so the car from a previous element is dropped
        // before the new one is created.
        reset();
        String id = AttributeReader.readName(name, attributes);
        String description = AttributeReader.readDescription(name, attributes);
        // type defaults to DEFAULT and active to true when the attributes are absent.
        CarType type = AttributeReader.readEnum(name, attributes, "type", CarType.DEFAULT);
        boolean active = AttributeReader.readBoolean(name, attributes, "active", true);
        this.car = this.carFactory.createCar(id, description, type, active);
        // NaN marks an absent attribute: only an explicit delay leads to a setPlaybackState call,
        // e.g. delay="1.5" stores Delay.of(1.5f).
        float delay = AttributeReader.readFloat(name, attributes, "delay", Float.NaN);
        if (!Float.isNaN(delay)) {
            this.car.setPlaybackState(Delay.of(delay));
        }
        // Starting in NONE lets the first child be matched by the top-level branch.
        this.state = CarState.NONE;
    }

    @Override
    public void startChild(String name, Attributes attributes) {
        // Top-level children are matched only in NONE; while another child is open its nested
        // elements are skipped, apart from address inside interface.
        switch (this.state) {
            case NONE:
                if ("description".equals(name)) {
                    this.state = CarState.DESCRIPTION;
                } else if ("id".equals(name)) {
                    this.state = CarState.ID;
                } else if ("options".equals(name)) {
                    this.state = CarState.OPTIONS;
                    openChild(this.options, attributes);
                } else if ("interface".equals(name)) {
                    this.state = CarState.INTERFACE;
                    // findTrain and startInterface begin collecting the interface data; the value
                    // is built and stored only when the interface element closes in endChild.
                    findTrain(name, attributes, this.car, true);
                    startInterface(name, attributes);
                } else if ("decoder".equals(name)) {
                    this.state = CarState.DECODER;
                    // assignTrain runs before the address and protocol are applied.
                    assignTrain(this.car);
                    Address2 address = parseId(name, attributes);
                    DecoderType scheme = parseProtocol(name, attributes);
                    // An address that is not set leaves the car's address as it was, while the
                    // protocol from parseProtocol is always stored.
                    if (address.isSet()) {
                        this.car.setAddress(address);
                    }
                    this.car.setScheme(scheme);
                } else if ("configuration".equals(name)) {
                    this.state = CarState.CONFIGURATION;
                    openChild(this.configuration, attributes);
                } else if ("length".equals(name)) {
                    this.state = CarState.LENGTH;
                    setLength(name, attributes);
                } else if ("speed".equals(name)) {
                    this.state = CarState.SPEED;
                    SpeedUnit converter = parseSpeedUnit(name, attributes);
                    // A missing max reads as 0; the value is converted by the element's speed unit
                    // and used for both directions, e.g. max=80 gives
                    // SpeedLimit.symmetric(converter.scale(80)).
                    float value = AttributeReader.readFloat(name, attributes, "max", 0.0f);
                    this.car.setOwner(SpeedLimit.symmetric(converter.scale(value)));
                } else if ("speed-limit".equals(name)) {
                    this.state = CarState.SPEED_LIMIT;
                    SpeedLimit limit = parseSpeedLimit(name, attributes);
                    // speed and speed-limit both store through setOwner, so whichever appears
                    // later in the car element wins.
                    this.car.setOwner(limit);
                } else if ("acceleration".equals(name)) {
                    this.state = CarState.ACCELERATION;
                    MassSimulation acceleration = parseMassSimulation(name, attributes);
                    this.car.setAcceleration(acceleration);
                } else if ("deceleration".equals(name)) {
                    this.state = CarState.DECELERATION;
                    MassSimulation deceleration = parseMassSimulation(name, attributes);
                    this.car.setDeceleration(deceleration);
                } else if ("delay".equals(name)) {
                    this.state = CarState.DELAY;
                    // The time scale is fixed to DEFAULT here rather than read from the element.
                    TimeScale units = TimeScale.DEFAULT;
                    float base = AttributeReader.readFloat(name, attributes, "value", 0.0f);
                    // forward and backward each fall back to value, e.g. value=2 with only
                    // backward=3 gives Delay.of(scale(2), scale(3)).
                    float forward = units.scale(AttributeReader.readFloat(name, attributes, "forward", base));
                    float backward = units.scale(AttributeReader.readFloat(name, attributes, "backward", base));
                    this.car.setPlaybackState(Delay.of(forward, backward));
                } else if ("feedback".equals(name)) {
                    this.state = CarState.FEEDBACK;
                    openChild(this.feedback, attributes);
                } else if ("feedback-offset".equals(name)) {
                    // shares the FEEDBACK state so the closing tag returns to NONE
                    this.state = CarState.FEEDBACK;
                    LengthUnit converter = parseDistanceUnit(name, attributes);
                    // One offset of the given type, REED by default, with front and rear converted
                    // by the distance unit and defaulting to 0.
                    FeedbackOffset offset = FeedbackOffset.of(
                            AttributeReader.readEnum(name, attributes, "type", FeedbackType.REED),
                            converter.scale(AttributeReader.readFloat(name, attributes, "front", 0.0f)),
                            converter.scale(AttributeReader.readFloat(name, attributes, "rear", 0.0f))
                    );
                    // Stored through the same setState as the feedback element's result, so the
                    // later of the two wins.
                    this.car.setState(FeedbackOffsets.of(offset));
                } else if ("comment".equals(name)) {
                    this.state = CarState.COMMENT;
                } else if ("functions".equals(name)) {
                    this.state = CarState.FUNCTIONS;
                    openChild(this.functions, attributes);
                } else if ("speed-control".equals(name)) {
                    this.state = CarState.SPEED_CONTROL;
                    ((ParserContext) this.context).pushHandler(this.speedControl);
                    this.speedControl.openElementWithDefault(attributes, this.car.getScheme().getSpeedSteps());
                } else if ("permissions".equals(name)) {
                    this.state = CarState.PERMISSIONS;
                    handleChild(this.permissions, name, attributes);
                } else if ("image".equals(name)) {
                    this.state = CarState.IMAGE;
                    ImageResource image = loadImage(attributes);
                    // A null image leaves the car's image setting as it was.
                    if (image != null) {
                        this.car.setSettings(image);
                    }
                } else if ("route".equals(name)) {
                    this.state = CarState.ROUTE;
                    // A route name that does not resolve gives null and is ignored; a resolved
                    // route becomes a one-entry NodeSet stored through the same setCoupler as the
                    // routes element, so the later one wins.
                    CarRoute route = (CarRoute) resolveOptional(name, attributes, getContext().getCarRouteFactory());
                    if (route != null) {
                        this.car.setCoupler(NodeSet.of(route));
                    }
                } else if ("routes".equals(name)) {
                    this.state = CarState.ROUTES;
                    handleChild(this.routes, name, attributes);
                } else if ("maintenance".equals(name)) {
                    this.state = CarState.MAINTENANCE;
                    // period is a required attribute here, as start and period are for fuel.
                    int period = AttributeReader.readRequiredInt(name, attributes, "period");
                    this.car.setMaintenance(Maintenance.of(period));
                } else if ("fuel".equals(name)) {
                    this.state = CarState.FUEL;
                    int count = AttributeReader.readRequiredInt(name, attributes, "start");
                    int period = AttributeReader.readRequiredInt(name, attributes, "period");
                    // -1 marks an absent percentage, and derived then defaults to true; a
                    // percentage of 0 or more makes it default to false, e.g. start=100 period=10
                    // with no percentage gives FuelSetting.create(100, 10, -1, true).
                    int percentage = AttributeReader.readInt(name, attributes, "percentage", -1);
                    boolean usage = AttributeReader.readBoolean(name, attributes, "derived", percentage < 0);
                    this.car.setSpeedProfile(FuelSetting.create(count, period, percentage, usage));
                } else if ("total".equals(name)) {
                    this.state = CarState.TOTAL;
                    openChild(this.total, attributes);
                } else {
                    // Unknown top-level children are skipped.
                    skipChild(name);
                }
                break;
            case INTERFACE:
                // Only address is read inside interface; other nested elements are skipped.
                if ("address".equals(name)) {
                    this.state = CarState.ADDRESS;
                } else {
                    skipChild(name);
                }
                break;
            default:
                skipChild(name);
                break;
        }
    }

    @Override
    public void endChild(String name, CharSequence characters) {
        switch (this.state) {
            case NONE:
                // With no child open, the car is passed to assignTrain and attachVehicle before
                // the text is skipped.
                assignTrain(this.car);
                attachVehicle(this.car);
                skipText(name);
                break;
            case INTERFACE:
                // buildInterface turns the data collected since the interface opened, including
                // any address read, into the value passed to setRoute.
                this.car.setRoute(buildInterface());
                this.state = CarState.NONE;
                break;
            case DESCRIPTION:
                this.car.setDescription(AttributeReader.toText(name, characters));
                this.state = CarState.NONE;
                break;
            case ID:
                // The id element's text is passed to readText; nothing is stored on the car here.
                readText(name, characters);
                this.state = CarState.NONE;
                break;
            case LENGTH:
                // The length text is parsed by parseLength and stored with setSpeed.
                this.car.setSpeed(parseLength(name, characters));
                this.state = CarState.NONE;
                break;
            case COMMENT:
                this.car.setNote(AttributeReader.asText(name, characters));
                this.state = CarState.NONE;
                break;
            case ADDRESS:
                readAddress(name, characters);
                // Going back to INTERFACE rather than NONE lets the closing interface tag still
                // reach the INTERFACE case.
                this.state = CarState.INTERFACE;
                break;
            // Attribute-only children such as speed, delay and fuel were applied when they opened,
            // so closing them only returns to NONE.
            default:
                this.state = CarState.NONE;
                break;
        }
    }

    @Override
    public void endChild(XmlHandler callback) {
        // A result is copied only when the closing handler is the one this car opened for that
        // state; another callback still returns the state to NONE. States not listed here keep
        // their value.
        switch (this.state) {
            case OPTIONS:
                if (callback == this.options) {
                    this.car.setChecks(this.options.getOptions());
                }
                this.state = CarState.NONE;
                break;
            case CONFIGURATION:
                if (callback == this.configuration) {
                    this.car.setConfig(this.configuration.getDefaults());
                }
                this.state = CarState.NONE;
                break;
            case PERMISSIONS:
                if (callback == this.permissions) {
                    this.car.setEngine(this.permissions.createPermissions());
                }
                this.state = CarState.NONE;
                break;
            case FUNCTIONS:
                if (callback == this.functions) {
                    this.car.setSoundGroup(this.functions.buildFunctions());
                    this.car.setFunctionGroup(this.functions.getValueType());
                }
                this.state = CarState.NONE;
                break;
            case FEEDBACK:
                if (callback == this.feedback) {
                    this.car.setState(this.feedback.getFeedback());
                }
                this.state = CarState.NONE;
                break;
            case SPEED_CONTROL:
                if (callback == this.speedControl) {
                    // The steps are read again from the scheme at close time to pick the forward
                    // speed table.
                    int steps = this.car.getScheme().getSpeedSteps();
                    SpeedTable table = this.speedControl.forwardAt(steps);
                    this.car.setLoad(table);
                }
                this.state = CarState.NONE;
                break;
            case TOTAL:
                if (callback == this.total) {
                    double distance = this.total.getDistance();
                    long time = this.total.getTime();
                    // An all-zero total, distance 0.0 and time 0, leaves the car's position
                    // unchanged; any nonzero value sets both.
                    if (distance != 0.0 || time != 0L) {
                        this.car.setPosition(distance, time);
                    }
                }
                this.state = CarState.NONE;
                break;
            case ROUTES:
                if (callback == this.routes) {
                    this.car.setCoupler(this.routes.createRoutes());
                }
                this.state = CarState.NONE;
                break;
        }
        // The superclass endChild runs only after the result has been copied onto the car.
        super.endChild(callback);
    }

    /**
     * Returns the car being built, which is null before the first begin or after reset.
     */
    public final ControlledVehicle getCar() {
        return this.car;
    }

    public ControlledVehicle buildCar() {
        return getCar();
    }

    @Override
    public Object getResult() {
        // The result is the same instance getCar returns.
        return buildCar();
    }
}
