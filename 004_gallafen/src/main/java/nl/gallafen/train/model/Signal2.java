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
    void setListener(ControllerListener listener);

    default String getId() {
        return getName2();
    }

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
