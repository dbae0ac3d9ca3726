package nl.gallafen.train.model;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.control.ConnectionBinding;
import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.layout.OccupancyFeedbackListener;

public interface Sensor extends LocomotiveHolder, TrackItem {
	/**
	 * A sentinel value for an int setting that has no value.
	 */
	int NO_VALUE = -1;
	/**
	 * Delay presets in the same unit as the on and off delays, presumably milliseconds; LONG_DELAY
	 * is 5 times SHORT_DELAY.
	 */
	int SHORT_DELAY = 500;
	int LONG_DELAY = 2500;

	/**
	 * Method to set the overall configuration
	 */
	void setConfig(OccupancyFeedbackListener config);

	void setComment(String value);

	/**
	 * Answer the (implicit / non-label) address
	 */
	int getAddress();

	/**
	 * Set the (implicit / non-label) address
	 */
	void setAddress(int value);

	/**
	 * Answer the actual FeedbackType used with this object
	 */
	FeedbackType getType();

	/**
	 * Set the actual FeedbackType used with this object
	 */
	void setType(FeedbackType value);

	/**
	 * Answer the physical length this object occupies on the track
	 */
	float getLength();

	/**
	 * Change the physical length this object occupies on the track
	 */
	void setLength(float value);

	/**
	 * Answer if this object is using the inverted evaluation of result
	 */
	boolean isInverted();

	/**
	 * Set if this object is using the inverted evaluation of result
	 */
	void setInverted(boolean value);

	/**
	 * Answer the switch-on delay we should use for this feedback
	 */
	int getOnDelay();

	/**
	 * Set the switch-on delay we should use for this feedback
	 */
	void setOnDelay(int value);

	/**
	 * Answer the switch-off delay we should use for this feedback
	 */
	int getOffDelay();

	/**
	 * Set the switch-off delay we should use for this feedback
	 */
	void setOffDelay(int value);

	boolean isEnabled();

	void setEnabled(boolean value);

	boolean isLocked();

	/**
	 * Unlike the other setters, this one answers a boolean.
	 */
	boolean setLocked(boolean value);

	boolean isVisible();

	void setVisible(boolean value);

	/**
	 * Set the selection status
	 */
	void setSelected(boolean value);

	boolean toggleSelected(boolean old);

	boolean updateFlags(boolean selected, boolean locked);

	/**
	 * Answers a boolean, like setLocked.
	 */
	boolean setReversedFlag(boolean value);

	/**
	 * Answer the reference value that is associated to this item
	 */
	ObjectRef getRef();

	/**
	 * Set the reference value that is associated to this item
	 */
	void setRef(ObjectRef ref);

	/**
	 * Sets the interface connection this sensor is read through.
	 */
	void setRef(ConnectionBinding binding);

	/**
	 * The view settings kept for this sensor, such as the selected editor tab.
	 */
	ConfigElement getConfig();

	/**
	 * linkRef is separate from setRef.
	 */
	void linkRef(ObjectRef ref);

	/**
	 * Add a new listener for events
	 */
	void addListener(SwitchListener2 l);

	/**
	 * Remove a listener for events
	 */
	void removeListener(SwitchListener2 l);

	ImageFile getImage();

	void setImage(ImageFile image);

	/**
	 * @return the distance of the sensor from the reference point of the car that carries it, for
	 *         a car facing the given side; 0 for a sensor that holds no distance
	 */
	default float getOffset(Direction side) {
		return 0f;
	}
}
