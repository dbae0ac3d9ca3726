package nl.gallafen.train.control4;

import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * One vehicle entry in a consist, with its direction, length and decoder setup.
 */
public interface TrainSegment {
    WagonDetails getElement();

    /**
     * The vehicle of this entry; the same as {@link #getElement()}.
     */
    default WagonDetails getDetails() {
        return getElement();
    }

    VehicleType getType();

    Direction2 getDirection();

    boolean isPresent();

    /** A segment with no vehicle behind it. */
    /**
     * Whether the segment is a vehicle of the train: a locomotive or a wagon.
     */
    default boolean isVehicle() {
        return getType().isLocomotive() || getType().isWagon();
    }

    /**
     * Which way the vehicle is turned in the train.
     */
    default Direction2 getOrientation() {
        return getDirection();
    }

    default boolean isVirtual() {
        return !isPresent();
    }

    float getLength();

    FeedbackOffsets getOffsets();

    VehicleSide getSide();

    SpeedLimit getSpeedLimit();

    ImageResource getImage();

    DecoderConfig getDecoderConfig();

    BlockAccess getBlockAccess();

    /**
     * Returns a segment for the new direction; the lists above rely on entries like this being
     * replaceable values.
     */
    TrainSegment withBlock(Direction2 newDirection);

    TrainSegment reverse();

    /**
     * The same as {@link #reverse()}.
     */
    default TrainSegment reversed() {
        return reverse();
    }
}
