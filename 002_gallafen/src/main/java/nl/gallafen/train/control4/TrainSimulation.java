package nl.gallafen.train.control4;

import nl.gallafen.app.AppInfo;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.license.License;
import nl.gallafen.train.callbacks.LicenseEvent;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.SessionState;

/**
 * Standalone controller with no network, info server or client handler; those getters return null.
 */
public final class TrainSimulation extends AbstractController
{
    // ==========================================================================
    public TrainSimulation()
    {
        super(SessionState.NONE);
    }

    // ==========================================================================
    @Override
    protected ServiceContext createFactory()
    {
        String appName = AppInfo.getInstance().getName();

        // Builds the full set of services, each bound to this controller.
        return new ServiceContext(new LayoutFileHandler(this, appName), new LocationFlagBridge(this), new TimeScheduler(this), new TrainEventDispatcher(this), new ElementFactory2(this), //
            new ConnectorFactory(this), new TrackRouteContext(this), new BoosterContext(this), new FeedbackFactory(this), new SignalContext(this), new TurntableContext(this), new FeedbackScheduler(this), //
            new FeedbackListContainer(this), new FeedbackRoutes(this), new BlockBuilder(this), new RouteRegistry(this), new TrackFile(this), new StationAccess(this), new LocomotiveScheduler(this),
            new WagonManager(this), new SignalBlockFactory(this));
    }

    @Override
    public final void onLicense(LicenseEvent event)
    {
        cars.onLicense(event.getLicense());
        vehicles.onLicense(event.getLicense());
    }

    // ==========================================================================
    @Override
    public final InfoServer getState()
    {
        return null;
    }

    @Override
    public final ClientHandler getController()
    {
        return null;
    }

    // ==========================================================================
    @Override
    public ConnectionSettings getConnectionSettings()
    {
        return ConnectionSettings.STANDALONE;
    }

    @Override
    public ServerInfo getNetworkPeer()
    {
        return null;
    }

    @Override
    public void licenseChanged(License license)
    {
        // The cast fails unless the License passed in is also a LicenseEvent.
        onLicense((LicenseEvent)license);
    }
}
