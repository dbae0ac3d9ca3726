package nl.gallafen.train.model;

import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.route.StopInfo;

/**
 * The decoder of a vehicle: its address and protocol, the drive state and the function states the
 * command station drivers send.
 */
public interface Decoder
{
    public String getName();

    /**
     * The vehicles of the train the decoder drives; none for a decoder that drives no train.
     */
    public default Consist getConsist() {
        return Consist.EMPTY;
    }

    public int getAddress();

    /**
     * The address of the decoder as an address list of one.
     */
    public default AddressList getAddressList() {
        return AddressList.of(getAddress());
    }

    public Protocol getProtocol();

    /**
     * The decoder configuration of the vehicle, with the protocol type its decoder speaks.
     */
    public DecoderConfig getProtocolInfo();

    public Uid getUid();

    public void setUid(Uid uid);

    public LocoIdentity getIdentity();

    /**
     * Whether the decoder is in use; its details are sent only then.
     */
    public Enabled getMode();

    public LocoClass getLocoClass();

    /**
     * Whether the vehicle is driven by hand or by the program.
     */
    public ControlType2 getControlMode();

    /**
     * Null while the decoder has no address of its own yet.
     */
    public DecoderAddress getDecoderAddress();

    public void setDecoderAddress(DecoderAddress address);

    public SlotMap getSlotMap();

    public CvMap getCvMap();

    /**
     * The first of the addresses linked to the decoder, null if there is none.
     */
    public DecoderLink getLinkHead();

    public default DecoderLink getFirstLink()
    {
        return getLinkHead();
    }

    /**
     * The track gauge of the vehicle the decoder drives; unknown while the decoder holds none.
     */
    public default nl.gallafen.train.gauge.GaugeType getGaugeType()
    {
        return nl.gallafen.train.gauge.GaugeType.UNKNOWN;
    }

    /**
     * Where the decoder stands on the layout; {@link ItemLink#NONE} while it stands nowhere.
     */
    public default ItemLink getLink()
    {
        return ItemLink.NONE;
    }

    /**
     * The first of the addresses the decoder reports under, null if there is none.
     */
    public Detail getFirstDetail();

    /**
     * The speed step the vehicle is driven at.
     */
    public int getSpeed();

    public int getSpeedValue();

    /**
     * The speed the decoder is asked to run at, as {@link #getSpeedValue()}.
     */
    public default int getDesiredSpeed() {
        return getSpeedValue();
    }

    /**
     * Whether the decoder is in use, as its mode tells.
     */
    public default boolean isActive() {
        return getMode().isEnabled();
    }

    public int getSpeedStep();

    /**
     * The number of speed steps of the decoder.
     */
    public int getSpeedSteps();

    public int getSteps();

    public Direction getDirection();

    public Direction getDirectionValue();

    public boolean isSpeedChanged();

    public boolean isDirectionChanged();

    public boolean isEmergencyStop();

    public boolean isDriveable();

    public boolean isMoving();

    public boolean isLoaded();

    public void stop();

    /**
     * Turns the direction of the decoder around.
     */
    public void reverse();

    /**
     * The states of the functions, function 0 in the lowest bit.
     */
    public long getFunctionStates();

    public Address getFunctionState();

    public int getFunctionCount();

    /**
     * The first function of the decoder, null if it has none.
     */
    public FunctionNode functions();

    /**
     * The function states that were sent last.
     */
    public BitMask getSentFunctions();

    /**
     * Loads the decoder's data again from its source.
     */
    public void refresh();

    /**
     * The label of the train the decoder drives, or null when it drives none.
     */
    public Label getLabel();

    /**
     * The length of the vehicle the decoder drives; 0 for a decoder that holds none.
     */
    public default float getLength() {
        return 0f;
    }

    /**
     * The item that runs the routes of the decoder, as the tables measure it; the decoder itself
     * for a decoder that drives no train of its own.
     */
    public default Object getRouteItem() {
        return this;
    }

    /**
     * The state of the route the decoder runs; {@link RouteState#NONE} for a decoder that runs none.
     */
    public default RouteState getRouteState() {
        return RouteState.NONE;
    }

    /**
     * Whether the decoder runs a route. Decoders that run none give {@link StopInfo#NONE}.
     * @return the run state
     */
    public default StopInfo getStopInfo() {
        return StopInfo.NONE;
    }

    /**
     * The plan the decoder runs in automatic mode. Decoders without a plan give
     * {@link RoutePlan#EMPTY}.
     */
    public default RoutePlan getPlan() {
        return RoutePlan.EMPTY;
    }

    /**
     * Starts the route of the decoder in the given control mode.
     * @param mode the control mode
     * @throws UnsupportedOperationException when the decoder runs no routes
     */
    public default void start(ControlType2 mode) {
        throw new UnsupportedOperationException("The decoder " + getName() + " runs no routes");
    }

    /**
     * Lets the decoder finish its route.
     * @throws UnsupportedOperationException when the decoder runs no routes
     */
    public default void finish() {
        throw new UnsupportedOperationException("The decoder " + getName() + " runs no routes");
    }
}
