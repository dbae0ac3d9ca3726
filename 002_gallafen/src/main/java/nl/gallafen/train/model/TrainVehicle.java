package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control4.PointListener;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.MotorolaVersion;

/**
 * A vehicle application with a controller, wagon settings and a point handler.
 */
public interface TrainVehicle extends Locomotive, Configurable, WagonDetails {

    void setHandler(PointListener handler);

    @Override
    public ResourceSet getResources();

    public MotorolaVersion getController();

    public void setController(MotorolaVersion settingSet);

    public WagonType getWagonSettings();

    public void setSettings(WagonType tag);

    public FlagSet getOptions();

    public void setOptions(FlagSet options);

    public float getLength();

    public void setLength(float length);

    public ImageResource getImage();

    public void setImage(ImageResource image);

    public void setDecoderId(Address2 decoderId);

    public SpeedLimit getSpeedLimit();

    public void setSpeedLimit(SpeedLimit speedLimit);

    public FeedbackOffsets getFeedbackOffsets();

    public void setFeedbackOffsets(FeedbackOffsets offsets);

    @Override
    default DecoderConfig getDecoderConfig() {
        return getController();
    }

    /**
     * @return whether the decoder of the vehicle is driven by speed steps
     */
    default boolean hasSpeedSteps() {
        return getController().getSpeedSteps() > 0;
    }

    /**
     * @return the highest speed step of the decoder of the vehicle
     */
    default int getMaxSpeedStep() {
        return getController().getSpeedSteps();
    }

    /**
     * @return whether the decoder of the vehicle is told the direction, so that it can reverse
     */
    default boolean canReverse() {
        return getController().hasDirection();
    }

    /**
     * @return the interface that drives the decoder of the vehicle, null for none
     */
    public Controller getConnection();

    public void setConnection(Controller connection);

    /**
     * @return the protocol the decoder of the vehicle is driven with
     */
    public ProtocolType getProtocol();

    public void setProtocol(ProtocolType protocol);

    /**
     * @return the functions of the vehicle's decoder
     */
    public SparseList getFunctions();

    public void setFunctions(SparseList functions);

    default void setCabinSide(VehicleSide side) {
        setCabin(side);
    }

    default void setControlModes(FlagSet modes) {
        setOptions(modes);
    }

    /**
     * Flags are keyed on ControlMode, not on this interface.
     */
    public static final FlagSet CLASS_TAG = FlagSet.noneOf(ControlMode.class);

}
