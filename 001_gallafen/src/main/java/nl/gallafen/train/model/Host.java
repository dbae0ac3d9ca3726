package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.data.StateCollection;
import nl.gallafen.train.listener2.VehicleListener;
import nl.gallafen.util.ImmutableList;

/**
 * The layout model the program runs through: the document of the open project, the part the
 * program plays in a network session, the project file it has open and the event actions of the
 * layout, and the items of the layout by kind.
 */
public interface Host {

    /**
     * The document of the open project.
     */
    Document getDocument();

    /**
     * The part this program plays in a network session.
     */
    SessionState getSessionState();

    /**
     * The network settings the program runs with.
     */
    ConnectionSettings getConnectionSettings();

    /**
     * The project file that is open.
     */
    ProjectSelection getProject();

    /**
     * The event actions of the layout, by name.
     */
    ActionCollection getEvents();

    /**
     * The actions of the layout, for the views that list them to choose one and follow their
     * changes: the event actions when the layout keeps no other.
     */
    ActionProvider getActionProvider();

    /**
     * The actions of the layout, each with its condition and its commands.
     */
    ItemCollection getActions();

    /**
     * The files of the project folder: listings and contents, and the folder of each type of file.
     */
    TrainModel getModel();

    /**
     * The interfaces of the layout.
     */
    ItemCollection getInterfaces();

    /**
     * The lanes of the layout.
     */
    ItemCollection getLanes();

    /**
     * The locomotives of the layout.
     */
    ItemCollection getLocomotives();

    /**
     * The wagons of the layout.
     */
    ItemCollection getWagons();

    /**
     * The cars of the layout.
     */
    ItemCollection getCars();

    /**
     * Creates the cars of the layout.
     */
    CarFactory getCarFactory();

    /**
     * The train types of the layout.
     */
    ItemCollection getTrainTypes();

    /**
     * Creates the train types of the layout and holds them.
     */
    TrainTypeFactory getTrainTypeFactory();

    /**
     * The boosters of the layout.
     */
    ItemCollection getBoosters();

    /**
     * The feedbacks of the layout.
     */
    ItemCollection getFeedbacks();

    /**
     * The accessories of the layout: turnouts, signals and other accessories.
     */
    ItemCollection getAccessories();

    /**
     * The tracks of the layout.
     */
    ItemCollection getTracks();

    /**
     * The switches of the layout.
     */
    ItemCollection getSwitches();

    /**
     * The trains of the layout.
     */
    ItemCollection getTrains();

    /**
     * The blocks of the layout.
     */
    ItemCollection getBlocks();

    /**
     * The routes of the layout.
     */
    ItemCollection getRoutes();

    /**
     * The car routes of the layout.
     */
    ItemCollection getCarRoutes();

    /**
     * The sequences of the layout.
     */
    ItemCollection getSequences();

    /**
     * The macros of the layout.
     */
    ItemCollection getMacros();

    /**
     * The timetables of the layout.
     */
    ItemCollection getTimetables();

    /**
     * The zones of the layout.
     */
    ItemCollection getZones();

    /**
     * The sections of the layout.
     */
    ItemCollection getSections();

    /**
     * The signals of the layout.
     */
    ItemCollection getSignals();

    /**
     * The turnouts of the layout.
     */
    ItemCollection getTurnouts();

    /**
     * The steps of the routes of the layout.
     */
    ItemCollection getRouteSteps();

    /**
     * The track routes of the layout.
     */
    TrackrouteProvider getTrackrouteProvider();

    /**
     * The accessories of the layout by kind: aspects, turnouts, signals and the others.
     */
    ItemProvider getItemProvider();

    /**
     * The stations of the layout, for the station table.
     */
    ItemRegistry getStation();

    /**
     * The lanes of the layout, for the lane table.
     */
    ItemRegistry getLane();

    /**
     * The intersections of the layout, for the intersection table.
     */
    ItemRegistry getIntersection();

    /**
     * The stations of the layout, for the station editor tab.
     */
    StationModel getStationModel();

    /**
     * The lanes of the layout, for the lane editor tab.
     */
    LaneModel getLaneModel();

    /**
     * The texts of the layout, for the text editor tab.
     */
    TextModel getTextModel();

    /**
     * The intersections of the layout, for the intersection editor tab.
     */
    IntersectionModel getIntersectionModel();

    /**
     * The feedback tracks of the layout, for the feedback table.
     */
    TrackRegistry getFeedback();

    /**
     * The boosters of the layout, for the booster table.
     */
    BoosterProvider getBooster();

    /**
     * The blocks of the layout, for the block table.
     */
    BlockProvider getBlock();

    /**
     * The track parts of the layout, for the accessory table: as {@link #getItemProvider()}.
     */
    default ItemProvider getAccessory() {
        return getItemProvider();
    }

    /**
     * The track routes of the layout, for the track route table: as
     * {@link #getTrackrouteProvider()}.
     */
    default TrackrouteProvider getTrackroute() {
        return getTrackrouteProvider();
    }

    /**
     * The event actions of the layout, for the action table: as {@link #getEvents()}.
     */
    default ActionProvider getAction() {
        return getEvents();
    }

    /**
     * The catalog of the trains of the layout.
     */
    TrainCatalog getTrainCatalog();

    /**
     * The catalog the imported locomotives are added to: the catalog of the trains.
     */
    default Catalog getLocomotiveCatalog() {
        return getTrainCatalog();
    }

    /**
     * The catalog the imported wagons are added to: the catalog of the trains.
     */
    default Catalog getWagonCatalog() {
        return getTrainCatalog();
    }

    /**
     * The catalog the imported cars are added to: the catalog of the trains.
     */
    default Catalog getCarCatalog() {
        return getTrainCatalog();
    }

    /**
     * Whether the running of the layout is paused.
     */
    boolean isPaused();

    /**
     * Whether the layout is running: it is not paused.
     */
    default boolean isActive() {
        return !isPaused();
    }

    /**
     * Makes the new items that the editors add to the layout.
     */
    default StateSourceFactory getFactory() {
        return StateSourceFactory.DEFAULT;
    }

    /**
     * The panels of the layout whose state an action can show; none for a layout that keeps no
     * panels.
     */
    default PanelStateSource getPanelState() {
        return PanelStateSource.NONE;
    }

    /**
     * The trains of the layout as the views list them.
     */
    TrainSource getTrainSource();

    /**
     * The consists of the layout as the views list them; none for a layout that lists no consists.
     */
    default ConsistSource getConsistSource() {
        return ConsistSource.NONE;
    }

    /**
     * The boosters of the layout as the views list them: those of {@link #getBooster()}.
     */
    default BoosterSource getBoosterSource() {
        return getBooster();
    }

    /**
     * The track routes of the layout as the views list them.
     */
    TrackrouteSource getTrackrouteSource();

    /**
     * The junctions of the layout as the views list them; none for a layout that lists no junctions.
     */
    default JunctionSource getJunctionSource() {
        return JunctionSource.NONE;
    }

    /**
     * The roads of the layout as the views list them; none for a layout that lists no roads.
     */
    default RoadSource getRoadSource() {
        return RoadSource.NONE;
    }

    /**
     * The occupancies of the layout as the views list them; none for a layout that lists no occupancies.
     */
    default OccupancySource getOccupancySource() {
        return OccupancySource.NONE;
    }

    /**
     * The reports of the layout as the views list them; none for a layout that lists no reports.
     */
    default ReportSource getReportSource() {
        return ReportSource.NONE;
    }

    /**
     * The layouts of the layout as the views list them; none for a layout that lists no layouts.
     */
    default LayoutSource getLayoutSource() {
        return LayoutSource.NONE;
    }

    /**
     * The spurs of the layout as the views list them; none for a layout that lists no spurs.
     */
    default SpurSource getSpurSource() {
        return SpurSource.NONE;
    }

    /**
     * The routes of the layout as the views list them; none for a layout that lists no routes.
     */
    default RouteTable getRouteTable() {
        return RouteTable.NONE;
    }

    /**
     * The platforms of the layout as the views list them; none for a layout that lists no platforms.
     */
    default ItemSource getItemSource() {
        return ItemSource.NONE;
    }

    /**
     * The depots of the layout as the views list them; none for a layout that lists no depots.
     */
    default DepotSource getDepotSource() {
        return DepotSource.NONE;
    }

    /**
     * The blocks of the layout as the views list them: as {@link #getBlock()}.
     */
    default BlockProvider getBlockProvider() {
        return getBlock();
    }

    /**
     * Pauses the running of the layout, or lets it continue; the change listeners are told.
     */
    void setPaused(boolean paused);

    /**
     * Whether the sounds of the layout are muted.
     */
    boolean isMuted();

    /**
     * Mutes the sounds of the layout, or turns them back on; the change listeners are told.
     */
    void setMuted(boolean muted);

    /**
     * Adds a listener told when the layout is paused or muted.
     */
    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    /**
     * Adds a listener whose onChanged is told of the same changes as the change listeners.
     */
    void addListener(VehicleListener listener);

    void removeListener(VehicleListener listener);

    /**
     * The track parts of the layout, of every kind: those of {@link #getItemProvider()}.
     */
    default ImmutableList getItems() {
        return getItemProvider().getAllItems();
    }

    /**
     * The decoders of the layout by their address; none for a layout that holds no such list.
     */
    default DecoderList getDecoders() {
        return DecoderList.EMPTY;
    }

    /**
     * Empties the layout: no event actions and no items of any kind are left.
     */
    void clear();

    /**
     * The collection new routes are made in: the routes of the layout.
     */
    default ItemCollection getRouteFactory() {
        return getRoutes();
    }

    /**
     * The time settings of the layout, with its model clock.
     */
    TimeSettings getSchedule();

    /**
     * The device settings the sound devices are listed from: those of this machine.
     */
    default SettingsHost getSoundDevice() {
        return LocalSettingsHost.INSTANCE;
    }

    /**
     * Makes the sound accessories of the layout.
     */
    default SoundRefs getSignalRefs() {
        return SoundRefs.INSTANCE;
    }

    /**
     * The device settings the network interfaces are listed from: those of this machine.
     */
    default SettingsHost getNetworkInterfaces() {
        return LocalSettingsHost.INSTANCE;
    }

    /**
     * The signal symbol the level meters of the layout show; none for a layout that sets none.
     */
    default SymbolKind getMeterSymbolKind() {
        return SymbolKind.NONE;
    }

    /**
     * The items of the layout as one list, and the listeners told when they change.
     */
    default WorldModel getWorld() {
        return WorldModel.of(this);
    }

    /**
     * The crossings of the layout: they are held among its accessories.
     */
    default ItemCollection getCrossings() {
        return getAccessories();
    }

    /**
     * The shift tables of the layout: they are held among its accessories.
     */
    default ItemCollection getShiftTables() {
        return getAccessories();
    }

    /**
     * The registry of the interface connections the trains are driven through.
     */
    TrainRegistry getTrainRegistry();

    /**
     * The items of the layout that lanes can run from.
     */
    default StateCollection getStateCollection() {
        return StateCollection.of(this);
    }

    /**
     * The catalog the intersection editor adds intersections to and makes them with.
     */
    Catalog getIntersections();

    /**
     * The most outputs that may be pulsed at the same time; 0 when there is no limit. Hosts that
     * keep no such limit give 0.
     */
    default int getLimit() {
        return 0;
    }

    /**
     * The blocks of the layout: those of {@link #getBlocks()} that are blocks.
     */
    default BlockLayout getLayout() {
        return () -> {
            final List<Block2> blocks = new ArrayList<>();
            for (Object item : getBlocks().getAll()) {
                if (item instanceof Block2) {
                    blocks.add((Block2) item);
                }
            }
            return blocks;
        };
    }
}
