package nl.gallafen.train.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import nl.gallafen.file.FileLocation;
import nl.gallafen.train.listener2.VehicleListener;
import nl.gallafen.train.layout.InterfaceRegistry;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.ActionCollection;
import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.Document;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.IntersectionModel;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.model.LaneModel;
import nl.gallafen.train.model.ProjectSelection;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.model.TrackRegistry;
import nl.gallafen.train.model.TrackrouteSource;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.StationModel;
import nl.gallafen.train.model.TextModel;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.train.model.TrainCatalog;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainModel;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.TrainSource;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.util.ImmutableList;

/**
 * The layout model of the service: the document of the open project, the part the program plays
 * in a session, the project file that is open, the event actions of the layout and its items by
 * kind.
 */
final class LayoutHost implements Host
{
	private final SessionState session;
	private final ConnectionSettings connection;
	private final Scheduler scheduler;
	private final ProjectFiles files;
	private final ProjectSelection project = new ProjectSelection();
	private final ActionCollection events = new ActionCollection();
	/** The running layout whose own lists the feedbacks, accessories, turnouts, signals, blocks and routes are. */
	private volatile TrainContext layout;
	/** The actions of the running layout, for the views that choose one. */
	private volatile LayoutActions layoutActions;
	/** The actions of the running layout, as the rows of the action table. */
	private volatile LayoutActionRows actionRows;
	private final LayoutItems actions = new LayoutItems();
	private final LayoutItems interfaces = new LayoutItems();
	private final LayoutItems lanes = new LayoutItems();
	private final LayoutItems locomotives = new LayoutItems();
	private final LayoutItems wagons = new LayoutItems();
	private final LayoutItems cars = new LayoutItems();
	private final LayoutCars carFactory = new LayoutCars();
	private final LayoutItems trainTypes = new LayoutItems();
	private final LayoutManagerItems accessories = new LayoutManagerItems(() -> layout == null ? null : layout.getAccessoryFactory2());
	private final LayoutItems tracks = new LayoutItems();
	private final LayoutItems switches = new LayoutItems();
	private final LayoutItems trains = new LayoutItems();
	private final InterfaceRegistry trainRegistry = new InterfaceRegistry();
	private final LayoutManagerItems routes = new LayoutManagerItems(() -> layout == null ? null : layout.getRoutes());
	private final LayoutManagerItems carRoutes = new LayoutManagerItems(() -> layout == null ? null : layout.getCarRouteFactory());
	private final LayoutItems sequences = new LayoutItems();
	private final LayoutItems macros = new LayoutItems();
	private final LayoutItems timetables = new LayoutItems();
	private final LayoutItems zones = new LayoutItems();
	private final LayoutItems sections = new LayoutItems();
	private final LayoutManagerItems signals = new LayoutManagerItems(() -> layout == null ? null : layout.getAccessoryFactory2().getSignals());
	private final LayoutManagerItems turnouts = new LayoutManagerItems(() -> layout == null ? null : layout.getAccessoryFactory2().getTurnouts());
	private final LayoutItems routeSteps = new LayoutItems();
	private final LayoutTrackroutes trackroutes = new LayoutTrackroutes();
	private final LayoutRegistry stations = new LayoutRegistry();
	private final LayoutRegistry laneItems = new LayoutRegistry();
	private final LayoutRegistry intersections = new LayoutIntersectionRegistry();
	private final LayoutRegistry texts = new LayoutRegistry();
	private final LayoutItemModel stationModel = new LayoutItemModel(stations);
	private final LayoutItemModel laneModel = new LayoutItemModel(laneItems);
	private final LayoutItemModel intersectionModel = new LayoutItemModel(intersections);
	private final LayoutIntersections intersectionCatalog = new LayoutIntersections(intersections);
	private final LayoutItemModel textModel = new LayoutItemModel(texts);
	private final LayoutTracks feedbackTracks = new LayoutTracks(() -> layout == null ? null : layout.getFeedbackManager());
	private final LayoutBoosters boosterItems = new LayoutBoosters();
	private final LayoutBlocks blockItems = new LayoutBlocks(() -> layout == null ? null : layout.getBlockEditor());
	private final LayoutManagerItems feedbacks = new LayoutManagerItems(() -> layout == null ? null : layout.getFeedbackManager());
	private final LayoutTrains trainSource = new LayoutTrains(() -> layout == null ? null : layout.getTrainRegistry(),
			() -> layout == null ? null : layout.getFeedbackManager());
	private final LayoutTrackrouteSource trackrouteSource = new LayoutTrackrouteSource(() -> layout == null ? null : layout.getRouteFactory());
	private final LayoutRegistryItems boosters = new LayoutRegistryItems(boosterItems);
	private final LayoutManagerItems blocks = new LayoutManagerItems(() -> layout == null ? null : layout.getBlockEditor());
	private final LayoutItemProvider itemProvider = new LayoutItemProvider("layout",
			() -> layout == null ? null : layout.getAccessoryFactory2().getTurnouts(),
			() -> layout == null ? null : layout.getAccessoryFactory2().getSignals(),
			() -> layout == null ? null : layout.getAccessoryFactory2());
	private final LayoutTrainCatalog trainCatalog = new LayoutTrainCatalog();
	private final LayoutClock clock;
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final List<VehicleListener> hostListeners = new CopyOnWriteArrayList<>();
	private volatile Document document;
	private volatile boolean paused;
	private volatile boolean muted;

	LayoutHost(SessionState session, ConnectionSettings connection, FileLocation project, Scheduler scheduler, ProjectFiles files)
	{
		this.files = files;
		this.session = session;
		this.connection = connection;
		this.scheduler = scheduler;
		this.clock = new LayoutClock(scheduler);
		this.project.select(project);
		this.document = emptyDocument();
	}

	private Document emptyDocument()
	{
		return new ProjectDocument("", "", Gauge.DEFAULT, scheduler);
	}

	@Override
	public Document getDocument()
	{
		return document;
	}

	/**
	 * Sets the running layout whose feedbacks, accessories, turnouts, signals and blocks the views list.
	 */
	void setLayout(TrainContext layout)
	{
		this.layout = layout;
		this.layoutActions = new LayoutActions(layout.getActionFactory());
		this.actionRows = new LayoutActionRows(layout.getActionFactory());
	}

	@Override
	public TimeSettings getSchedule()
	{
		return clock;
	}

	@Override
	public SessionState getSessionState()
	{
		return session;
	}

	/**
	 * The network settings the program runs with.
	 */
	public ConnectionSettings getConnectionSettings()
	{
		return connection;
	}

	@Override
	public ProjectSelection getProject()
	{
		return project;
	}

	@Override
	public ActionCollection getEvents()
	{
		return events;
	}

	/**
	 * The actions of the running layout; without one, the event actions.
	 */
	@Override
	public ActionProvider getActionProvider()
	{
		return layoutActions == null ? events : layoutActions;
	}

	/**
	 * The actions of the running layout, each a row of the action table; without one, the event
	 * actions.
	 */
	@Override
	public ActionProvider getAction()
	{
		return actionRows == null ? events : actionRows;
	}

	@Override
	public ItemCollection getActions()
	{
		return actions;
	}

	@Override
	public TrainModel getModel()
	{
		return files;
	}

	@Override
	public ItemCollection getInterfaces()
	{
		return interfaces;
	}

	@Override
	public ItemCollection getLanes()
	{
		return lanes;
	}

	@Override
	public ItemCollection getLocomotives()
	{
		return locomotives;
	}

	@Override
	public ItemCollection getWagons()
	{
		return wagons;
	}

	@Override
	public ItemCollection getCars()
	{
		return cars;
	}

	@Override
	public CarFactory getCarFactory()
	{
		return carFactory;
	}

	@Override
	public ItemCollection getTrainTypes()
	{
		return trainTypes;
	}

	@Override
	public TrainTypeFactory getTrainTypeFactory()
	{
		TrainContext current = layout;
		return current == null ? null : current.getTrainTypeFactory();
	}

	@Override
	public ItemCollection getBoosters()
	{
		return boosters;
	}

	@Override
	public ItemCollection getFeedbacks()
	{
		return feedbacks;
	}

	@Override
	public ItemCollection getAccessories()
	{
		return accessories;
	}

	@Override
	public ItemCollection getTracks()
	{
		return tracks;
	}

	@Override
	public ItemCollection getSwitches()
	{
		return switches;
	}

	@Override
	public ItemCollection getTrains()
	{
		return trains;
	}

	@Override
	public TrainSource getTrainSource()
	{
		return trainSource;
	}

	@Override
	public TrackrouteSource getTrackrouteSource()
	{
		return trackrouteSource;
	}

	@Override
	public TrainRegistry getTrainRegistry()
	{
		return trainRegistry;
	}

	@Override
	public ItemCollection getBlocks()
	{
		return blocks;
	}

	@Override
	public ItemCollection getRoutes()
	{
		return routes;
	}

	@Override
	public ItemCollection getCarRoutes()
	{
		return carRoutes;
	}

	@Override
	public ItemCollection getSequences()
	{
		return sequences;
	}

	@Override
	public ItemCollection getMacros()
	{
		return macros;
	}

	@Override
	public ItemCollection getTimetables()
	{
		return timetables;
	}

	@Override
	public ItemCollection getZones()
	{
		return zones;
	}

	@Override
	public ItemCollection getSections()
	{
		return sections;
	}

	@Override
	public ItemCollection getSignals()
	{
		return signals;
	}

	@Override
	public ItemCollection getTurnouts()
	{
		return turnouts;
	}

	@Override
	public ItemCollection getRouteSteps()
	{
		return routeSteps;
	}

	@Override
	public TrackrouteProvider getTrackrouteProvider()
	{
		return trackroutes;
	}

	@Override
	public ItemProvider getItemProvider()
	{
		return itemProvider;
	}

	@Override
	public ItemRegistry getStation()
	{
		return stations;
	}

	@Override
	public ItemRegistry getLane()
	{
		return laneItems;
	}

	@Override
	public ItemRegistry getIntersection()
	{
		return intersections;
	}

	@Override
	public StationModel getStationModel()
	{
		return stationModel;
	}

	@Override
	public LaneModel getLaneModel()
	{
		return laneModel;
	}

	@Override
	public IntersectionModel getIntersectionModel()
	{
		return intersectionModel;
	}

	/**
	 * The intersections the intersection editor adds to and makes: those of the intersection
	 * registry.
	 */
	@Override
	public Catalog getIntersections()
	{
		return intersectionCatalog;
	}

	@Override
	public TextModel getTextModel()
	{
		return textModel;
	}

	@Override
	public TrackRegistry getFeedback()
	{
		return feedbackTracks;
	}

	@Override
	public BoosterProvider getBooster()
	{
		return boosterItems;
	}

	@Override
	public BlockProvider getBlock()
	{
		return blockItems;
	}

	@Override
	public TrainCatalog getTrainCatalog()
	{
		return trainCatalog;
	}

	@Override
	public boolean isPaused()
	{
		return paused;
	}

	@Override
	public void setPaused(boolean paused)
	{
		if (this.paused != paused)
		{
			this.paused = paused;
			fireStateChanged();
		}
	}

	@Override
	public boolean isMuted()
	{
		return muted;
	}

	@Override
	public void setMuted(boolean muted)
	{
		if (this.muted != muted)
		{
			this.muted = muted;
			fireStateChanged();
		}
	}

	@Override
	public void addListener(ChangeListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(ChangeListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void addListener(VehicleListener listener)
	{
		hostListeners.add(listener);
	}

	@Override
	public void removeListener(VehicleListener listener)
	{
		hostListeners.remove(listener);
	}

	private void fireStateChanged()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners)
		{
			listener.stateChanged(event);
		}
		for (VehicleListener listener : hostListeners)
		{
			listener.onChanged(this);
		}
	}

	@Override
	public void clear()
	{
		events.clear();
		actions.clear();
		interfaces.clear();
		lanes.clear();
		locomotives.clear();
		wagons.clear();
		cars.clear();
		carFactory.clear();
		trainTypes.clear();
		tracks.clear();
		switches.clear();
		trains.clear();
		sequences.clear();
		macros.clear();
		timetables.clear();
		zones.clear();
		sections.clear();
		routeSteps.clear();
		trackroutes.clear();
		itemProvider.clear();
		trainCatalog.clear();
		feedbackTracks.setItems(ImmutableList.empty());
		boosterItems.setItems(ImmutableList.empty());
		blockItems.setItems(ImmutableList.empty());
		stations.setItems(ImmutableList.empty());
		laneItems.setItems(ImmutableList.empty());
		intersections.setItems(ImmutableList.empty());
		texts.setItems(ImmutableList.empty());
	}

	/**
	 * Back to an empty layout: no project file, no event actions, no items and an empty
	 * document. The
	 * session and the accessory scheduler stay.
	 */
	void reset()
	{
		project.select(FileLocation.NONE);
		clear();
		document = emptyDocument();
	}

	/**
	 * Stops the scheduler of the accessories and the reading of project files; delayed tasks and
	 * unanswered requests are dropped.
	 */
	void close()
	{
		scheduler.shutdown();
		files.close();
	}
}
