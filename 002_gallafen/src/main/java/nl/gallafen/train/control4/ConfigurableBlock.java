/*
 * Builds the top-level controller and its service components, and optionally owns an InfoServer
 * that listens on a port. The server reference is read under a read lock and replaced under a
 * write lock. When it is replaced, the old server is unsubscribed and the new one subscribed, and
 * listeners are told afterwards. License changes push each limit into the registries of the base
 * class. Connect and disconnect events are broadcast to any connected clients.
 */
package nl.gallafen.train.control4;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import nl.gallafen.app.AppInfo;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.license.License;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.callbacks.TrainLicenseListener;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.decoding.ItemType;

public final class ConfigurableBlock extends AbstractController implements TrainLicenseListener {

	/**
	 * Guards only the track field.
	 */
	private final ReadWriteLock		lock		= new ReentrantReadWriteLock();
	private InfoServer	track;

	/**
	 * Creates a block with no server, so getConnectionSettings() reports STANDALONE.
	 */
	public static ConfigurableBlock createEmpty() {
		return new ConfigurableBlock(null);
	}

	public static ConfigurableBlock createFor(int serverPort) {
		ServerEndpoint endpoint = ServerEndpoint.open(serverPort);

		return new ConfigurableBlock(endpoint);
	}

	private ConfigurableBlock(ServerEndpoint endpoint) {
		super(SessionState.NONE);
		// A null endpoint means no server, so this block runs standalone.
		track = endpoint != null ? new InfoServer(this, endpoint) : null;
	}

	@Override
	protected ServiceContext createFactory() {
		String appName = AppInfo.getInstance().getName();
		ConfigurableBlock owner = this;

		// Each component receives this block as its owner; the ServiceContext returned here is
		// what createFactory supplies.
		return new ServiceContext(
				new LayoutFileHandler(owner, appName),
				new LocationFlagBridge(owner),
				new TimeScheduler(owner),
				new TrainEventDispatcher(owner),
				new InterfaceController(owner),
				new FeedbackScheduler(owner),
				new ElementFactory(owner),
				new TrackRoutes(owner),
				new BoosterManager(owner),
				new BlockManager(owner),
				new TrainFactory(owner),
				new TrainRouteRegistry(owner),
				new TrackRouteTrainType(owner),
				new StationManager(owner),
				new LocomotiveScheduler(owner),
				new WagonManager(owner),
				new SignalBlockFactory(owner),
				new CarList(owner),
				new CarRouteList(owner),
				new IntersectionManager(owner),
				new ActionList(owner));
	}

	@Override
	public final void onLicense(TrainLicense license) {
		setLicense(license);
		// The car limit is applied to both cars and vehicles.
		devices.setLimit(license.getDeviceLimit());
		boosters.setLimit(license.getBoosterLimit());
		feedbacks.setLimit(license.getFeedbackLimit());
		vehicleSet.setLimit(license.getVehicleSetLimit());
		trainSet.setLimit(license.getTrainSetLimit());
		sensors.setLimit(license.getSensorLimit());
		cars.setCarLimit(license.getCarLimit());
		lights.setLimit(license.getLightLimit());
		vehicles.setLimit(license.getVehicleLimit());
		vehicles.setCarLimit(license.getCarLimit());
		alarms.setLimit(license.getAlarmLimit());
	}

	@Override
	public ClientHandler getController() {
		// Always returns null, because this block has no client handler.
		return null;
	}

	@Override
	public InfoServer getState() {
		Lock guard = this.lock.readLock();
		guard.lock();
		try {
			return this.track;
		} finally {
			guard.unlock();
		}
	}

	public void selectTrack(int serverPort) throws IOException {
		InfoServer current = getState();

		// Selecting the current port does nothing. For example, with a server on 4000,
		// selectTrack(4000) keeps it, while selectTrack(0) drops it; if there is no server, port 0
		// leads to setTrack(null), which changes nothing.
		if ((current == null) || (current.getLocalPort() != serverPort)) {
			InfoServer track;

			if (serverPort == 0) {
				track = null;
			} else {
				ServerEndpoint endpoint = ServerEndpoint.open(serverPort);

				track = new InfoServer(this, endpoint);
			}
			setTrack(track);
		}
	}

	protected void setTrack(InfoServer newTrack) {
		Lock guard = this.lock.writeLock();
		boolean changed = false;

		guard.lock();
		try {
			// The comparison is by identity; the old server is unsubscribed before the new one is
			// subscribed, both inside the write lock.
			if (this.track != newTrack) {
				if (this.track != null) {
					this.track.unsubscribe();
				}
				this.track = newTrack;
				if (newTrack != null) {
					newTrack.subscribe();
				}
				changed = true;
			}
		} finally {
			guard.unlock();
		}
		// Listeners are told only on a real change, and only after the lock is released.
		if (changed) {
			fireAddListeners();
		}
	}

	@Override
	public ConnectionSettings getConnectionSettings() {
		InfoServer current = getState();

		// Reports the server's local port, or STANDALONE when there is no server.
		return (current != null) ? ConnectionSettings.server(current.getLocalPort()) : ConnectionSettings.STANDALONE;
	}

	@Override
	public ServerInfo getNetworkPeer() {
		InfoServer current = getState();

		return current != null ? current.getInfo() : null;
	}

	@Override
	public void stopAll() {
		super.stopAll();

		InfoServer current = getState();
		if (current != null) {
			// After the base stop, the current server is subscribed again.
			current.subscribe();
		}
	}

	@Override
	public void shutdown() {
		InfoServer current = getState();
		if (current != null) {
			// The server is unsubscribed before the base shutdown runs.
			current.unsubscribe();
		}

		super.shutdown();
	}

	@Override
	public void onConnected() {
		super.onConnected();

		InfoServer current = getState();
		if (current != null && current.hasConnections()) {
			// INITIALIZE is sent only when the server has client connections.
			current.getDispatcher().sendNone(ItemType.INITIALIZE);
		}
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();

		InfoServer current = getState();
		if (current != null && current.hasConnections()) {
			ClientNotifier notifier = current.getDispatcher();
			// Clients receive a reset, then the project state, and then FINALIZED, in that order.
			notifier.sendReset();
			notifier.sendProjectState();
			notifier.sendNone(ItemType.FINALIZED);
		}
	}

	@Override
	public void licenseChanged(License newLicense) {
		// The new license must be a TrainLicense, or the cast throws.
		onLicense((TrainLicense) newLicense);
	}

}
