/*
 * Reads one car element into a ControlledVehicle made by the layout's car factory. onStart creates
 * the car from the tag's name, description, type, active flag, control mode and optional delay.
 * onChildStart sets a CarState for each child tag: flat children are applied straight from their
 * attributes, and nested sections go to sub-handlers. onChildText stores element text and steps
 * the state back, and onChildEnd takes a sub-handler's result only when the handler that ended is
 * the one that was entered. When the car element closes, the decoder is applied and the car is
 * added to the factory unless it is already present.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.model.VehicleType;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class CarHandler
    extends AbstractDecoderHandler
{
    /**
     * Each sub-handler is created once and reused for every car this handler reads.
     */
    private final OptionsHandler optionsParser;
    private final ConfigurationHandler configurationParser;
    private final TotalHandler totalParser;
    private final SpeedControlHandler speedControlParser;
    private final FunctionsHandler functionsParser;
    private final FeedbackHandler feedbackParser;
    private final RouteSetHandler routesParser;
    private final PermissionsParser permissionsParser;
    /**
     * Creates new cars and is the collection that addCar fills.
     */
    private final VehicleFactory carFactory;
    private ControlledVehicle car;
    /**
     * Marks which child element is open; NONE means the next tag is a direct child of car.
     */
    private CarState state = CarState.NONE;

    public CarHandler(final ConfigContext parent)
    {
        super(parent, 2);

        optionsParser = new OptionsHandler(parent, CarOption.class);
        configurationParser = new ConfigurationHandler(parent);
        totalParser = new TotalHandler(parent);
        speedControlParser = new SpeedControlHandler(parent);
        functionsParser = new FunctionsHandler(parent, VehicleType2.CAR);
        feedbackParser = new FeedbackHandler(parent);
        routesParser = new RouteSetHandler(parent);
        permissionsParser = new PermissionsParser(parent);

        carFactory = getLayout().getCarFactory();
    }

    @Override public String elementName()
    {
        return "car";
    }

    @Override public void begin()
    {
        super.begin();

        // Clears the last car, so grow returns null until onStart creates one.
        car = null;
    }

    @Override public void onStart(final Attributes attrs)
    {
        final String name = elementName();

        begin();

        final String id = AttributeReader.readRequiredName(name, attrs);
        final String description = AttributeReader.readDescription(name, attrs);

        final CarType type = AttributeReader.getEnum(name, attrs, "type", CarType.DEFAULT);
        final boolean active = AttributeReader.getBoolean(name, attrs, "active", true);

        final DrivingMode control = AttributeReader.getEnum(name, attrs, "control", DrivingMode.SEMI);

        car = carFactory.createCar(id, description, type, active);

        // NaN marks an absent delay attribute; only a present one overrides the car's playback
        // state.
        final float carDelay = AttributeReader.getFloat(name, attrs, "delay", Float.NaN);

        if(!Float.isNaN(carDelay))
        {
            car.setPlaybackState(Delay.of(carDelay));
        }

        // The driving mode maps to ControlType2 by constant name. Enum.valueOf throws
        // IllegalArgumentException if ControlType2 has no constant with that name.
        car.setMode(ControlType2.valueOf(control.name()));

        state = CarState.NONE;
    }

    /** Handles the start of a nested element.
        @param name the name of the element.
        @param attrs the attributes of the element.
    */
    @Override public void onChildStart(final String name, final Attributes attrs)
    {
        switch(state)
        {
        case NONE:
            if("description".equals(name))
            {
                state = CarState.DESCRIPTION;
            }
            else if("id".equals(name))
            {
                state = CarState.ID;
            }
            else if("options".equals(name))
            {
                state = CarState.OPTIONS;

                enterChild(optionsParser, attrs);
            }
            else if("interface".equals(name))
            {
                state = CarState.INTERFACE;

                // Unlike the booster reader, the car reader always passes true as the new-item
                // flag.
                final boolean newVehicleFlag = true;

                readInterface(name, attrs, car, newVehicleFlag);
                readAddress(name, attrs);
            }
            else if("decoder".equals(name))
            {
                state = CarState.DECODER;

                // Called here before the uid and protocol are read, and again when the car element
                // closes.
                applyDecoder((VehicleDecoder)car);

                final Uid uid = readUid(name, attrs);

                final BaseProtocol protocol = readProtocol(name, attrs);

                // An invalid uid leaves the address unchanged, while the protocol is set in both
                // cases.
                if(uid.isValid())
                {
                    car.setAddress(Address2.of(uid.getValue()));
                }

                car.setScheme(protocol);
            }
            else if("configuration".equals(name))
            {
                state = CarState.CONFIGURATION;

                enterChild(configurationParser, attrs);
            }
            else if("length".equals(name))
            {
                state = CarState.LENGTH;

                readRange(name, attrs);
            }
            else if("speed".equals(name))
            {
                state = CarState.SPEED;

                final SpeedUnit unit = readSpeedUnit(name, attrs);

                // A missing max gives 0; the value is scaled by the speed unit and used for both
                // directions.
                final float speed = AttributeReader.getFloat(name, attrs, "max", 0.0f);

                car.setOwner(SpeedLimit.symmetric(unit.scale(speed)));
            }
            else if("speed-limit".equals(name))
            {
                state = CarState.SPEED_LIMIT;

                final SpeedLimit speedLimit = readSpeedLimit(name, attrs);

                car.setOwner(speedLimit);
            }
            else if("acceleration".equals(name))
            {
                state = CarState.ACCELERATION;

                final MassSimulation acceleration = readAcceleration(name, attrs);

                car.setAcceleration(acceleration);
            }
            else if("deceleration".equals(name))
            {
                state = CarState.DECELERATION;

                final MassSimulation deceleration = readAcceleration(name, attrs);

                car.setDeceleration(deceleration);
            }
            else if("delay".equals(name))
            {
                state = CarState.DELAY;

                final TimeScale scale = TimeScale.DEFAULT;

                // forward and backward default to value, and value defaults to 0. For example,
                // value="2" alone gives equal forward and backward delays, each converted by
                // TimeScale.DEFAULT.
                final float value = AttributeReader.getFloat(name, attrs, "value", 0.0f);
                final float forward = scale.toSeconds(AttributeReader.getFloat(name, attrs, "forward", value));
                final float backward = scale.toSeconds(AttributeReader.getFloat(name, attrs, "backward", value));

                car.setPlaybackState(Delay.of(forward, backward));
            }
            else if("feedback".equals(name))
            {
                state = CarState.FEEDBACK;

                enterChild(feedbackParser, attrs);
            }
            else if("feedback-offset".equals(name))
            {
                // Shares the FEEDBACK state but enters no handler; the offsets are applied here at
                // once.
                state = CarState.FEEDBACK;

                final LengthUnit unit = readLengthUnit(name, attrs);

                // A missing type gives REED. A missing front or rear gives 0, converted from the
                // tag's length unit to the default unit.
                final FeedbackType kind = AttributeReader.getEnum(name, attrs, "type", FeedbackType.REED);
                final float front = unit.toDefault(AttributeReader.getFloat(name, attrs, "front", 0.0f));
                final float rear = unit.toDefault(AttributeReader.getFloat(name, attrs, "rear", 0.0f));

                final FeedbackOffset offset = FeedbackOffset.of(kind, front, rear);
                final FeedbackOffsets item = FeedbackOffsets.of(offset);

                car.setState(item);
            }
            else if("comment".equals(name))
            {
                state = CarState.COMMENT;
            }
            else if("functions".equals(name))
            {
                state = CarState.FUNCTIONS;

                enterChild(functionsParser, attrs);
            }
            else if("speed-control".equals(name))
            {
                state = CarState.SPEED_CONTROL;
                // The handler is pushed directly and started with the step count of the car's
                // current protocol, so car.getScheme() must be non-null at this point.
                context.pushHandler(speedControlParser);

                speedControlParser.startWithCount(attrs, car.getScheme().getSpeedSteps());
            }
            else if("permissions".equals(name))
            {
                state = CarState.PERMISSIONS;

                // Unlike enterChild, startChild also receives the tag name.
                startChild(permissionsParser, name, attrs);
            }
            else if("image".equals(name))
            {
                state = CarState.IMAGE;

                final ImageResource image = readImage(attrs);

                if(image != null)
                {
                    car.setSettings(image);
                }
            }
            else if("route".equals(name))
            {
                state = CarState.ROUTE;

                // A reference that resolves to nothing leaves the car unchanged; a found route
                // becomes a one-element node set.
                final CarRoute route = (CarRoute)findReference(name, attrs, getLayout().getCarRouteFactory());

                if(route != null)
                {
                    car.setCoupler(NodeSet.of(route));
                }
            }
            else if("routes".equals(name))
            {
                state = CarState.ROUTES;

                startChild(routesParser, name, attrs);
            }
            else if("maintenance".equals(name))
            {
                state = CarState.MAINTENANCE;

                final int maintenancePeriod = AttributeReader.getRequiredInt(name, attrs, "period");

                car.setMaintenance(Maintenance.of(maintenancePeriod));
            }
            else if("fuel".equals(name))
            {
                state = CarState.FUEL;

                final int resultStart = AttributeReader.getRequiredInt(name, attrs, "start");
                final int resultPeriod = AttributeReader.getRequiredInt(name, attrs, "period");

                // -1 marks an absent percentage, and derived then defaults to true. For example,
                // percentage="40" without derived gives derived=false, while no percentage gives
                // -1 and derived=true.
                final int percentage = AttributeReader.getInt(name, attrs, "percentage", -1);
                final boolean derived = AttributeReader.getBoolean(name, attrs, "derived", percentage < 0);

                car.setSpeedProfile(FuelSetting.create(resultStart, resultPeriod, percentage, derived));
            }
            else if("total".equals(name))
            {
                state = CarState.TOTAL;

                enterChild(totalParser, attrs);
            }
            else
            {
                rejectSubtag(name);
            }
            break;

        case INTERFACE:
            // Inside interface only address children are accepted.
            if("address".equals(name))
            {
                state = CarState.ADDRESS;
            }
            else
            {
                rejectSubtag(name);
            }
            break;

        default:
            rejectSubtag(name);
        }
    }

    @Override public void onChildText(final String name, final CharSequence text)
    {
        switch(state)
        {
        case NONE:
            // Reached when the car element closes: the decoder is applied again, the car is added
            // if it is new, and endIfMatches ends the element.
            applyDecoder((VehicleDecoder)car);

            addCar(car);

            endIfMatches(name);
            break;

        case INTERFACE:
            // The addresses collected from the address children become the car's route.
            car.setRoute(toAddresses());

            state = CarState.NONE;
            break;

        case DESCRIPTION:
            car.setDescription(AttributeReader.text(name, text));
            state = CarState.NONE;
            break;

        case ID:
            // The id element's text is handled by readDecoderId, not setId.
            readDecoderId(name, text);
            state = CarState.NONE;
            break;

        case LENGTH:
            // The text is read against the range taken from the length start tag.
            car.setSpeed(readValue(name, text));
            state = CarState.NONE;
            break;

        case COMMENT:
            car.setNote(AttributeReader.asText(name, text));
            state = CarState.NONE;
            break;

        case ADDRESS:
            readAddressText(name, text);
            // Returns to INTERFACE so that more address children can follow.
            state = CarState.INTERFACE;
            break;

        default:
            // States that store no text, such as SPEED or FUEL, return to NONE here.
            state = CarState.NONE;
        }
    }

    @Override public void onChildEnd(final XmlElementHandler sub)
    {
        switch(state)
        {
        case OPTIONS:
            // Each case takes the result only from the handler it entered, and the state returns
            // to NONE even when a different handler ended.
            if(sub == optionsParser)
            {
                final FlagSet options = optionsParser.buildFlags();

                car.setChecks(options);
            }
            state = CarState.NONE;
            break;

        case CONFIGURATION:
            if(sub == configurationParser)
            {
                car.setConfig(configurationParser.buildParameters());
            }
            state = CarState.NONE;
            break;

        case PERMISSIONS:
            if(sub == permissionsParser)
            {
                car.setEngine(permissionsParser.createPermissions());
            }
            state = CarState.NONE;
            break;

        case FUNCTIONS:
            if(sub == functionsParser)
            {
                car.setSoundGroup(functionsParser.getFunctions());
                car.setFunctionGroup(functionsParser.getValueType());
            }
            state = CarState.NONE;
            break;

        case FEEDBACK:
            if(sub == feedbackParser)
            {
                car.setState(feedbackParser.createFeedback());
            }
            state = CarState.NONE;
            break;

        case SPEED_CONTROL:
            if(sub == speedControlParser)
            {
                // The step count is read again here, from the car's protocol at the time the
                // section ends.
                final int speedCount = car.getScheme().getSpeedSteps();
                final SpeedTable speedControl = speedControlParser.getStepSpeed(speedCount);

                car.setLoad(speedControl);
            }
            state = CarState.NONE;
            break;

        case TOTAL:
            if(sub == totalParser)
            {
                final double distance = totalParser.getDistance();
                final long time = totalParser.getTime();

                // A total of zero distance and zero time leaves the car's position unset.
                if(distance != 0 || time != 0L)
                {
                    car.setPosition(distance, time);
                }
            }
            state = CarState.NONE;
            break;

        case ROUTES:
            if(sub == routesParser)
            {
                car.setCoupler(routesParser.buildRouteSet());
            }
            state = CarState.NONE;
            break;

        default:
            break;
        }

        // Runs for every child end, after the car has taken its result.
        super.onChildEnd(sub);
    }

    /** Adds the car to the layout's cars, unless the layout holds it already.
        @param item the car read.
    */
    private void addCar(final ControlledVehicle item)
    {
        if(!carFactory.contains(item))
        {
            carFactory.add(item);
        }
    }

    /** Returns the result of construction.
        @return the result.
    */
    public final ControlledVehicle grow()
    {
        // Null before the first onStart.
        return car;
    }

    /** The car processor returns a car.
        @return {@code car}.
    */
    public ControlledVehicle getCarElement()
    {
        return grow();
    }

    /** {@inheritDoc}
        @see ControlledVehicle
    */
    @Override public Object getResult()
    {
        return getCarElement();
    }

} // class CarHandler
