/*
 * Holds a set of train settings, each in its own AtomicReference, and owns a scheduler. Every
 * getter and setter pair reads or writes exactly one reference without locking, so a single value
 * is always seen whole. The pairs are not matched by name: getSensor with setLimits, getSettings
 * with setGauge, getScheduler with setEntry, getClock with setNode, getTimer with setFlags,
 * getCounter with addFlags, getRegister with removeFlags, and getMode with setRange. The scheduler
 * is created in the constructor and released only by reset.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainSink;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.priority.Priority;

public final class TrainControl2 implements TrainSink {

	private final Scheduler scheduler;
	private final AtomicReference mode;						// Scale
	private final AtomicReference speed;					// Gauge
	private final AtomicReference timing;
	private final AtomicReference direction;
	private final AtomicReference primaryState;
	private final AtomicReference secondaryState;
	private final AtomicReference tertiaryState;
	private final AtomicReference profile;
	private final AtomicReference label;

	/**
	 * Each instance creates its own scheduler with the given thread count; reset() must be
	 * called to release it.
	 */
	public TrainControl2(int threads) {
		// The scheduler gets the given thread count and default priority, and it stays running
		// until reset is called.
		this.scheduler = ThreadPoolScheduler2.createScheduler("Control scheduler", threads, Priority.DEFAULT);

		this.mode = new AtomicReference<Scale>(Scale.DEFAULT);
		this.speed = new AtomicReference<Gauge>(Gauge.DEFAULT);
		this.timing = new AtomicReference<LengthUnit>(LengthUnit.defaultUnit);
		this.direction = new AtomicReference<SpeedUnit>(SpeedUnit.DEFAULT);
		// The three flag sets start from the constants DECODER_CLASS, GHOST_DETECTOR and
		// CAR_CONTROL_CLASS.
		this.primaryState = new AtomicReference<FlagSet>(DECODER_CLASS);
		this.secondaryState = new AtomicReference<FlagSet>(GHOST_DETECTOR);
		this.tertiaryState = new AtomicReference<FlagSet>(CAR_CONTROL_CLASS);
		this.profile = new AtomicReference<SpeedLimits>(SpeedLimits.DEFAULT);
		// The name starts as an empty string rather than null.
		this.label = new AtomicReference<String>("");
	}

	@Override
	public Scheduler getLayout() {
		return this.scheduler;
	}

	@Override
	public Scale getSensor() {
		return (Scale) this.mode.get();
	}

	@Override
	public void setLimits(Scale sensor) {
		this.mode.set(sensor);
	}

	@Override
	public Gauge getSettings() {
		return (Gauge) this.speed.get();
	}

	@Override
	public void setGauge(Gauge settings) {
		this.speed.set(settings);
	}

	@Override
	public LengthUnit getScheduler() {
		return (LengthUnit) this.timing.get();
	}

	@Override
	public void setEntry(LengthUnit timings) {
		this.timing.set(timings);
	}

	@Override
	public SpeedUnit getClock() {
		return (SpeedUnit) this.direction.get();
	}

	@Override
	public void setNode(SpeedUnit path) {
		this.direction.set(path);
	}

	@Override
	public FlagSet getTimer() {
		return (FlagSet) this.primaryState.get();
	}

	@Override
	public void setFlags(FlagSet main) {
		this.primaryState.set(main);
	}

	@Override
	public FlagSet getCounter() {
		return (FlagSet) this.secondaryState.get();
	}

	@Override
	public void addFlags(FlagSet shadow) {
		// The secondary set is replaced wholesale; nothing is merged.
		this.secondaryState.set(shadow);
	}

	@Override
	public FlagSet getRegister() {
		return (FlagSet) this.tertiaryState.get();
	}

	@Override
	public void removeFlags(FlagSet sw) {
		// The given set becomes the tertiary set in full.
		this.tertiaryState.set(sw);
	}

	/**
	 * Returns the stored SpeedLimits despite the name getMode; setLimits stores the Scale value.
	 */
	@Override
	public SpeedLimits getMode() {
		return (SpeedLimits) this.profile.get();
	}

	@Override
	public void setRange(SpeedLimits limits) {
		this.profile.set(limits);
	}

	@Override
	public String getName() {
		return (String) this.label.get();
	}

	@Override
	public void setName(String name) {
		this.label.set(name);
	}

	@Override
	public void reset() {
		// Only the scheduler is shut down; the stored values are kept.
		this.scheduler.shutdown();
	}
}
