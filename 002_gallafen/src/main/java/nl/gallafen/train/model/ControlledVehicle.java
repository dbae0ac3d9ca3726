package nl.gallafen.train.model;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.input.Scale;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.Occupant;
import nl.gallafen.train.model.control.ControlElement;
import nl.gallafen.train.control4.TrainEventListener;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.path.RouteStrategy;

/**
 * Fixed speed bounds and the brake margin shared by all vehicles are defined here. The profile
 * defaults to the decoder scheme.
 */
public interface ControlledVehicle extends ControlElement, CheckHolder, Configurable, RouteController, SpeedDevice, Occupant {
    FlagSet PROPERTY_KEY = FlagSet.noneOf(CarOption.class);
    float MAX_SPEED = 100;
    float BRAKE_MARGIN = 5;
    float MIN_SPEED = 0;
    /** The length of a new vehicle: 0, as long as it is not known. */
    float DEFAULT_LENGTH = 0.0F;

    void setListener(TrainEventListener listener);

    ObjectType getType();

    void setActive(boolean active);

    void setStatus(StatusChange status);

    boolean updateTrackState(nl.gallafen.train.route.RouteState state);

    /**
     * Sets the speed step, kept at most the vehicle's maximum.
     */
    void setSpeedClamped(int step);

    @Override
    ResourceSet getResources();

    @Override
    DecoderType getScheme();

    @Override
    void setScheme(DecoderType scheme);

    CarType getDriver();

    void setDriver(CarType driver);

    void setLoad(SpeedTable load);

    int getNumber();

    void setNumber(int number);

    int getWeight();

    void setWeight(int weight);

    int getSlot();

    void setSlot(int slot);

    String getCategory();

    void setCategory(String category);

    int getYear();

    void setYear(int year);

    void setModel(Scheduler model);

    int getAxleCount();

    void setAxleCount(int axleCount);

    LaneSet getEngine();

    void setEngine(LaneSet engine);

    ImageResource getSettings();

    void setSettings(ImageResource image);

    FeedbackOffsets getState();

    void setState(FeedbackOffsets offsets);

    void setRoute(AddressList addresses);

    void setAcceleration(MassSimulation acceleration);

    void setDeceleration(MassSimulation deceleration);

    void setOwner(SpeedLimit owner);

    /**
     * Sets the length, read back through getLength().
     */
    void setSpeed(float length);

    LaneControl getBrake();

    /**
     * @return the lane that controls the car, or null when it is on none
     */
    default Turnout getTurnout() {
        return getBrake().getLaneControl();
    }

    /**
     * @return whether the vehicle stands on the track: a lane controls it
     */
    default boolean isOnTrack() {
        return getTurnout() != null;
    }

    void setBrake(LaneControl brake);

    /**
     * @return whether no lane is reserved for the vehicle yet, so one may be
     */
    default boolean isReservable() {
        return getBrake().getReservedLane() == null;
    }

    /**
     * @return the side the cars on the vehicle's lane travel to, or NONE when it is on none
     */
    default TrackSide getSide() {
        final Turnout lane = getTurnout();
        return lane != null ? lane.getTravelState() : TrackSide.NONE;
    }

    /**
     * Brings the vehicle to a standstill through its normal speed change.
     */
    default void halt() {
        stop();
    }

    /**
     * @return whether the vehicle runs: active and above decoder step 0
     */
    default RunFlags getRunFlags() {
        return new RunFlags(isActive(), getSpeed3());
    }

    /**
     * Stops the vehicle at once: its speed step goes to 0 without a braking distance.
     */
    default void stopNow() {
        setSpeedStep(0);
    }

    boolean updateLanes(LaneControl lv);

    NodeSet getCoupler();

    void setCoupler(NodeSet coupler);

    ControlType2 getControlType();

    /**
     * @return the scale of the layout the car runs on (its settings' scale)
     */
    Scale getLimits();

    /**
     * @return the interface the car is linked to, or null
     */
    nl.gallafen.train.control.Controller getController();

    /**
     * @return whether the direction of the car can be changed: only through the interface it is
     *         linked to
     */
    default boolean canReverse() {
        return getController() != null;
    }

    void flipDirection();

    boolean updateControlType(ControlType2 type);

    RouteStrategy getPosition();

    void setRouteStrategy(RouteStrategy position);

    /**
     * The profile is the current scheme, so changing the scheme also changes the profile.
     */
    @Override
    default DecoderConfig getProfile2() {
        return getScheme();
    }

    /**
     * @return the decoder configuration of the car; a car that keeps none gives the default one
     */
    default ParameterList getConfig() {
        return ParameterList.DEFAULT;
    }

    /**
     * Sets the decoder configuration of the car. A car that keeps no configuration keeps none.
     */
    default void setConfig(ParameterList configuration) {
    }

    /**
     * @return the routes the car may drive, as a selection without a picked route
     */
    default RouteSelection getRoutes() {
        final NodeSet routes = getCoupler();
        return routes == null ? RouteSelection.EMPTY : RouteSelection.of(routes.getElements());
    }

    /**
     * Sets the routes the car may drive; the picked route, if any, becomes the active one.
     */
    default void setRoutes(RouteSelection routes) {
        setCoupler(NodeSet.ofIndexed(routes.indexOfHead(), routes.getElements()));
    }

    /**
     * @return the functions of the car
     */
    SparseList getFunctions();

    void setFunctions(SparseList functions);

    /**
     * @return the protocol of the car: that of its decoder, or null without a decoder
     */
    default ProtocolType getSystem() {
        final DecoderType scheme = getScheme();
        return scheme == null ? null : scheme.getProtocol();
    }

    /**
     * Sets the protocol of the car. The protocol follows the decoder, so there is nothing else to
     * keep.
     */
    default void setSystem(ProtocolType system) {
    }

    /**
     * @return the address mode of the car: that of its decoder, or null without a decoder
     */
    default SkipPolicy getAddressMode() {
        final DecoderType scheme = getScheme();
        return scheme == null ? null : scheme.getAddressMode();
    }

    /**
     * Sets the address mode of the car. The address mode follows the decoder, so there is nothing
     * else to keep.
     */
    default void setAddressMode(SkipPolicy mode) {
    }

    /**
     * @return the symbol of the car
     */
    ImageResource getSymbol();

    void setSymbol(ImageResource symbol);
}
