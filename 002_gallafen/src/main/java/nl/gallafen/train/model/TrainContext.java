package nl.gallafen.train.model;

import java.util.Set;
import java.util.function.Consumer;

import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.communication.iface.Peer;
import nl.gallafen.license.LicenseListener;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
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

Session getSession();

ConnectionSettings getConnectionSettings();

Peer getNetworkPeer();

ReservationManager getReservationManager();

ProjectStore getProjectStore();

Switchable getSwitchable();

TimeSettings getTimeSettings();

DeviceRegistry getDeviceRegistry();

AccessoryFactory getAccessoryFactory();

LocomotiveFactory getLocomotiveFactory();

WagonFactory getWagonFactory();

AccessoryFactory2 getAccessoryFactory2();

FeedbackManager2 getFeedbackManager();

RouteFactory getRouteFactory();

TrainTypeFactory getTrainTypeFactory();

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
 * clear, reset and dispose are separate operations; their ordering relative to start and close is
 * left to implementations.
 */
void clear();

void start();

boolean isStarted();

void setStarted(boolean started);

boolean isEnabled();

void setEnabled(boolean enabled);

/**
 * Sound items play silently while the context is muted.
 */
boolean isMuted();

void setMuted(boolean muted);

ControlPanel getCurrentStatus();

void setCurrentStatus(ControlPanel panel);

boolean isBusy();

void pause();

void setPaused(boolean paused);

void connect();

void setOffline();

void setGo();

void setStop();

void setTrainTypes(Set types);

void refresh();

void reload();

void save();

void load();

void open();

void close();

void flush();

void setController(Controller controller);

NetworkEndpoint getNetworkEndpoint();

ImmutableList getConnections();

void reset();

void dispose();

/**
 * Listeners receive train events; removal should use the same instance that was added.
 */
void addEventListener(TrainEventListener listener);

void removeEventListener(TrainEventListener listener);

}
