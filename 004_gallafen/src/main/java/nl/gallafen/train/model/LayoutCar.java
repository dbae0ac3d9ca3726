package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * A car of the layout: a named model object whose settings are kept under the keys of
 * {@link LocomotiveProperty}, with its decoder step, desired speed, movement and function states.
 */
public interface LayoutCar extends Configurable2, ReadOnlyDescribed, TurntableModel {

	ControlType getCategory();

	Slot getInterface();

	void setInterface(Slot value);

	void setName(String value);

	void setDescription(String value);

	void setComment(String value);

	boolean isReadOnly();

	void setReadOnly(boolean value);

	CarType getCarType();

	void setCarType(CarType type);

	/**
	 * The value stored under ADDRESS
	 */
	int getCurrentStep();

	void setStep(int step);

	/**
	 * The value stored under PROFILE
	 */
	int getAddress();

	/**
	 * Sets the decoder profile of the car, the value {@link #getAddress()} returns.
	 */
	void setAddress(int value);

	void brake();

	/**
	 * The value stored under LENGTH
	 */
	float getSpeed();

	void setSpeed(float value);

	/**
	 * The value stored under ACCELERATION
	 */
	Acceleration getSound();

	void setSound(Acceleration sound);

	/**
	 * The value stored under DECELERATION
	 */
	Acceleration getHorn();

	void setHorn(Acceleration horn);

	/**
	 * The value stored under MAX_SPEED
	 */
	float getSpeed2();

	void setSpeed2(float value);

	/**
	 * The value stored under SPEED_INFO
	 */
	SpeedTable getTrain();

	SpeedTable getSpeedInfoFor(TrainDirection direction);

	void setSpeedInfo(SpeedTable value);

	/**
	 * The length of the car.
	 */
	float getLength();

	void setLength(float length);

	/**
	 * The weight of the car.
	 */
	float getWeight();

	void setWeight(float weight);

	/**
	 * The most load the car can carry.
	 */
	float getMaxLoad();

	void setMaxLoad(float maxLoad);

	/**
	 * The number of axles of the car.
	 */
	int getAxleCount();

	void setAxleCount(int axleCount);

	/**
	 * The value stored under IMAGE
	 */
	ImageFile getLights();

	void setLights(ImageFile value);

	void setFunction(int func, boolean enable);

	BitVector getFunctionState();

	void setFunctionState(BitVector states);

	/**
	 * The value stored under FUNCTIONS_INFO
	 */
	SparseList getSpeedProfile();

	void setSpeedProfile(SparseList value);

	/**
	 * The number of speed steps
	 */
	int getDelay();

	void stop();

	void start();

	/**
	 * The decoder step last reported
	 */
	int getTargetStep();

	void setTargetStep(int desiredStep);

	/**
	 * The desired speed
	 */
	float getDeceleration();

	void setAcceleration(float value);

	TrainDirection getDirection();

	Movement getMovement();

	void setValueAndNotify(double value, long time);

	void update();

	void applyTimingOverride(double value, long time, boolean relative);

	/**
	 * Stores the movement without asking the controller
	 * @return whether the movement changed
	 */
	boolean tryTiming(double value, long time, boolean relative);

	/**
	 * @return whether the movement changed
	 */
	boolean canOccupy(Movement status);

	/**
	 * Stores the decoder step without asking the controller
	 * @return whether the step changed
	 */
	boolean isStepValid(int step);

	/**
	 * Stores the desired speed without asking the controller
	 * @return whether the speed changed
	 */
	boolean canSetSpeed(float value);

	boolean canSetFunction(int func, boolean value);

	boolean canSetFunctionState(BitVector value);

	void addObserver(LocoListener listener);

	void removeObserver(LocoListener listener);

	void setController(LocomotiveListener controller);

	DecoderSpec getDecoder();

	void setDecoder(DecoderSpec decoder);

	Permissions getPermissions();

	void setPermissions(Permissions permissions);
}
