package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;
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
     * Flags are keyed on ControlMode, not on this interface.
     */
    public static final FlagSet CLASS_TAG = FlagSet.noneOf(ControlMode.class);

}
