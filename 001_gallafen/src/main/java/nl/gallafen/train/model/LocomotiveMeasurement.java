package nl.gallafen.train.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.listener2.ControlListener;
import nl.gallafen.train.listener2.LocomotiveAdapter;
import nl.gallafen.train.measure.SpeedUnit;

/**
 * Measures the speed of a locomotive at one speed step from the time it takes between
 * feedbacks; the subclass decides which feedbacks start and end the run.
 */
public abstract class LocomotiveMeasurement extends Measurement implements ControlSource {

	private static final Logger log = Logger.getLogger(LocomotiveMeasurement.class.getName());

	private static final double MILLIS_PER_SECOND = 1000.0;

	/** The time the train may stay off the feedbacks before the run is complete. */
	private static final long COMPLETE_DELAY = 500L;

	private final Locomotive2 loco;
	private final Scheduler scheduler;
	private final ControlListener control;
	private final AtomicInteger step = new AtomicInteger();
	private final AtomicInteger targetStep = new AtomicInteger();
	private final AtomicLong startTime = new AtomicLong();
	private final AtomicReference<MeasureState> state = new AtomicReference<>(MeasureState.IDLE);
	private final AtomicReference<Direction> direction = new AtomicReference<>(Direction.NONE);
	private final AtomicReference<TaskHandle> completeTask = new AtomicReference<>();
	/** The last state heard of each feedback. */
	private final Map<Location, Boolean> feedbackStates = new ConcurrentHashMap<>();
	private final LocomotiveAdapter feedbackListener = new LocomotiveAdapter() {
		@Override
		public void onFeedback(Location feedback, Attribute newState) {
			feedbackStates.put(feedback, Boolean.valueOf(newState.isActive()));
			handleFeedback(feedback, newState);
		}
	};

	protected LocomotiveMeasurement(Locomotive2 loco, Document doc, ControlListener control) {
		this.loco = loco;
		this.scheduler = doc.getAccessoryModel();
		this.control = control;
	}

	/**
	 * A change of one of the feedbacks the measurement listens to.
	 */
	protected abstract void handleFeedback(Location feedback, Attribute newState);

	/**
	 * Runs the locomotive at the given step and waits for it to reach the feedbacks; once measured
	 * it runs on at the target step.
	 */
	public void start(int speedStep, int target) {
		step.set(speedStep);
		targetStep.set(target);
		direction.set(Direction.NONE);
		loco.setControlMode(DrivingMode.MANUAL);
		loco.setStep(speedStep);
		activate();
	}

	/**
	 * Starts waiting for the train; subclasses add their feedbacks.
	 */
	protected void activate() {
		state.set(MeasureState.WAITING);
	}

	/**
	 * Stops waiting: events that still arrive are ignored.
	 */
	protected void deactivate() {
		cancelComplete();
		state.set(MeasureState.IDLE);
		log.fine("Listeners removed.");
	}

	protected final void addFeedbacks(Location... feedbacks) {
		for (Location feedback : feedbacks)
			if (feedback instanceof Item2)
				((Item2) feedback).addListener(feedbackListener);
	}

	protected final void removeFeedbacks(Location... feedbacks) {
		for (Location feedback : feedbacks)
			if (feedback != null) {
				if (feedback instanceof Item2)
					((Item2) feedback).removeListener(feedbackListener);
				feedbackStates.remove(feedback);
			}
	}

	/**
	 * @return whether the feedback was last heard active; false while nothing was heard of it
	 */
	protected final boolean isActive(Location feedback) {
		return feedback != null && Boolean.TRUE.equals(feedbackStates.get(feedback));
	}

	public final Locomotive2 getLocomotive() {
		return loco;
	}

	public final int getStep() {
		return step.get();
	}

	public final MeasureState getState() {
		return state.get();
	}

	public final Direction getDirection() {
		return direction.get();
	}

	/**
	 * Sets the direction only while it is still unknown, so that of two first events one wins.
	 */
	protected final boolean trySetDirection(Direction newDirection) {
		return direction.compareAndSet(Direction.NONE, newDirection);
	}

	/**
	 * Sets the direction the train is expected to run in.
	 */
	protected final void expectDirection(Direction newDirection) {
		direction.set(newDirection);
	}

	/**
	 * The train reached the start of the measured distance at the given time; 0 is taken as now.
	 */
	protected final void startMeasurement(long timestamp) {
		startTime.set(toTime(timestamp));
		state.set(MeasureState.MEASURING);
		control.onControlStart(this);
	}

	/**
	 * The train reached the end of the given distance, in metres, at the given time; 0 is taken as
	 * now. The speed is reported and the locomotive goes on at the target step.
	 */
	protected final void endMeasurement(long timestamp, double distance) {
		final long duration = toTime(timestamp) - startTime.getAndSet(0);
		if (duration > 0) {
			state.set(MeasureState.FINISHING);
			final float speed = SpeedUnit.M_S.convert(SpeedUnit.DEFAULT,
					(float) (distance * MILLIS_PER_SECOND / duration));
			final int currentStep = getStep();
			final int target = targetStep.get();
			if (currentStep != target)
				loco.setStep(target);
			if (log.isLoggable(Level.FINE)) {
				log.fine("Duration=" + duration / MILLIS_PER_SECOND + " s");
				log.fine("Speed of loc '" + loco.getName2() + "' at step " + currentStep + " is "
						+ speed + " km/h");
			}
			control.onControlUpdate(this, currentStep, speed, getDirection());
		}
	}

	/**
	 * The train has left the feedbacks: the run completes unless it returns within a short delay.
	 */
	protected final void complete() {
		final TaskHandle previous = completeTask.getAndSet(scheduler.schedule(this::onComplete,
				COMPLETE_DELAY));
		if (previous != null)
			previous.cancel(false);
	}

	/**
	 * The train is back on the feedbacks: a pending completion is called off.
	 */
	protected final void retrigger() {
		cancelComplete();
	}

	/**
	 * Ends the run without a result and stops the locomotive.
	 */
	public final void cancel() {
		deactivate();
		loco.setControlMode(DrivingMode.SEMI);
		loco.stop();
		control.onControlReset(this);
	}

	private void onComplete() {
		if (log.isLoggable(Level.FINE))
			log.fine("Loc '" + loco.getName2() + "' stopped.");
		deactivate();
		control.onControlStop(this);
	}

	private void cancelComplete() {
		final TaskHandle task = completeTask.getAndSet(null);
		if (task != null)
			task.cancel(false);
	}

	private static long toTime(long timestamp) {
		return timestamp != 0L ? timestamp : System.currentTimeMillis();
	}
}
