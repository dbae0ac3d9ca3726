package nl.gallafen.train.model;

import nl.gallafen.train.events.SwitchDecoderAdapter;
import nl.gallafen.train.layout.ControllerListener;
import nl.gallafen.train.listener2.SettingsEventListener;

/**
 * Configurable block controller.
 *
 */
public interface Signal2 extends Configurable2, ReadOnlyDescribed {

    /**
     * Set the drawing listener.
     * @param listener the listener
     */
    default String getId() {
        return getName2();
    }

    void setListener(ControllerListener listener);

    /**
     * Rename this controller.
     * @param name the new name
     */
    void setName(String name);

    /**
     * Define the description of this controller.
     */
    void setDescription(String description);

    /**
     * Define the comment of this controller.
     */
    void setComment(String comment);

    /**
     * Return whether this device is statically configured.
     * @return {@code true} if statically configured
     */
    boolean isReadOnly();
    
    /**
     * Define whether the accessory is statically configured.
     * @param readOnly {@code false} if dynamically configured
     */
    void setReadOnly(boolean readOnly);
    
    /**
     * Return the nature for this controller.
     * @return the type
     */
    TrainRoute getType();
    
    /**
     * Define this controller type.
     * @param type the type
     */
    void setType(TrainRoute type);
    
    /**
     * Return the number of accessories to be controlled for this controller.
     * @return the number of addresses 
     */
    int getCount();

    /**
     * Define the number of accessories to be controlled for this controller.
     * @param count the number of addresses
     */
    void setCount(int count);

    /**
     * Return the starting address for this controller.
     * @return the first address
     */
    int getIndex();

    /**
     * Define the starting address for this controller.
     * @param index the first address
     */
    void setIndex(int index);

    /**
     * Return the offset for the address to be controlled for this controller.
     * @return the offset
     */
    int getOffset();

    /**
     * Whether the loc stops at the end of the route: the route is not run more than once.
     */
    default boolean isStopAtEnd() {
        return getOffset() <= 1;
    }

    /**
     * Define the offset for the address to be controlled for this controller.
     * @param offset the offset
     */
    void setOffset(int offset);
    
    /**
     * Add a controller listener to this controller.
     * @param listener to be added
     */
    public void addListener(SwitchDecoderAdapter listener);
    
    /**
     * Remove a controller listener from this controller.
     * @param listener to be removed
     */
    public void removeListener(SwitchDecoderAdapter listener);
    
    /**
     * Return this controller's aspect.
     * @return the aspect
     */
    RouteAllowance getAspect();
    
    /**
     * Define this controller's aspect.
     * @param aspect the aspect
     */
    void setAspect(RouteAllowance aspect);
    
    /**
     * Return whether this controller is enabled.
     * @return {@code true} if it is enabled
     */
    boolean isEnabled();
    
    /**
     * Define whether this controller is enabled.
     * @param enabled the enabled state
     */
    void setEnabled(boolean enabled);

    /**
     * Define the comment of this route, as an editor's comment field holds it.
     */
    default void setSelectionValue(String comment) {
        setComment(comment);
    }

    /**
     * Return how many times the route is run: the same as {@link #getOffset()}.
     * @return the repeat count
     */
    default int getRepeat() {
        return getOffset();
    }

    /**
     * Define how many times the route is run: the same as {@link #setOffset(int)}.
     * @param repeat the repeat count
     */
    default void setRepeat(int repeat) {
        setOffset(repeat);
    }

    /**
     * Return the number of blocks reserved ahead: the same as {@link #getCount()}.
     */
    default int getReservationCount() {
        return getCount();
    }

    /**
     * Define the number of blocks reserved ahead: the same as {@link #setCount(int)}.
     * @param count the reservation count
     */
    default void setReservationCount(int count) {
        setCount(count);
    }

    /**
     * Return the number of blocks reserved at the start: the same as {@link #getIndex()}.
     * @return the reserved start count
     */
    default int getReservedStart() {
        return getIndex();
    }

    /**
     * Define the number of blocks reserved at the start: the same as {@link #setIndex(int)}.
     * @param start the reserved start count
     */
    default void setReservedStart(int start) {
        setIndex(start);
    }

    /**
     * Return whether the direction may change on the route: the same as {@link #getAspect()}.
     */
    default RouteAllowance getDirectionChange() {
        return getAspect();
    }

    /**
     * Define whether the direction may change on the route: the same as
     * {@link #setAspect(RouteAllowance)}.
     * @param change the direction change
     */
    default void setDirectionChange(RouteAllowance change) {
        setAspect(change);
    }

    /**
     * Return whether accessories are always set: the same as {@link #isEnabled()}.
     * @return {@code true} if they are always set
     */
    default boolean isAccessorySetAlways() {
        return isEnabled();
    }

    /**
     * Define whether accessories are always set: the same as {@link #setEnabled(boolean)}.
     * @param always {@code true} to always set them
     */
    default void setAccessorySetAlways(boolean always) {
        setEnabled(always);
    }

    /**
     * Add a listener for the settings events of this controller. No controller dispatches
     * settings events, so nothing is kept.
     * @param listener to be added
     */
    default void addSettingsListener(SettingsEventListener listener) {
    }

    /**
     * Remove a listener for the settings events of this controller.
     * @param listener to be removed
     */
    default void removeSettingsListener(SettingsEventListener listener) {
    }
}
