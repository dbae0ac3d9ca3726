/*
 * Bundles the twenty-one services and listeners used by the control code into one object that is
 * built once and then only read. Each value comes in through the constructor, is kept in a final
 * field and is handed back unchanged by its getter; nothing is checked, created or replaced here.
 * Field names are chosen independently of the types they hold; for example signals holds a
 * TimeSettings and clock holds a SignalListener2, so look services up by type.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.train.model.TimeSettings;

public final class ServiceContext {
	private final ProjectStore layout;
	private final Switchable router;
	private final TimeSettings signals;
	private final SpeedDeviceController tracks;
	private final TrackEventListener switches;
	private final FeedbackListener routes;
	private final SignalListener3 blocks;
	private final BlockListener3 trains;
	private final TrackListener stations;
	private final JunctionController timetable;
	private final TrainListener schedule;
	private final ExtendedTrainListener speedLimits;
	private final TrackAdapterListener alarms;
	private final SegmentListener sensors;
	private final MovementListener crossings;
	private final PointListener platforms;
	private final RouteListener2 depots;
	private final TrainEventListener events;
	private final RouteSignalHandler logger;
	private final SignalListener2 clock;
	private final SpeedListener settings;
	
	/**
	 * Arguments are stored exactly as given, with no null check, so a missing service shows up
	 * only when a caller uses what its getter returns.
	 */
	public ServiceContext(ProjectStore layout, Switchable router, TimeSettings signals, SpeedDeviceController tracks,
			TrackEventListener switches, FeedbackListener routes, SignalListener3 blocks, BlockListener3 trains,
			TrackListener stations, JunctionController timetable, TrainListener schedule,
			ExtendedTrainListener speedLimits, TrackAdapterListener alarms, SegmentListener sensors,
			MovementListener crossings, PointListener platforms, RouteListener2 depots, TrainEventListener events,
			RouteSignalHandler logger, SignalListener2 clock, SpeedListener settings) {
		this.layout = layout;
		this.router = router;
		this.signals = signals;
		this.tracks = tracks;
		this.switches = switches;
		this.routes = routes;
		this.blocks = blocks;
		this.trains = trains;
		this.stations = stations;
		this.timetable = timetable;
		this.schedule = schedule;
		this.speedLimits = speedLimits;
		this.alarms = alarms;
		this.sensors = sensors;
		this.crossings = crossings;
		this.platforms = platforms;
		this.depots = depots;
		this.events = events;
		this.logger = logger;
		this.clock = clock;
		this.settings = settings;
	}

	public ProjectStore getLayout() {
		return layout;
	}

	public Switchable getRouter() {
		return router;
	}

	/**
	 * Returns the TimeSettings held under the name signals.
	 */
	public TimeSettings getSignals() {
		return signals;
	}

	public SpeedDeviceController getTracks() {
		return tracks;
	}

	public TrackEventListener getSwitches() {
		return switches;
	}

	public FeedbackListener getRoutes() {
		return routes;
	}

	/**
	 * Returns the SignalListener3, the same type KeyAccessory takes as its owner.
	 */
	public SignalListener3 getBlocks() {
		return blocks;
	}

	/**
	 * Holds the BlockListener3 under the name trains.
	 */
	public BlockListener3 getTrains() {
		return trains;
	}

	public TrackListener getStations() {
		return stations;
	}

	public JunctionController getTimetable() {
		return timetable;
	}

	public TrainListener getSchedule() {
		return schedule;
	}

	public ExtendedTrainListener getSpeedLimits() {
		return speedLimits;
	}

	public TrackAdapterListener getAlarms() {
		return alarms;
	}

	public SegmentListener getSensors() {
		return sensors;
	}

	public MovementListener getCrossings() {
		return crossings;
	}

	public PointListener getPlatforms() {
		return platforms;
	}

	public RouteListener2 getDepots() {
		return depots;
	}

	public TrainEventListener getEvents() {
		return events;
	}

	public RouteSignalHandler getLogger() {
		return logger;
	}

	/**
	 * Returns the SignalListener2 held under the name clock.
	 */
	public SignalListener2 getClock() {
		return clock;
	}

	public SpeedListener getSettings() {
		return settings;
	}
}
