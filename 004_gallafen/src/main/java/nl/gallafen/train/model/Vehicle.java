package nl.gallafen.train.model;

import nl.gallafen.train.events.SignalDecoderAdapter;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.layout.DeviceListener;

/**
 * Interface for a configurable locomotive.
 *
 */
public interface Vehicle extends Configurable2, ReadOnlyDescribed {

    /**
     * Set the drawing listener.
     * @param listener the listener
     */
    void setListener(DeviceListener listener);
    
    /**
     * Return whether this locomotive is statically configured.
     * @return {@code true} if statically configured
     */
    boolean isReadOnly();
    
    /**
     * Define whether the locomotive is statically configured.
     * @param readOnly {@code false} if dynamically configured
     */
    void setReadOnly(boolean readOnly);

	/**
	 * Define the name of this locomotive.
	 */
	void setName(String name);

	/**
	 * Define the description of this locomotive.
	 */
	void setDescription(String description);

	/**
	 * Define the comment of this locomotive.
	 */
	void setComment(String comment);

	/**
	 * Return the type of this locomotive.
	 * @return the type
	 */
	TrainPurpose getType();
	
	/**
	 * Define the locomotive type.
	 * @param type the type to set
	 */
	void setType(TrainPurpose type);

	/**
	 * Return the gauge of this locomotive.
	 * @return the gauge
	 */
	public Gauge2 getGauge();

	/**
	 * Define the gauge of this locomotive.
	 * @param gauge the gauge
	 */
	public void setGauge(Gauge2 gauge);
	
	/**
	 * Return this locomotive's length.
	 * @return the length
	 */
	float getLength();
	
	/**
	 * Define this locomotive's length.
	 * @param length the length
	 */
	void setLength(float length);

	/**
	 * Return the maximum speed of this locomotive.
	 * @return the maximum speed
	 */
	float getMaxSpeed();
	
	/**
	 * Define this locomotive's maximum speed.
	 * @param maxSpeed the maximum speed of this locomotive
	 */
	void setMaxSpeed(float maxSpeed);
	
	/**
	 * Return {@code true} if this locomotive is configured as a control car.
	 * @return the control car flag
	 */
	boolean isControlCar();
	
	/**
	 * Define this locomotive as a control car.
	 * @param isControlCar whether a control car
	 */
	void setControlCar(boolean isControlCar);
	
	/**
	 * Return {@code true} if this locomotive is detected.
	 * @return the current detection state
	 */
	boolean isDetected();
	
	/**
	 * Define this locomotive as being currently detected.
	 * @param isDetected detection state
	 */
	void setDetected(boolean isDetected);

	/**
	 * Return the permissions for this locomotive.
	 * @return the control permissions
	 */
	Permissions getPermissions();

	/**
	 * Define this locomotive's permissions.
	 * @param permissions the desired permissions
	 */
	void setPermissions(Permissions permissions);
	
    /**
     * Add a locomotive listener to this locomotive.
     * @param locoListener to be added
     */
    public void addListener(SignalDecoderAdapter locoListener);
    
    /**
     * Remove a locomotive listener from this locomotive.
     * @param locoListener to be removed
     */
    public void removeListener(SignalDecoderAdapter locoListener);
}
