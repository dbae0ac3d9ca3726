package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.cache.file.ActiveSession;
import nl.gallafen.train.events.ReportListener;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;

/**
 * The model of a whole layout.
 */
public interface Layout {

    /**
     * Removes everything the layout holds, before a layout file is read into it.
     */
    void clear();

    /**
     * Starts a series of changes, ended by {@link #endUpdate()}.
     */
    void beginUpdate();

    /**
     * Ends a series of changes started with {@link #beginUpdate()}.
     */
    void endUpdate();

    /**
     * Whether this layout is a client of a layout run elsewhere, so its interfaces send nothing
     * themselves.
     */
    boolean isClient();

    /**
     * Whether the layout has been started, so it is connected to its interfaces or to the layout
     * it is a client of.
     */
    boolean isRunning();

    /**
     * Whether the layout drives its interfaces itself: it is running and not a client.
     */
    default boolean isActive() {
        return isRunning() && !isClient();
    }

    /**
     * Sets the comment of the layout, as given in the settings of a layout file.
     */
    void setComment(String comment);

    void setDirty(boolean dirty);

    /**
     * Sets whether the sounds of the layout are muted, as stored in the control state of a layout
     * file.
     */
    void setSoundMuted(boolean muted);

    /**
     * Sets the options of the accessories (turnouts, signals and other accessories) of the layout,
     * as given in the settings of a layout file.
     */
    void setAccessoryOptions(FlagSet options);

    /**
     * Sets the options of the trains of the layout, as given in the settings of a layout file.
     */
    void setTrainOptions(FlagSet options);

    /**
     * Sets the options of the cars of the layout, as given in the settings of a layout file.
     */
    void setCarOptions(FlagSet options);

    /**
     * Sets the scale of the layout, as given in the settings of a layout file.
     */
    void setScale(Scale scale);

    /**
     * Sets the track gauge of the layout, as given in the settings of a layout file.
     */
    void setGauge(Gauge gauge);

    /**
     * Sets the speed limits of the trains of the layout, as given in the settings of a layout file.
     */
    void setSpeedLimits(SpeedLimits limits);

    /**
     * The current settings of the layout (scale, gauge, speed limits, options and comment).
     */
    DecoderSettings getDecoderSettings();

    /**
     * The session whose switchboard the layout holds; the switchboards of a layout file are read
     * into it.
     */
    ActiveSession getSwitchboardModel();

    /**
     * Starts the layout: connects it to its interfaces or to the layout it is a client of.
     */
    void start();

    /**
     * Stops the layout; its settings stay readable.
     */
    void stop();

    /**
     * The items selected in the views of the layout; empty when none is.
     */
    ImmutableSet getSelection();

    /**
     * Adds a listener that is told when the layout reports a change, such as a new selection.
     */
    void addListener(ReportListener listener);

    void removeListener(ReportListener listener);

    /**
     * The registry of the interface connections of the layout and the items they control.
     */
    TrainRegistry getRegistry();

    /**
     * The server of the network this layout runs in, or null when it has none.
     */
    Labelled getServer();

    /**
     * The clients connected to the server, or null when the layout runs without a network.
     */
    ImmutableSet getClients();

    /**
     * The blocks of the layout.
     */
    BlockController getBlocks();

    /**
     * The block controller of the layout: the controller that holds its blocks.
     */
    default BlockController getBlockController() {
        return getBlocks();
    }

    /**
     * The stations of the layout.
     */
    StationManager getStations();

    /**
     * The vehicles of the layout.
     */
    VehicleManager getTrains();

    /**
     * The vehicles of the layout, the same as {@link #getTrains()}.
     */
    default VehicleManager getVehicles() {
        return getTrains();
    }

    /**
     * The train routes of the layout.
     */
    TurntableRegistry getTrainRoutes();

    /**
     * The train routes of the layout, the same as {@link #getTrainRoutes()}.
     */
    default TurntableRegistry getRoutes() {
        return getTrainRoutes();
    }

    /**
     * The locomotives of the layout.
     */
    LocomotiveRegistry getLocomotives();

    /**
     * The locomotives of the layout, the same as {@link #getLocomotives()}.
     */
    default LocomotiveRegistry getLocomotiveRegistry() {
        return getLocomotives();
    }

    /**
     * The locomotive of the layout whose decoder has the given name, or null when the layout holds
     * none by that name.
     */
    default Object findById(String id) {
        for (Object item : getLocomotives().getAll()) {
            if (item instanceof Decoder && ((Decoder) item).getName().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The settings of the layout, among them its speed limits.
     */
    ResourceSet getResources();

    /**
     * The settings that control the trains of the layout, the same as {@link #getResources()}.
     */
    default ResourceSet getControlCenter() {
        return getResources();
    }

    /**
     * The locomotives of the layout, the same as {@link #getLocomotives()}.
     */
    default LocomotiveRegistry getSensors() {
        return getLocomotives();
    }

    /**
     * The settings that speed measurements are timed and measured with, the same as
     * {@link #getResources()}.
     */
    default ResourceSet getTimer() {
        return getResources();
    }

    /**
     * Stop: switches the track power of every interface off.
     */
    void redo();

    /**
     * A double click with the secondary button on a control panel stops the layout at once: the
     * track power of every interface is switched off.
     */
    default void handleSecondaryDoubleClick() {
        redo();
    }

    /**
     * The accessories of the layout: turnouts, signals, relays and the other accessories.
     */
    Layout2 getAccessories();

    LayoutModel getFeedbacks();

    /**
     * The track routes of the layout.
     */
    ActionSequenceManager getTrackRoutes();
}
