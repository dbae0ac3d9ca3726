package nl.gallafen.train.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.license.LicenseListener;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.Status;

/**
 * Central access to the session, factories, registries and lifecycle of a running layout.
 */
public interface TrainContext
		extends LicenseListener {

/**
 * Default network port for the context's endpoint.
 */
public static final int PORT = 7120;

SessionState getConfig();

ConnectionSettings getConnectionSettings();

/**
 * @return the program's licence as the licence manager last gave it to this context
 */
TrainLicense getLicense();

ServerInfo getNetworkPeer();

ReservationManager getReservationManager();

/**
 * @return the switchboards of the layout, in their order
 */
ImmutableList<Switchboard> getSwitchboards();

MessageFactory getMessageFactory();

ProjectStore getProjectStore();

/**
 * The store of the open project, as {@link #getProjectStore()}.
 */
default ProjectStore getStore() {
	return getProjectStore();
}

Switchable getSwitchable();

TimeSettings getTimeSettings();

DeviceRegistry getDeviceRegistry();

AccessoryFactory getAccessoryFactory();

LocomotiveFactory getLocomotiveFactory();

WagonFactory getWagonFactory();

AccessoryFactory2 getAccessoryFactory2();

/**
 * The factory that creates the layout's accessories, as {@link #getAccessoryFactory2()}.
 */
default AccessoryFactory2 getFeedbackFactory() {
	return getAccessoryFactory2();
}

FeedbackManager2 getFeedbackManager();

RouteFactory getRouteFactory();

TrainTypeFactory getTrainTypeFactory();

/**
 * The factory of the train types, as {@link #getTrainTypeFactory()}.
 */
default TrainTypeFactory getTypeFactory() {
	return getTrainTypeFactory();
}

TrainRoster getTrainRegistry();

TrainFactory getTrainFactory();

BlockEditor getBlockEditor();

StationFactory getStationFactory();

VehicleFactory getCarFactory();

CarRouteFactory getCarRouteFactory();

LaneVisitor getLaneVisitor();

ControlCollection getControlCollection();

ActionFactory getActionFactory();

SpeedDeviceController getBlockController();

void forEachItem(Consumer consumer);

DecoderSettings getDecoderSettings();

void setStatus(Status status);

void setLimits(Scale limits);

void setGauge(Gauge gauge);

void setOptions(FlagSet flags);

void setTrainOptions(FlagSet flags);

void setCarOptions(FlagSet flags);

void setTrainSpeeds(SpeedLimits range);

void setComment(String name);

SymbolKind getSignalContext();

/**
 * @return the layout's scale, units, model time factor, start and stop delays and highest speed
 */
LayoutSettings getLayoutSettings();

/**
 * @return the settings the layout's labels are drawn with
 */
LabelSettings getLabels();

/**
 * Puts the layout settings and the label settings back to their defaults.
 */
void resetOptions();

default void setScale(Scale scale) {
	getLayoutSettings().setScale(scale);
}

default void setSpeedUnit(SpeedUnit speedUnit) {
	getLayoutSettings().setSpeedUnit(speedUnit);
}

default void setTimeFactor(float timeFactor) {
	getLayoutSettings().setTimeFactor(timeFactor);
}

default void setStartDelay(int startDelay) {
	getLayoutSettings().setStartDelay(startDelay);
}

default void setStopDelay(int stopDelay) {
	getLayoutSettings().setStopDelay(stopDelay);
}

default void setLengthUnit(LengthUnit lengthUnit) {
	getLayoutSettings().setLengthUnit(lengthUnit);
}

default void setMaxSpeed(float maxSpeed) {
	getLayoutSettings().setMaxSpeed(maxSpeed);
}

/**
 * resetAll, clearAll and shutdown are separate operations; their ordering relative to connect and
 * setOffline is left to implementations.
 */
void resetAll();

void connect();

boolean isPaused();

void setPaused(boolean paused);

/**
 * Sound items play silently while the context is muted.
 */
boolean isMuted();

void setMuted(boolean muted);

ControlPanel getCurrentStatus();

void setCurrentStatus(ControlPanel panel);

boolean isAllReady();

void stopAll();

void resetExcept(Set types);

void onConnected();

void onDisconnected();

void onStopped();

void setGo();

void setStop();

void setOffline();

void checkAlarm();

void onInterfaceDisconnected(Controller controller);

NetworkEndpoint getNetworkEndpoint();

ImmutableList getConnections();


/**
 * @return the connected clients, an empty list when the context serves none
 */
default ImmutableList getClients() {
	ImmutableList connections = getConnections();
	return connections != null ? connections : ImmutableList.empty();
}

void clearAll();

void shutdown();

/**
 * Listeners receive the context's lifecycle events; removal should use the same instance that was
 * added.
 */
void addListener(ControllerListener listener);

void removeListener(ControllerListener listener);

/*
 * The layout's items by kind, each read from the list that creates them. The lists are untyped,
 * so each is handed out as a list of the kind its factory creates.
 */

@SuppressWarnings("unchecked")
default KindItems<Block2> getBlocks() {
	return getBlockEditor()::iterator;
}

/*
 * The turnouts are made by the same factory as the track elements.
 */
@SuppressWarnings("unchecked")
default KindItems<TrainSettings> getTurnouts() {
	return getAccessoryFactory2()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<Turnout> getLanes() {
	return getLaneVisitor()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<Train2> getTrains() {
	return getTrainRegistry()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<Train> getRoutes() {
	return getTrainFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<SwitchingRoute> getTrackRoutes() {
	return getRouteFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<DecoderLocomotive> getLocomotives() {
	return getLocomotiveFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<TrainVehicle> getTrainVehicles() {
	return getWagonFactory()::iterator;
}

default WagonFactory getWagons() {
	return getWagonFactory();
}

@SuppressWarnings("unchecked")
default KindItems<ControlledVehicle> getVehicleItems() {
	return getCarFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<Accessory> getBoosterItems() {
	return getAccessoryFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<ActionElement> getActions() {
	return getActionFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<StationData> getStations() {
	return getStationFactory()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<InterfaceConfig> getIntersections() {
	return getControlCollection()::iterator;
}

default KindItems<Controller> getInterfaces() {
	return getDeviceRegistry().getControllers()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<TrackElement> getTrackElements() {
	return getAccessoryFactory2()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<RailItem> getRailItems() {
	return getFeedbackManager()::iterator;
}

@SuppressWarnings("unchecked")
default KindItems<TrainType2> getTrainTypes() {
	return getTrainTypeFactory()::iterator;
}

/**
 * @return the track gauges a vehicle or train may have, in their order
 */
default Collection<Gauge> getGauges() {
	return Arrays.asList(Gauge.values());
}

default Collection<Controller> getControllers() {
	return getDeviceRegistry().getControllers();
}

}
