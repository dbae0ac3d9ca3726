package nl.gallafen.train.model;

/**
 * A controller to which devices are connected.
 *
 */
public interface SpeedDeviceController extends DeviceController {

    /**
     * Add device without a scale value.
     * 
     * @param data
     */
    void addDevice(DeviceInfo data);

    /**
     * Add a new device with an associated measurement
     * 
     * @param data
     * @param value
     * @param unit
     */
    void addDevice(DeviceInfo data, float value, String unit);


    /**
     * Remove a device from the controller
     * 
     * @param data
     */
    void removeDevice(DeviceInfo data);

    
    /**
     * Update device information.
     * 
     * @param data
     */
    void updateDevice(DeviceInfo data);
    
    
    /**
     * Assigns a value to the given device.
     */
    void setValue(DeviceInfo data, Valued value);


    /**
     * Retrieve the measurement of this controller for the given entity type.
     * 
     * @param type
     * @return Measurement for the provided entity type
     */
    Measurement getMeasurement(VehicleType2 type);


    /**
     * Record the {@code value} of measurement for this controller. 
     * 
     * @param type entity type for which to set the value
     * @param value value for this controller
     */
    void setMeasurement(VehicleType2 type, Measurement value);


    /**
     * Check if this controller allows or disallows the given measurement.
     * 
     * @param type entity type to check
     * @param value measurement to test
     * @return indication if the measurement is allowed
     */
    boolean isMeasurementAllowed(VehicleType2 type, Measurement value);


    /**
     * A measurement of the given device has started.
     * 
     * @param measurement the device that measures
     */
    void notifyStarted(Measurement measurement);


    /**
     * A measurement of the given device has finished.
     * 
     * @param measurement the device that measured
     * @param duration the time the measurement took
     */
    void notifyFinished(Measurement measurement, float duration);

}
