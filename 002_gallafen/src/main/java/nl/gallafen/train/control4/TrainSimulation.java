/*
 * Standalone controller that starts in SessionState.NONE and reports STANDALONE connection
 * settings, with no info server, client handler or network peer. createFactory builds its full set
 * of services, each constructed with this controller. License updates arrive through
 * licenseChanged or onLicense, are stored with setLicense, and are then passed on to the cars and
 * vehicles components.
 */
package nl.gallafen.train.control4;

import nl.gallafen.app.AppInfo;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.license.License;
import nl.gallafen.train.callbacks.LicenseEvent;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.callbacks.TrainLicenseListener;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.SessionState;

public final class TrainSimulation extends AbstractController implements TrainLicenseListener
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
        // The application name from AppInfo goes only to the layout file handler.
        String appName = AppInfo.getInstance().getName();

        // Every service receives this controller. The argument order must match the ServiceContext
        // constructor, so adding or moving a service means changing that constructor as well.
        return new ServiceContext(new LayoutFileHandler(this, appName), new LocationFlagBridge(this), new TimeScheduler(this), new TrainEventDispatcher(this), new InterfaceController(this), //
            new FeedbackScheduler(this), new ElementFactory(this), new TrackRoutes(this), new BoosterManager(this), new BlockManager(this), new TrainFactory(this), new TrainRouteRegistry(this), //
            new TrackRouteTrainType(this), new StationManager(this), new LocomotiveScheduler(this), new WagonManager(this), new SignalBlockFactory(this), new CarList(this),
            new CarRouteList(this), new IntersectionManager(this), new ActionList(this));
    }

    @Override
    public final void onLicense(TrainLicense license)
    {
        // Stores the license on this controller first, then forwards it to cars and then vehicles.
        setLicense(license);
        cars.onLicense(license);
        vehicles.onLicense(license);
    }

    // ==========================================================================
    @Override
    public final InfoServer getState()
    {
        // Always null here, as is getController; callers must accept a missing info server and
        // client handler.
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
        // Always null: a standalone session reports no network peer.
        return null;
    }

    @Override
    public void licenseChanged(License license)
    {
        // The License must be a LicenseEvent or the cast throws ClassCastException; the license it
        // carries then goes through onLicense.
        onLicense(((LicenseEvent)license).getLicense());
    }
}
