package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.MovementListener;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

public interface DecoderLocomotive extends CheckHolder, Configurable, SpeedDevice, WagonDetails {


    void setMovementListener(MovementListener listener);


    /**
     * Whether a signal holds this locomotive
     */
    boolean isHeldAtSignal();


    /**
     * Set whether a signal holds this locomotive
     */
    void setHeldAtSignal(boolean held);


    @Override
    ResourceSet getResources();


    /**
     * Retrieve the type of locomotive (steam, diesel, electric)
     * 
     */
    LocomotiveType getType();


    /**
     * Set the type of locomotive (steam, diesel, electric)
     * 
     */
    void setType(LocomotiveType type);


    /**
     * Get the polarity of the locomotive
     * 
     * @return
     */
    Polarity getPolarity();


    /**
     * Set the polarity of the locomotive
     * 
     */
    void setPolarity(Polarity polarity);


    @Override
    void reset();


    /**
     * Retrieve the decoder type of this locomotive
     * 
     * @return
     */
    @Override
    DecoderType getScheme();


    /**
     * Assign a new decoder type to this locomotive
     * 
     */
    @Override
    void setScheme(DecoderType values);


    /**
     * Retrieve the number of speed steps set on the train decoder.
     * 
     */
    int getSpeedSteps();


    /**
     * The length of the locomotive.
     */
    float getLength();

    void setLength(float length);
 
 
    /**
     * Assign the number of speed steps of the train decoder
     * 
     * @param steps the speedSteps to set
     */
    void setSpeedSteps(int steps);


    /**
     * Assign the number of speed steps of the train decoder and the highest step used, together
     * 
     * @param stepCount the speedSteps to set
     * @param maxStep the highest speed step
     */
    void setStepInfo(int stepCount, int maxStep);

    /**
     * @return the highest speed step used, as set with the step count
     */
    int getMaxStep();
 

    /**
     * @return the feedback offsets of the locomotive, the distances from its front and rear to
     *         the sensors it is detected by
     */
    FeedbackOffsets getState();

    void setState(FeedbackOffsets offsets);

    /**
     * Retrieve speed information for this locomotive
     * 
     * @return
     */
    SpeedTable getSpeedTable(Direction2 direction);


    /**
     * Set speed information for this locomotive
     * 
     */
    void setSpeedTable(SpeedTable table, Direction2 direction);

    /**
     * Speed information for forward travel, the locomotive's main table
     */
    default SpeedTable getSpeedTable() {
        return getSpeedTable(Direction2.FORWARD);
    }

    /**
     * @return the speed table for the direction, as {@link #getSpeedTable(Direction2)}
     */
    default SpeedTable getSpeedFor(Direction2 direction) {
        return getSpeedTable(direction);
    }

    /**
     * Sets the speed table for the direction, as {@link #setSpeedTable(SpeedTable, Direction2)}.
     */
    default void setSpeedFor(SpeedTable table, Direction2 direction) {
        setSpeedTable(table, direction);
    }

    /**
     * The per-direction speed limits of this locomotive
     */
    default SpeedLimit getSpeedLimits() {
        return getOwner();
    }

    /**
     * The traction (steam, diesel, electric) is the locomotive type
     */
    default LocomotiveType getTraction() {
        return getType();
    }

    /**
     * Options of a locomotive are kept among its checks.
     */
    default boolean hasOption(LocomotiveOption option) {
        return getChecks().contains(option);
    }

    /**
     * The desired speed, negative when running backward
     */
    default float getVelocity() {
        return getDirection().isBackward() ? -getSpeed2() : getSpeed2();
    }

    /**
     * The desired speed of the locomotive, as {@link #getSpeed2()} gives it.
     */
    default float getTrackSpeed() {
        return getSpeed2();
    }

    default void driveForward() {
        setDirection(Direction2.FORWARD);
    }

    default void driveBackward() {
        setDirection(Direction2.BACKWARD);
    }

    /**
     * Brings the locomotive to a standstill through its normal speed change.
     */
    default void halt() {
        stop();
    }

    /**
     * Set the mass simulation of the front part ({@link #getMassFront()})
     */
    void setAcceleration(MassSimulation acceleration);

    /**
     * Set the mass simulation of the back part ({@link #getMassBack()})
     */
    void setDeceleration(MassSimulation deceleration);

    /**
     * Set the kickstart of the decoder (0 when not used)
     */
    void setKickstart(int kickstart);

    /**
     * @return whether the decoder is told the direction, rather than toggling it
     */
    boolean isDirectionEnabled();

    void setDirectionEnabled(boolean enabled);

    /**
     * @return the kickstart the decoder is given, 0 while none is set
     */
    int getKickstart();

    /**
     * @return the interface that drives the decoder of the locomotive, null for none
     */
    Controller getController();

    void setController(Controller controller);

    /**
     * @return the functions of the locomotive's decoder
     */
    SparseList getFunctions();

    void setFunctions(SparseList functions);

    
    /**
     * Retrieve the decoder configuration for this locomotive
     * 
     * @return decoder configuration
     */
    @Override
    default DecoderConfig getDecoderConfig() {
        return getScheme();
    }
  
   
    /**
     * Set the decoder configuration for this locomotive: a decoder type becomes its decoder, as
     * {@link #setScheme(DecoderType)}; the configuration of the decoder type is the type itself.
     */
    default void setDecoderSetting(DecoderConfig setting) {
        if (setting instanceof DecoderType) {
            setScheme((DecoderType) setting);
        }
    }


    /**
     * Set the highest speed step of the locomotive, keeping its function count.
     */
    default void setMaxSpeed(int maxSpeed) {
        isInRange(maxSpeed, getFunctionCount());
    }


    /**
     * Set the number of functions of the locomotive, keeping its highest speed step.
     */
    default void setFunctionCount(int count) {
        isInRange(getMaxSpeed(), count);
    }


    /**
     * Whether the light is on: the first function, when the decoder has functions.
     */
    default boolean getLight() {
        return getFunctionCount() > 0 && getFunctionGroup().get(0);
    }


    /**
     * Set the direction the locomotive starts in.
     */
    void setDefaultDirection(Direction2 direction);


    /**
     * Upper bound for locomotive speed values.
     */
    float MAX_SPEED = 140;

    /**
     * The default friction of a locomotive.
     */
    float DEFAULT_FRICTION = 0.2f;

    default void setOptions(FlagSet options) {
        setChecks(options);
    }

    default void setSpeedLimit(SpeedLimit limit) {
        setOwner(limit);
    }

    default void setDelays(Delay delays) {
        setPlaybackState(delays);
    }

    default void setFeedbackOffset(FeedbackOffsets offsets) {
        setState(offsets);
    }

    
    /**
     * Flag set built from every LocomotiveOption.
     */
    FlagSet OPTIONS = FlagSet.noneOf(LocomotiveOption.class);


}
