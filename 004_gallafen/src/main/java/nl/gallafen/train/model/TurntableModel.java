package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.Gauge;

/**
 * State and control contract of a turntable model; the can/try methods allow a check to come
 * before the matching set or apply call.
 */
public interface TurntableModel extends LocomotiveHolder, ReadOnlyDescribed {

	/**
	 * Used as the speed when nothing else is set.
	 */
	float DEFAULT_SPEED = 5f;

	Scheduler getSection();
	/**
	 * The interface slot the model is driven through.
	 */
	Slot getInterface();
	/**
	 * Same as getSection: the scheduler the model's timed work runs on.
	 */
	Scheduler getScheduler();
	Gauge getUnits();
	int getCurrentStep();
	void setStep(int step);
	boolean isReadOnly();
	void setReadOnly(boolean readOnly);
	float getSpeed();
	void setSpeed(float speed);
	ImageFile getLights();
	void setLights(ImageFile lights);
	String getComment();
	void setComment(String comment);
	Acceleration getSound();
	void setSound(Acceleration sound);
	Acceleration getHorn();
	void setHorn(Acceleration horn);
	int getDecoderAddress();
	BitVector getFunctionState();
	void setFunction(int function, boolean active);
	void setFunctionState(BitVector functionState);
	SparseList getSpeedProfile();
	void setSpeedProfile(SparseList speedProfile);
	Movement getOccupancy();
	void setTiming(double speed, long unit);
	TurntableStatus getStatus();
	int getTargetStep();
	/**
	 * The speed step the decoder was last set to, as getTargetStep gives it.
	 */
	int getDecoderSpeed();
	SpeedTable getTrain();
	void setTargetStep(int targetStep);
	int getDelay();
	float getAcceleration();
	float getDeceleration();
	void setAcceleration(float acceleration);
	void stop();
	void start();
	TrainDirection getDirection();
	void setDirection(TrainDirection direction);
	/**
	 * The boolean result tells whether the timing was taken; mandatory is passed through to the
	 * implementation.
	 */
	boolean tryTiming(double speed, long unit, boolean mandatory);
	boolean canOccupy(Movement occupancy);
	boolean isStepValid(int step);
	boolean canSetSpeed(float speed);
	boolean canSetFunction(int function, boolean active);
	boolean canSetFunctionState(BitVector functionState);
	void applyTiming(double speed, long unit, boolean mandatory);
	/**
	 * Takes the timing locally when there is no controller, else hands it to the controller.
	 */
	void applyTimingOverride(double speed, long unit, boolean mandatory);
	
}
