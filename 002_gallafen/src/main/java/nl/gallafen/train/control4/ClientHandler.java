/*
 * Keeps a client's copy of the layout model in step with a remote server over one socket. A loop
 * thread built from ClientInput reads framed packets through PacketReader. readMessage passes each
 * packet to handleMessage, which points ItemDecoder at it, reads an item type and a change kind,
 * and routes to a handler for that item type. The handler reads the remaining fields in wire order
 * and applies them to the matching collection the AbstractController hands out. Outgoing traffic
 * goes the other way through ClientNotifier, which serializes with ItemWriter and writes through
 * PacketWriter. The constructor announces the local ServerInfo, start() runs the reader and waits
 * for the peer's NETWORK message before starting the watchdog, and stop() takes these down again,
 * while the single pendingObject slot links send() to the ADD handlers.
 */
package nl.gallafen.train.control4;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.queue.LoopThread;
import nl.gallafen.file.ByteSequence;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TrainSetting;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.train.export.PacketWriter;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.ActionCache;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.DeviceAddressInfo;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.ModelCache;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateListener;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationCache;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainGroupCache;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decode.Encodings;
import nl.gallafen.train.decoding.ItemDecoder;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.decoding.ItemWriter;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.model.decoding.PacketReader;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.parser.BoardContentHandler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EmptyArrays;
import nl.gallafen.util.Progress;
import nl.gallafen.util.priority.Priority;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Handles the messages arriving on a client connection.
 */
public final class ClientHandler {
	private static final Logger				logger					= Logger.getLogger(ClientHandler.class.getName());
	/**
	 * Its streams feed packetReader and packetWriter; getPort and the host fallback read from it,
	 * and stop() closes it.
	 */
	private final Socket						socket;
	/**
	 * Decoder positioned on the packet being handled; every read consumes the next field, so each
	 * handler reads its fields in exactly the order the server wrote them, and reads them even
	 * when the target object is missing.
	 */
	private final ItemDecoder					messageParser;
	/**
	 * Serializer for outgoing items; it is handed to the dispatcher in the constructor.
	 */
	private final ItemWriter					messageWriter;
	/**
	 * Outgoing side: the initial network announcement, object additions from send() and the
	 * watchdog's notifyCleared calls all go through it, and it is given packetWriter.write as its
	 * sink.
	 */
	private final ClientNotifier				dispatcher;
	/**
	 * One-slot hand-off between send() and takePending(), which runs while a packet is handled;
	 * AtomicReference makes the set and the getAndSet visible across threads without a lock. A
	 * second send() before the matching ADD message arrives overwrites the slot.
	 */
	private final AtomicReference				pendingObject;
	private final PacketReader					packetReader;
	private final PacketWriter					packetWriter;
	/**
	 * Runs the ClientInput loop; isReading() and checkInputAlive() ask it whether the caller is on
	 * it and whether it still runs, and stop() interrupts it.
	 */
	private final LoopThread					inputThread;
	/**
	 * Periodic timer that calls dispatcher.notifyCleared at low priority; start() starts it and
	 * stop() halts it first.
	 */
	private final EventTimer					watchdog;
	/**
	 * Released once by handleNetwork when the peer's network info arrives; start() waits on it
	 * with a time limit.
	 */
	private final CountDownLatch				connectedLatch;
	private final AbstractController					server;
	/**
	 * Session options; only the master flag is read here, in getEndpoint().
	 */
	private final SessionState					settings;
	/**
	 * Captured once at construction; it is sent to the peer at once and used as the prefix of
	 * every reported error.
	 */
	private final ServerInfo				localAddress;
	/**
	 * Null until the peer's NETWORK message is handled; it is written on the reading thread and
	 * read from others, so volatile makes the new value visible without locking. Each later
	 * NETWORK message replaces it.
	 */
	private volatile ServerInfo				peerAddress;

	@SneakyThrows
	public ClientHandler(final AbstractController server, final Socket socket, final SessionState settings) {
		this.server = server;
		this.socket = socket;
		this.settings = settings;
		this.localAddress = ServerInfo.current();
		final ResourceLoader resourceLoader = ResourceLoader.getInstance();
		this.messageWriter = new ItemWriter(1024, resourceLoader, false);
		this.messageParser = new ItemDecoder(server, resourceLoader);
		this.packetReader = new PacketReader(new BufferedInputStream(socket.getInputStream()));
		this.packetWriter = new PacketWriter(new BufferedOutputStream(socket.getOutputStream()));
		// The cast gives the method reference Consumer<WriterEvent> as its target type, so
		// packetWriter.write becomes the dispatcher's output sink.
		this.dispatcher = new ClientNotifier(server, messageWriter, (Consumer<WriterEvent>) packetWriter::write);
		this.pendingObject = new AtomicReference();
		this.connectedLatch = new CountDownLatch(1);
		// Created here but not started; start() starts it.
		this.inputThread = new LoopThread("Client Input", new ClientInput(this));
		// Each time the timer fires it calls dispatcher.notifyCleared; the timing is set in
		// start().
		this.watchdog = new EventTimer("Client watchdog", Priority.LOW, dispatcher::notifyCleared);
		dispatcher.sendNetwork(localAddress);
	}

	/**
	 * Ends the whole client when the reading thread has died: the handler is stopped first, which
	 * closes writer and socket, and then the server is shut down. While the thread still runs
	 * nothing happens.
	 */
	void checkInputAlive() {
		if (!inputThread.isAlive()) {
			stop();
			server.shutdown();
		}
	}

	/**
	 * Whether the caller runs on the thread that applies what the server sends.
	 */
	public boolean isReading() {
		return inputThread.isCurrent();
	}

	public AbstractController getServer() {
		return server;
	}

	public StateListener getLayout() {
		return server.getCurrentStatus();
	}

	public ClientNotifier getDispatcher() {
		return dispatcher;
	}

	public String getLocalAddress() {
		return localAddress.getName();
	}

	public ServerInfo getPeerAddress() {
		return peerAddress;
	}

	/**
	 * Prefers the name from the peer's network info; before that message arrives, as during
	 * start()'s wait or after a wait that timed out, the textual IP address of the socket's remote
	 * end is returned instead.
	 */
	public String getHostAddress() {
		return this.peerAddress != null ? peerAddress.getName() : socket.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return socket.getPort();
	}

	public SessionState getSettings() {
		return settings;
	}

	public ConnectionSettings getEndpoint() {
		// Built from the current host text, the socket's remote port and the session's master
		// flag, so the result differs depending on whether the NETWORK message has arrived yet.
		return ConnectionSettings.client(getHostAddress(), getPort(), settings.isMaster());
	}

	/**
	 * The thread must start before the wait, because only handleNetwork on that thread counts the
	 * latch down. The await result is ignored: after 5 seconds without a NETWORK message startup
	 * goes on, and getHostAddress() falls back to the socket address. The watchdog is started only
	 * after the wait.
	 */
	public void start() {
		inputThread.start();
		try {
			// Wait until the peer's network address has arrived
			connectedLatch.await(5L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that await cleared, so the caller can still see it;
			// start() then goes on as after a timeout.
			Thread.currentThread().interrupt();
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Client connected to '" + getHostAddress() + "' on port " + getPort());
		}
		watchdog.start(4000, 1000);
	}

	/**
	 * Shuts down in this order: the watchdog, so no more periodic notifications go out; the
	 * writer; an interrupt for the loop thread; then the socket. Closing the socket also makes a
	 * read blocked inside packetReader fail with a SocketException, which readMessage logs as a
	 * disconnect and turns into false. The parser reset runs only when close() returns normally; a
	 * failing close is reported to the server instead.
	 */
	public void stop() {
		watchdog.stop();
		packetWriter.close();
		inputThread.interrupt();
		try {
			socket.close();
			messageParser.reset();
		} catch (IOException e) {
			reportError(e);
		}
	}

	/**
	 * The item is parked before it is sent, so that when an ADD message for the same name comes
	 * back, the ADD handler can adopt this very instance instead of building a new one. Only the
	 * most recent item is kept.
	 */
	public void send(final ItemType type, final ResourceItem item) {
		pendingObject.set(item);
		dispatcher.sendObjectAdd(type, item);
	}

	/**
	 * Returns the object found by lookup when there is one and leaves the slot alone. Otherwise it
	 * empties the slot in every case and returns the parked item only if its name equals the given
	 * name and its class fits the given type. Example: after send() of wagon "W1", an ADD for "W1"
	 * with no local W1 returns that wagon; an ADD for "L7" returns null, and the parked "W1" is
	 * gone for good.
	 */
	private Object takePending(final Class type, final Object object, final String name) {
		if (object != null) {
			return object;
		}
		final ResourceItem item = (ResourceItem) pendingObject.getAndSet(null);
		if (item != null && item.getName().equals(name) && type.isAssignableFrom(item.getClass())) {
			return type.cast(item);
		}
		return null;
	}

	/**
	 * Blocks until the next packet arrives and handles it; true means reading can go on. A closed
	 * socket or end of stream is logged as a disconnect, any other I/O failure as severe, and both
	 * give false. The decoding errors that handleMessage catches do not reach here, so such a
	 * malformed packet still yields true.
	 */
	boolean readMessage() {
		try {
			handleMessage(packetReader.read());
			return true;
		} catch (SocketException | EOFException e) {
			logger.warning("Disconnected from '" + getHostAddress() + "'.");
		} catch (IOException e) {
			logger.severe("Error while reading input:" + e);
		}
		return false;
	}

	private void handleMessage(final WriterEvent packet) {
		// An empty packet carries no item type, so it is skipped before the decoder is pointed at
		// it.
		if (packet.size() == 0) {
			return;
		}
		// Every packet starts with the item type and then the change kind; the handler chosen
		// below goes on reading from the same position.
		messageParser.startReading(packet);
		try {
			final ItemType messageType = messageParser.readItemType();
			final ChangeKind changeKind = messageParser.readChangeKind();
			// SERVER_CLOSED and CLEAR_ALL are handled inline and read nothing more; an item type
			// without a case is dropped with its payload unread.
			switch (messageType) {
				case CONTROL:
					handleControl(changeKind);
				break;
				case TIME:
					handleTime(changeKind);
				break;
				case IMAGE:
					handleImage(changeKind);
				break;
				case WAGON:
					handleWagon(changeKind);
				break;
				case LOCOMOTIVE:
					handleLocomotive(changeKind);
				break;
				case CAR:
					handleCar(changeKind);
				break;
				case INTERFACE:
					handleInterface(changeKind);
				break;
				case FEEDBACK:
					handleFeedback(changeKind);
				break;
				case BOOSTER:
					handleBooster(changeKind);
				break;
				case ACCESSORY:
					handleAccessory(changeKind);
				break;
				case LANE:
					handleLane(changeKind);
				break;
				case INTERSECTION:
					handleIntersection(changeKind);
				break;
				case BLOCK:
					handleBlock(changeKind);
				break;
				case STATION:
					handleStation(changeKind);
				break;
				case PORTS:
					handlePorts(changeKind);
				break;
				case TRACK_ROUTE:
					handleTrackRoute(changeKind);
				break;
				case ACTION:
					handleAction(changeKind);
				break;
				case TRAIN:
					handleTrain(changeKind);
				break;
				case TRAIN_TYPE:
					handleTrainType(changeKind);
				break;
				case TRAIN_ROUTE:
					handleTrainRoute(changeKind);
				break;
				case CAR_ROUTE:
					handleCarRoute(changeKind);
				break;
				case MEASUREMENTS:
					handleMeasurements(changeKind);
				break;
				case FILES:
					handleFiles(changeKind);
				break;
				case SETTINGS:
					handleSettings(changeKind);
				break;
				case NETWORK:
					handleNetwork(changeKind);
				break;
				case SWITCHBOARDS:
					handleXmlMessage(changeKind);
				break;
				case SERVER_CLOSED:
					logger.severe("Server closed");
					// The stopped event tells the window the server is gone.
					getServer().onStopped();
					// Runs after onStopped, so the stopped event goes out before the server is
					// taken down.
					getServer().shutdown();
				break;
				case CLEAR_ALL:
					// Hands off to server.resetAll(); nothing further is read from the packet.
					getServer().resetAll();
				break;
				default:
					// ignore other messages
			}
		} catch (IndexOutOfBoundsException | IllegalStateException e) {
			// What the decoder throws on a message shorter than its fields or holding an unknown
			// code.
			logger.warning(e + " : " + packet);
		}
	}

	/**
	 * MESSAGE text goes to the server's error report, while SOUND_MUTED and PAUSED each carry one
	 * boolean passed to the matching setter. Other kinds leave their payload unread.
	 */
	private void handleControl(final ChangeKind type) {
		final AbstractController server = this.getServer();
		switch (type) {
			case MESSAGE:
				server.reportError(messageParser.readText());
			break;
			case SOUND_MUTED:
				server.setMutedState(messageParser.readBoolean());
			break;
			case PAUSED:
				server.setPausedState(messageParser.readBoolean());
			break;
			default:
				// ignore other messages
		}
	}

	/**
	 * Each change kind carries one field for the layout clock: a state code for a time change, a
	 * boolean for pause and a counter for a configuration change.
	 */
	private void handleTime(final ChangeKind type) {
		final TimeSettings clock = this.getServer().getTimeSettings();
		switch (type) {
			case TIME_CHANGED:
				clock.acceptsCount(messageParser.readStateCode());
			break;
			case PAUSED:
				clock.acceptsFlag(messageParser.readBoolean());
			break;
			case CONFIG_CHANGED:
				clock.acceptsConfig(messageParser.readCounter());
			break;
			default:
				// ignore other messages
		}
	}

	/**
	 * The name is read for every kind, but only ADD goes on to load the resource stored under that
	 * name; other kinds stop after the name.
	 */
	private void handleImage(final ChangeKind type) {
		final String name = messageParser.readString();
		switch (type) {
			case ADD:
				messageParser.readResource(name);
			break;
			default:
				break;
		}
	}

	/**
	 * First of the per-collection handlers, which share one shape: read the name, look it up in
	 * the collection the server hands out, here getSignals(), and leave wagon null when the name
	 * is null or unknown. Each case reads all of its fields before testing wagon, so a message for
	 * a missing wagon is fully consumed and only logs a warning.
	 */
	private void handleWagon(final ChangeKind changeKind) {
		// Read the name and look up the existing wagon
		final String locName = messageParser.readString();
		final PointListener listener = this.getServer().getSignals();
		final TrainVehicle wagon = locName != null ? (TrainVehicle) listener.get(locName) : null;
		switch (changeKind) {
			case STEP_CHANGED: {
				final int step = messageParser.readIntTriple();
				if (wagon != null) {
					listener.setSpeed(wagon, step);
				} else {
					logger.warning("Could not change desired speed of wagon: " + locName);
				}
			}
			break;
			case DECODER_DATA_CHANGED: {
				final int step = messageParser.readIntTriple();
				final Direction2 direction = messageParser.readDirection();
				if (wagon != null) {
					listener.setAspect(wagon, step, direction);
				} else {
					logger.warning("Could not change decoder step of wagon: " + locName);
				}
			}
			break;
			case DECODER_INTERFACE_CHANGED: {
				final int decoder = messageParser.readIntTriple();
				final int address = messageParser.readIntQuad();
				if (wagon != null) {
					listener.setRange(wagon, decoder, address);
				} else {
					logger.warning("Could not change decoder interface of car: " + locName);
				}
			}
			break;
			case DIRECTION_CHANGED: {
				final Direction2 direction = messageParser.readDirection();
				if (wagon != null) {
					listener.setDirection(wagon, direction);
				} else {
					logger.warning("Could not change direction of wagon: " + locName);
				}
			}
			break;
			case FUNCTION_CHANGED: {
				final int code = messageParser.readIntQuad();
				final boolean value = messageParser.readBoolean();
				if (wagon != null) {
					listener.setFlag(wagon, code, value);
				} else {
					logger.warning("Could not change function: " + locName);
				}
			}
			break;
			case FUNCTIONS_CHANGED: {
				final BitMask functionMap = messageParser.readBitMask();
				if (wagon != null) {
					listener.setTarget(wagon, functionMap);
				} else {
					logger.warning("Could not change functions: " + locName);
				}
			}
			break;
			// Replaces the whole collection. The packet holds a count and then, per entry, a name
			// and a flag. A true flag means full data follows, which readWagon puts into the known
			// wagon or a new one; a false flag keeps the wagon already held; a false flag for an
			// unknown name drops the entry with a warning. skipLine closes each entry. Example:
			// count 2, "A" with data and unknown "B" without data gives a list of one wagon; a
			// count of zero or less clears the collection.
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name = this.messageParser.readString();
						final TrainVehicle existing = (TrainVehicle) listener.get(name);
						if (this.messageParser.readBoolean()) {
							final TrainVehicle newItem = messageParser.readWagon(existing, name);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Wagon '" + name + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
			case CONFIGURED: {
				// Java evaluates arguments left to right, so the controller reference and the
				// three numbers are read in the order they were written.
				listener.setRoute(this.messageParser.readControllerRef(), this.messageParser.readVarInt(), this.messageParser.readVarInt(), this.messageParser.readVarInt());
			}
			break;
			case PROPERTY_CHANGED: {
				// The key decides how readValue decodes the value that follows. When
				// readEnumByClass yields null the value stays unread and nothing changes, without
				// a warning.
				final WagonProperty key = this.messageParser.readEnumByClass(WagonProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (wagon != null) {
						listener.setProperty(wagon, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of wagon: " + locName);
					}
				}
			}
			break;
			// Full state refresh: step, direction, function mask and train are read first, then
			// applied in the same order, with the train stored as the TRAIN property. The train
			// reference is resolved against the collection from getCars(), the same one
			// handleTrain updates.
			case WAGON_CHANGED: {
				final int step = messageParser.readIntTriple();
				final Direction2 direction = messageParser.readDirection();
				final BitMask functionMap = messageParser.readBitMask();
				final Train2 train = (Train2) messageParser.readItem(this.getServer().getCars());
				if (wagon != null) {
					listener.setSpeed(wagon, step);
					listener.setDirection(wagon, direction);
					listener.setTarget(wagon, functionMap);
					listener.setProperty(wagon, WagonProperty.TRAIN, train);
				} else {
					logger.warning("Could not change wagon: " + locName);
				}
			}
			break;
			case REMOVE:
				if (wagon != null) {
					listener.remove(wagon);
				} else {
					logger.warning("Could not remove wagon: " + locName);
				}
			break;
			case ADD: {
				// takePending supplies the instance to fill: the wagon already known, else a
				// matching one this side just sent, else null. Insertion happens only when
				// readWagon returns something other than the wagon the lookup found, so when it
				// returns the known wagon itself, nothing is inserted.
				final TrainVehicle existing = (TrainVehicle) takePending(TrainVehicle.class, wagon, locName);
				final TrainVehicle newItem = messageParser.readWagon(existing, locName);
				if (wagon != newItem) {
					listener.insert((ResourceItem) newItem);
				}
			}
			break;
		}
	}

	/**
	 * Locomotives come from getSensors(); the layout of the kinds matches the wagon handler, with
	 * extra kinds for desired speed and track position. setSpeed and setRange are called with the
	 * locomotive cast to Locomotive.
	 */
	private void handleLocomotive(final ChangeKind type) {
		// Read the name and look up the existing locomotive
		final String locName = messageParser.readString();
		final MovementListener theLocomotives = this.getServer().getSensors();
		final DecoderLocomotive locomotive = locName != null ? (DecoderLocomotive) theLocomotives.get(locName) : null;
		switch (type) {
			case REMOVE:
				if (locomotive != null) {
					theLocomotives.remove(locomotive);
				} else {
					logger.warning("Could not remove locomotive: " + locName);
				}
			break;
			case ADD: {
				final DecoderLocomotive existing = (DecoderLocomotive) takePending(DecoderLocomotive.class, locomotive, locName);
				final DecoderLocomotive readType = this.messageParser.readLocomotive(existing, locName);
				if (locomotive != readType) {
					theLocomotives.insert((ResourceItem) readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name = this.messageParser.readString();
						final DecoderLocomotive existing = (DecoderLocomotive) theLocomotives.get(name);
						if (this.messageParser.readBoolean()) {
							final DecoderLocomotive newItem = messageParser.readLocomotive(existing, name);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Loc '" + name + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					theLocomotives.setAll(list);
				} else {
					theLocomotives.clear();
				}
			}
			break;
			case CONFIGURED: {
				theLocomotives.setRoute(this.messageParser.readControllerRef(), this.messageParser.readVarInt(), this.messageParser.readVarInt(), this.messageParser.readVarInt());
			}
			break;
			case PROPERTY_CHANGED: {
				final Attribute key = this.messageParser.readEnumByClass(Attribute.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (locomotive != null) {
						theLocomotives.setProperty(locomotive, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of loc: " + locName);
					}
				}
			}
			break;
			// Six fields arrive in a fixed order: desired speed, step, direction, track position,
			// function mask and train. They are applied in the same order, and the desired speed
			// is passed with Float.NaN as its second value.
			case LOCOMOTIVE_CHANGED: {
				final float speed = messageParser.readFloatTriple();
				final int step = messageParser.readIntTriple();
				final Direction2 direction = messageParser.readDirection();
				final TrackPosition locationData = messageParser.readVector();
				final BitMask functionMap = messageParser.readBitMask();
				final Train2 train = (Train2) messageParser.readItem(this.getServer().getCars());
				if (locomotive != null) {
					theLocomotives.setDesiredSpeed(locomotive, speed, Float.NaN);
					theLocomotives.setSpeed((Locomotive) locomotive, step);
					theLocomotives.setDirection(locomotive, direction);
					theLocomotives.setPosition(locomotive, locationData);
					theLocomotives.setTarget(locomotive, functionMap);
					theLocomotives.setProperty(locomotive, Attribute.TRAIN, train);
				} else {
					logger.warning("Could not change locomotive: " + locName);
				}
			}
			break;
			case DECODER_INTERFACE_CHANGED: {
				final int decoder = messageParser.readIntTriple();
				final int addressFactor = messageParser.readIntQuad();
				if (locomotive != null) {
					theLocomotives.setRange((Locomotive) locomotive, decoder, addressFactor);
				} else {
					logger.warning("Could not change decoder interface of locomotive: " + locName);
				}
			}
			break;
			case LOCATION_DATA_CHANGED: {
				final TrackPosition locationData = messageParser.readVector();
				if (locomotive != null) {
					theLocomotives.setPosition(locomotive, locationData);
				} else {
					logger.warning("Could not change location data of locomotive: " + locName);
				}
			}
			break;
			case DECODER_DATA_CHANGED: {
				final int step = messageParser.readIntTriple();
				final Direction2 direction = messageParser.readDirection();
				if (locomotive != null) {
					theLocomotives.setAspect(locomotive, step, direction);
				} else {
					logger.warning("Could not change decoder step of locomotive: " + locName);
				}
			}
			break;
			case DIRECTION_CHANGED: {
				final Direction2 direction = messageParser.readDirection();
				if (locomotive != null) {
					theLocomotives.setDirection(locomotive, direction);
				} else {
					logger.warning("Could not change direction of locomotive: " + locName);
				}
			}
			break;
			case STEP_CHANGED: {
				final int step = messageParser.readIntTriple();
				if (locomotive != null) {
					theLocomotives.setSpeed((Locomotive) locomotive, step);
				} else {
					logger.warning("Could not change desired speed of locomotive: " + locName);
				}
			}
			break;
			case DESIRED_SPEED_CHANGED: {
				final float speed = messageParser.readFloatTriple();
				if (locomotive != null) {
					theLocomotives.setDesiredSpeed(locomotive, speed, Float.NaN);
				} else {
					logger.warning("Could not change desired speed of locomotive: " + locName);
				}
			}
			break;
			case FUNCTION_CHANGED: {
				final int code = messageParser.readIntQuad();
				final boolean value = messageParser.readBoolean();
				if (locomotive != null) {
					theLocomotives.setFlag(locomotive, code, value);
				} else {
					logger.warning("Could not change function: " + locName);
				}
			}
			break;
			case FUNCTIONS_CHANGED: {
				final BitMask functionMap = messageParser.readBitMask();
				if (locomotive != null) {
					theLocomotives.setTarget(locomotive, functionMap);
				} else {
					logger.warning("Could not change functions: " + locName);
				}
			}
			break;
		}
	}

	/**
	 * Cars come from getVehicles() and have the most change kinds: control type, lanes, route
	 * state and route info beside the speed, direction, position and function kinds shared with
	 * locomotives.
	 */
	private void handleCar(final ChangeKind type) {
		// Read the name and look up the existing car
		final String locName = messageParser.readString();
		final TrainEventListener theLocomotives = this.getServer().getVehicles();
		final ControlledVehicle car = locName != null ? (ControlledVehicle) theLocomotives.get(locName) : null;
		switch (type) {
			case STEP_CHANGED: {
				final int step = messageParser.readIntTriple();
				if (car != null) {
					theLocomotives.setSpeed((Locomotive) car, step);
				} else {
					logger.warning("Could not change desired speed of car: " + locName);
				}
			}
			break;
			case DESIRED_SPEED_CHANGED: {
				final float speed = messageParser.readFloatTriple();
				if (car != null) {
					theLocomotives.setDesiredSpeed(car, speed, Float.NaN);
				} else {
					logger.warning("Could not change desired speed of car: " + locName);
				}
			}
			break;
			case DECODER_DATA_CHANGED: {
				final int step = messageParser.readIntTriple();
				final Direction2 direction = messageParser.readDirection();
				if (car != null) {
					theLocomotives.setAspect(car, step, direction);
				} else {
					logger.warning("Could not change decoder speed of car: " + locName);
				}
			}
			break;
			case LOCATION_DATA_CHANGED: {
				final TrackPosition locationData = messageParser.readVector();
				if (car != null) {
					theLocomotives.setPosition(car, locationData);
				} else {
					logger.warning("Could not change decoder speed of car: " + locName);
				}
			}
			break;
			case DECODER_INTERFACE_CHANGED: {
				final int decoder = messageParser.readIntTriple();
				final int addressFactor = messageParser.readIntQuad();
				if (car != null) {
					theLocomotives.setRange((Locomotive) car, decoder, addressFactor);
				} else {
					logger.warning("Could not change decoder interface of car: " + locName);
				}
			}
			break;
			case DIRECTION_CHANGED: {
				final Direction2 direction = messageParser.readDirection();
				if (car != null) {
					theLocomotives.setDirection(car, direction);
				} else {
					logger.warning("Could not change direction of car: " + locName);
				}
			}
			break;
			case FUNCTION_CHANGED: {
				final int code = messageParser.readIntQuad();
				final boolean value = messageParser.readBoolean();
				if (car != null) {
					theLocomotives.setFlag(car, code, value);
				} else {
					logger.warning("Could not change function: " + locName);
				}
			}
			break;
			case FUNCTIONS_CHANGED: {
				final BitMask functionMap = messageParser.readBitMask();
				if (car != null) {
					theLocomotives.setTarget(car, functionMap);
				} else {
					logger.warning("Could not change functions: " + locName);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name = this.messageParser.readString();
						final ControlledVehicle existing = (ControlledVehicle) theLocomotives.get(name);
						if (this.messageParser.readBoolean()) {
							final ControlledVehicle newItem = messageParser.readCar(existing, name);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Car '" + name + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					theLocomotives.setAll(list);
				} else {
					theLocomotives.clear();
				}
			}
			break;
			case CONFIGURED: {
				theLocomotives.setRoute(this.messageParser.readControllerRef(), this.messageParser.readVarInt(), this.messageParser.readVarInt(), this.messageParser.readVarInt());
			}
			break;
			case PROPERTY_CHANGED: {
				final CarProperty key = this.messageParser.readEnumByClass(CarProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (car != null) {
						theLocomotives.setProperty(car, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of car: " + locName);
					}
				}
			}
			break;
			// Nine fields in fixed order: desired speed, step, direction, track position, function
			// mask, control type, lanes, route state with RouteState.NONE as the given default,
			// and route info. All are read before the car check and applied in that order, the
			// route info through setTrackBlock.
			case CAR_CHANGED: {
				final float desiredSpeed = messageParser.readFloatTriple();
				final int step = messageParser.readIntTriple();
				final Direction2 direction = messageParser.readDirection();
				final TrackPosition locationData = messageParser.readVector();
				final BitMask functionMap = messageParser.readBitMask();
				final ControlType2 controlType = messageParser.readControlType();
				final LaneControl carLanes = messageParser.readCarLanes();
				final RouteState routeState = (RouteState) messageParser.readDefaultable(RouteState.NONE);
				final StatusMessage routeInfo = messageParser.readInfoText();
				if (car != null) {
					theLocomotives.setDesiredSpeed(car, desiredSpeed, Float.NaN);
					theLocomotives.setSpeed((Locomotive) car, step);
					theLocomotives.setDirection(car, direction);
					theLocomotives.setPosition(car, locationData);
					theLocomotives.setTarget(car, functionMap);
					theLocomotives.setControl(car, controlType);
					theLocomotives.setLanes(car, carLanes);
					theLocomotives.setRouteState(car, routeState);
					theLocomotives.setTrackBlock(car, routeInfo);
				} else {
					logger.warning("Could not change car: " + locName);
				}
			}
			break;
			case CONTROL_CHANGED: {
				final ControlType2 controlType = messageParser.readControlType();
				if (car != null) {
					theLocomotives.setControl(car, controlType);
				} else {
					logger.warning("Could not change control type: " + locName);
				}
			}
			break;
			case ROUTE_STATE_CHANGED: {
				final RouteState routeState = (RouteState) messageParser.readDefaultable(RouteState.NONE);
				if (car != null) {
					theLocomotives.setRouteState(car, routeState);
				} else {
					logger.warning("Could not change route state: " + locName);
				}
			}
			break;
			case ROUTE_INFO_CHANGED: {
				final StatusMessage routeInfo = messageParser.readInfoText();
				if (car != null) {
					theLocomotives.setTrackBlock(car, routeInfo);
				} else {
					logger.warning("Could not change route info: " + locName);
				}
			}
			break;
			case CAR_LANES_CHANGED: {
				final LaneControl carLanes = messageParser.readCarLanes();
				if (car != null) {
					theLocomotives.setLanes(car, carLanes);
				} else {
					logger.warning("Could not change lane of car: " + locName);
				}
			}
			break;
			case REMOVE:
				if (car != null) {
					theLocomotives.remove((ResourceItem) car);
				} else {
					logger.warning("Could not remove car: " + locName);
				}
			break;
			case ADD: {
				final ControlledVehicle existing = (ControlledVehicle) takePending(ControlledVehicle.class, car, locName);
				final ControlledVehicle readType = this.messageParser.readCar(existing, locName);
				if (car != readType) {
					theLocomotives.insert((ResourceItem) readType);
				}
			}
			break;
		}
	}

	/**
	 * Accessories come from getFeedbacks(). Beside the collection kinds, three state kinds each
	 * carry one state: STATE_CHANGING reports a change in progress, STATE_CHANGED a final state
	 * and INTERMEDIATE_STATE_CHANGE a step in between, each through its own listener call.
	 */
	private void handleAccessory(final ChangeKind type) {
		// Read the name and look up the existing accessory
		final String switchName = messageParser.readString();
		final SignalListener3 listener = this.getServer().getFeedbacks();
		final TrackElement accessory = switchName != null ? (TrackElement) listener.get(switchName) : null;
		switch (type) {
			case REMOVE:
				if (accessory != null) {
					listener.remove(accessory);
				} else {
					logger.warning("Could not remove accessory: " + switchName);
				}
			break;
			case ADD: {
				final TrackElement existing = (TrackElement) takePending(TrackElement.class, accessory, switchName);
				final TrackElement readType = this.messageParser.readAccessory(existing, switchName, null);
				if (accessory != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					// Lookups for this batch go through a ModelCache built over the collection,
					// and the same cache is passed to readAccessory, whereas a single ADD passes
					// null.
					final ModelCache tcb = new ModelCache(listener);
					for (int i = 0; i < count; i++) {
						final String name = this.messageParser.readString();
						final TrackElement existing = (TrackElement) tcb.lookup(name);
						if (this.messageParser.readBoolean()) {
							final TrackElement newItem = messageParser.readAccessory(existing, name, tcb);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Accessory '" + name + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
			case CONFIGURED: {
				// Same four fields as in the vehicle handlers, passed to valuesChanged and read
				// left to right.
				listener.valuesChanged(this.messageParser.readControllerRef(), this.messageParser.readVarInt(), this.messageParser.readVarInt(), this.messageParser.readVarInt());
			}
			break;
			case PROPERTY_CHANGED: {
				final ConfigField key = this.messageParser.readEnumByClass(ConfigField.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (accessory != null) {
						listener.setProperty(accessory, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of accessory: " + switchName);
					}
				}
			}
			break;
			// State first, then reservation; both are read before the lookup test and applied in
			// that order, and the reservation call gets null as its third argument.
			case ACCESSORY_CHANGED: {
				final State state = this.messageParser.readState();
				final Reservation reservationInfo = messageParser.readTrackTarget();
				if (accessory != null) {
					listener.onStateChanged(accessory, state);
					listener.onReservationChanged(accessory, reservationInfo, null);
				} else {
					logger.warning("Could not change accessory: " + switchName);
				}
			}
			break;
			case STATE_CHANGING: {
				final State state = messageParser.readState();
				if (accessory != null) {
					listener.onStateChanging(accessory, state);
				} else {
					logger.warning("Could not changing state of accessory: " + switchName);
				}
			}
			break;
			case STATE_CHANGED: {
				final State state = messageParser.readState();
				if (accessory != null) {
					listener.onStateChanged(accessory, state);
				} else {
					logger.warning("Could not change state of accessory: " + switchName);
				}
			}
			break;
			case INTERMEDIATE_STATE_CHANGE: {
				final State state = messageParser.readState();
				if (accessory != null) {
					listener.onIntermediateStateChange(accessory, state);
				} else {
					logger.warning("Could not change state of accessory: " + switchName);
				}
			}
			break;
			case RESERVATION_CHANGED: {
				final Reservation reservationInfo = messageParser.readTrackTarget();
				if (accessory != null) {
					listener.onReservationChanged(accessory, reservationInfo, null);
				} else {
					logger.warning("Could not change reservation of accessory: " + switchName);
				}
			}
			break;
		}
	}

	/**
	 * Feedbacks come from getVehicleSet(). The state kinds map to separate calls: raw state to
	 * setState, filtered state to refreshState, state plus confirmation flag to update, wiring to
	 * setActive, detection list to setInfo and current to setCurrent.
	 */
	private void handleFeedback(final ChangeKind type) {
		// Read the name and look up the existing feedback
		final String fbName = messageParser.readString();
		final FeedbackListener listener = this.getServer().getVehicleSet();
		final RailItem feedback = fbName != null ? (RailItem) listener.get(fbName) : null;
		switch (type) {
			case REMOVE:
				if (feedback != null) {
					listener.remove(feedback);
				} else {
					logger.warning("Could not remove feedback: " + fbName);
				}
			break;
			case ADD: {
				final RailItem existing = (RailItem) takePending(RailItem.class, feedback, fbName);
				final RailItem readType = this.messageParser.readFeedback(existing, fbName);
				if (feedback != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name = this.messageParser.readString();
						final RailItem existing = (RailItem) listener.get(name);
						if (this.messageParser.readBoolean()) {
							final RailItem newItem = messageParser.readFeedback(existing, name);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Feedback '" + name + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final FeedbackProperty key = this.messageParser.readEnumByClass(FeedbackProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (feedback != null) {
						listener.setProperty(feedback, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of feedback: " + fbName);
					}
				}
			}
			break;
			case FEEDBACK_FILTERED_CHANGED: {
				final TimedState filteredState = messageParser.readTimedState();
				if (feedback != null) {
					listener.refreshState(feedback, filteredState);
				} else {
					logger.warning("Could not change feedback on: " + fbName);
				}
			}
			break;
			case FEEDBACK_RAW_CHANGED: {
				final TimedState rawState = messageParser.readTimedState();
				if (feedback != null) {
					listener.setState(feedback, rawState);
				} else {
					logger.warning("Could not change feedback selected: " + fbName);
				}
			}
			break;
			case FEEDBACK_STATE_CHANGED: {
				final TimedState state = messageParser.readTimedState();
				final boolean confirmed = messageParser.readBoolean();
				if (feedback != null) {
					listener.update(feedback, state, confirmed);
				} else {
					logger.warning("Could not change feedback state: " + fbName);
				}
			}
			break;
			case FEEDBACK_WIRED_CHANGED: {
				final boolean wired = messageParser.readBoolean();
				if (feedback != null) {
					listener.setActive(feedback, wired);
				} else {
					logger.warning("Could not change feedback wired: " + fbName);
				}
			}
			break;
			case FEEDBACK_INFO_CHANGED: {
				final FeedbackList info = messageParser.readDetection();
				if (feedback != null) {
					listener.setInfo(feedback, info);
				} else {
					logger.warning("Could not change feedback info: " + fbName);
				}
			}
			break;
			case FEEDBACK_CURRENT_CHANGED: {
				final CurrentInfo info = messageParser.readCurrentInfo();
				if (feedback != null) {
					listener.setCurrent(feedback, info);
				} else {
					logger.warning("Could not change feedback current: " + fbName);
				}
			}
			break;
			// Reads wiring, raw state, filtered state, detection list and current, and applies
			// them in that order, so the raw state is set before the filtered one.
			case FEEDBACK_CHANGED: {
				final boolean wired = messageParser.readBoolean();
				final TimedState rawState = messageParser.readTimedState();
				final TimedState filteredState = messageParser.readTimedState();
				final FeedbackList info = messageParser.readDetection();
				final CurrentInfo current = messageParser.readCurrentInfo();
				if (feedback != null) {
					listener.setActive(feedback, wired);
					listener.setState(feedback, rawState);
					listener.refreshState(feedback, filteredState);
					listener.setInfo(feedback, info);
					listener.setCurrent(feedback, current);
				} else {
					logger.warning("Could not change feedback info: " + fbName);
				}
			}
			break;
		}
	}

	/**
	 * Boosters come from getBoosters(). A message carries a state read with ControlAction.UNKNOWN
	 * as the given default, a diagnostics listener, or both for BOOSTER_CHANGED with the state
	 * first. In SET the entry name is held in name_ because name already holds the message's own
	 * name.
	 */
	private void handleBooster(final ChangeKind type) {
		// Read the name and look up the existing booster
		final String name = messageParser.readString();
		final TrackListener listener = this.getServer().getBoosters();
		final Accessory booster = name != null ? (Accessory) listener.get(name) : null;
		switch (type) {
			case BOOSTER_STATE_CHANGED: {
				final ControlAction state = (ControlAction) messageParser.readDefaultable(ControlAction.UNKNOWN);
				if (booster != null) {
					listener.attachBoosterState(booster, state);
				} else {
					logger.warning("Could not change status '" + state + "' of booster: " + name);
				}
			}
			break;
			case BOOSTER_DIAGNOSTICS_CHANGED: {
				final Listener diagnostics = messageParser.readBoosterListener();
				if (booster != null) {
					listener.attachType(booster, diagnostics);
				} else {
					logger.warning("Could not change diagnostics '" + diagnostics + "' of booster: " + name);
				}
			}
			break;
			case BOOSTER_CHANGED: {
				final ControlAction state = (ControlAction) messageParser.readDefaultable(ControlAction.UNKNOWN);
				final Listener diagnostics = messageParser.readBoosterListener();
				if (booster != null) {
					listener.attachBoosterState(booster, state);
					listener.attachType(booster, diagnostics);
				} else {
					logger.warning("Could not change booster: " + name);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final AccessoryProperty key = this.messageParser.readEnumByClass(AccessoryProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (booster != null) {
						listener.setProperty(booster, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of booster: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (booster != null) {
					listener.remove(booster);
				} else {
					logger.warning("Could not remove booster: " + name);
				}
			break;
			case ADD: {
				final Accessory existing = (Accessory) takePending(Accessory.class, booster, name);
				final Accessory readType = this.messageParser.readBooster(existing, name);
				if (booster != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final Accessory existing = (Accessory) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final Accessory newItem = messageParser.readBooster(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Booster '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Lanes come from getLights() and are typed Turnout here. Their signals are kept per side:
	 * LANE_CHANGED carries two signal codes, the first applied to the PREV side and the second to
	 * NEXT, followed by car positions and waits, applied in that order.
	 */
	private void handleLane(final ChangeKind type) {
		// Read the name and look up the existing lane
		final String name = messageParser.readString();
		final RouteListener2 listener = this.getServer().getLights();
		final Turnout lane = name != null ? (Turnout) listener.get(name) : null;
		switch (type) {
			case LANE_CHANGED: {
				final SignalState greenState = SignalState.fromCode(messageParser.readStateCode());
				final SignalState brownState = SignalState.fromCode(messageParser.readStateCode());
				final Route carList = messageParser.readCarPositions();
				final CarPositionList waitsPaths = messageParser.readCarCommands();
				if (lane != null) {
					listener.setSignal(lane, greenState, TrackSide.PREV);
					listener.setSignal(lane, brownState, TrackSide.NEXT);
					listener.setCars(lane, carList);
					listener.setWaits(lane, waitsPaths);
				} else {
					logger.warning("Could not change lane: " + name);
				}
			}
			break;
			case LANE_CARS_CHANGED: {
				final Route carList = messageParser.readCarPositions();
				if (lane != null) {
					listener.setCars(lane, carList);
				} else {
					logger.warning("Could not change cars for lane: " + name);
				}
			}
			break;
			case LANE_WAITS_CHANGED: {
				final CarPositionList waitsPaths = messageParser.readCarCommands();
				if (lane != null) {
					listener.setWaits(lane, waitsPaths);
				} else {
					logger.warning("Could not change waits for lane: " + name);
				}
			}
			break;
			case LANE_SIGNAL_CHANGED: {
				final SignalState signalState = SignalState.fromCode(messageParser.readStateCode());
				final TrackSide side = messageParser.readOccupancy();
				// A side that is not specific is refused like a missing lane, with both values in
				// the warning, even when the lane exists.
				if (lane != null && side.isSpecific()) {
					listener.setSignal(lane, signalState, side);
				} else {
					logger.warning("Could not change lane '" + name + "' for signal state '" + signalState + "' for side " + side);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final LaneProperty key = this.messageParser.readEnumByClass(LaneProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (lane != null) {
						listener.setProperty(lane, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of lane: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (lane != null) {
					listener.remove(lane);
				} else {
					logger.warning("Could not remove lane: " + name);
				}
			break;
			case ADD: {
				final Turnout existing = (Turnout) takePending(Turnout.class, lane, name);
				final Turnout readType = this.messageParser.readLane(existing, name, null);
				if (lane != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					// Names in this batch are looked up in a TrainGroupCache made from the
					// collection, and that cache is handed to readLane; a single ADD passes null.
					final TrainGroupCache theRgb = TrainGroupCache.of(listener);
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final Turnout existing = (Turnout) theRgb.lookup(name_);
						if (this.messageParser.readBoolean()) {
							final Turnout newItem = messageParser.readLane(existing, name_, theRgb);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Lane '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Intersections come from getSpeeds(); STATE_CHANGED reads one state with
	 * IntersectionState.UNKNOWN as the given default and reports it through onSignalChanged.
	 * readIntersection's result is cast to Intersection.
	 */
	private void handleIntersection(final ChangeKind type) {
		// Read the name and look up the existing intersection
		final String name = messageParser.readString();
		final SignalListener2 listener = this.getServer().getSpeeds();
		final Intersection intersection = name != null ? (Intersection) listener.get(name) : null;
		switch (type) {
			case STATE_CHANGED: {
				final IntersectionState state = (IntersectionState) messageParser.readDefaultable(IntersectionState.UNKNOWN);
				if (intersection != null) {
					listener.onSignalChanged(intersection, state);
				} else {
					logger.warning("Could not change to state '" + state + "' of intersection: " + name);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final InterfaceProperty key = this.messageParser.readEnumByClass(InterfaceProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (intersection != null) {
						listener.setProperty(intersection, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of intersection: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (intersection != null) {
					listener.remove(intersection);
				} else {
					logger.warning("Could not remove intersection: " + name);
				}
			break;
			case ADD: {
				final Intersection existing = (Intersection) takePending(Intersection.class, intersection, name);
				final Intersection readType = (Intersection) this.messageParser.readIntersection(existing, name);
				if (intersection != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final Intersection existing = (Intersection) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final Intersection newItem = (Intersection) messageParser.readIntersection(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Intersection '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Blocks come from getTrackSet(). BLOCK_CHANGED carries six fields: trains, train commands,
	 * booster direction with Direction.NONE as the given default, wired flag and two signal codes,
	 * the first for the PREV side and the second for NEXT; they are applied in that order. Each
	 * single-field kind updates one of these.
	 */
	private void handleBlock(final ChangeKind type) {
		// Read the name and look up the existing block
		final String name = messageParser.readString();
		final JunctionController listener = this.getServer().getTrackSet();
		final Block2 block = name != null ? (Block2) listener.get(name) : null;
		switch (type) {
			case BLOCK_CHANGED: {
				final ActiveTrainSet trainLinks = messageParser.readBlockTrains();
				final TrainEndpointSet target = messageParser.readTrainCommands();
				final Direction power = (Direction) messageParser.readDefaultable(Direction.NONE);
				final boolean wired = messageParser.readBoolean();
				final SignalState greenState = SignalState.fromCode(messageParser.readStateCode());
				final SignalState brownState = SignalState.fromCode(messageParser.readStateCode());
				if (block != null) {
					listener.setTrainBag(block, trainLinks);
					listener.setPosition(block, target);
					listener.setBoosterState(block, power);
					listener.setWired(block, wired);
					listener.setSignal(block, greenState, TrackSide.PREV);
					listener.setSignal(block, brownState, TrackSide.NEXT);
				} else {
					logger.warning("Could not change block: " + name);
				}
			}
			break;
			case BLOCK_TRAINS_CHANGED: {
				final ActiveTrainSet trainLinks = messageParser.readBlockTrains();
				if (block != null) {
					listener.setTrainBag(block, trainLinks);
				} else {
					logger.warning("Could not change block '" + name + "' with trains " + trainLinks);
				}
			}
			break;
			case BLOCK_WAITS_CHANGED: {
				final TrainEndpointSet target = messageParser.readTrainCommands();
				if (block != null) {
					listener.setPosition(block, target);
				} else {
					logger.warning("Could not change block '" + name + "' in waits " + target);
				}
			}
			break;
			case BLOCK_WIRED_CHANGED: {
				final boolean wired = messageParser.readBoolean();
				if (block != null) {
					listener.setWired(block, wired);
				} else {
					logger.warning("Could not change block '" + name + "' in wired " + wired);
				}
			}
			break;
			case BLOCK_BOOSTER_STATE_CHANGED: {
				final Direction power = (Direction) messageParser.readDefaultable(Direction.NONE);
				if (block != null) {
					listener.setBoosterState(block, power);
				} else {
					logger.warning("Could not change block '" + name + "' in booster status " + power);
				}
			}
			break;
			case BLOCK_SIGNAL_CHANGED: {
				final SignalState signalState = SignalState.fromCode(messageParser.readStateCode());
				final TrackSide side = messageParser.readOccupancy();
				// As with lanes, the side must be specific; otherwise the signal is not applied
				// and a warning is logged.
				if (block != null && side.isSpecific()) {
					listener.setSignal(block, signalState, side);
				} else {
					logger.warning("Could not change block '" + name + "' for signal state '" + signalState + "' for side " + side);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final ElementProperty key = this.messageParser.readEnumByClass(ElementProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (block != null) {
						listener.setProperty(block, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of block: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (block != null) {
					listener.remove(block);
				} else {
					logger.warning("Could not remove block: " + name);
				}
			break;
			case ADD: {
				final Block2 existing = (Block2) takePending(Block2.class, block, name);
				final Block2 readType = this.messageParser.readBlock(existing, name, null);
				if (block != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					// Names are resolved through a TrainGroupCache, as for lanes, and the cache is
					// passed on to readBlock.
					final TrainGroupCache theRgb = TrainGroupCache.of(listener);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final Block2 existing = (Block2) theRgb.lookup(name_);
						if (this.messageParser.readBoolean()) {
							final Block2 newItem = messageParser.readBlock(existing, name_, theRgb);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Block" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Stations come from getScales(); their state is read with StationState2.UNKNOWN as the given
	 * default and reported through onSegmentChanged. SET resolves names through a StationCache
	 * that is also passed to readStation.
	 */
	private void handleStation(final ChangeKind type) {
		// Read the name and look up the existing station
		final String name = messageParser.readString();
		final SegmentListener listener = this.getServer().getScales();
		final StationData station = name != null ? (StationData) listener.get(name) : null;
		switch (type) {
			case STATE_CHANGED: {
				final StationState2 state = (StationState2) messageParser.readDefaultable(StationState2.UNKNOWN);
				if (station != null) {
					listener.onSegmentChanged(station, state);
				} else {
					logger.warning("Could not change to state '" + state + "' of station: " + name);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final StationField key = this.messageParser.readEnumByClass(StationField.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (station != null) {
						listener.setProperty(station, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of station: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (station != null) {
					listener.remove(station);
				} else {
					logger.warning("Could not remove station: " + name);
				}
			break;
			case ADD: {
				final StationData existing = (StationData) takePending(StationData.class, station, name);
				final StationData readType = this.messageParser.readStation(existing, name, null);
				if (station != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					final StationCache ocb = new StationCache(listener);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final StationData existing = (StationData) ocb.lookup(name_);
						if (this.messageParser.readBoolean()) {
							final StationData newItem = messageParser.readStation(existing, name_, ocb);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Station '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Track routes come from getAccessories(); TRACK_ROUTE_CHANGED carries one state, read with
	 * TrackRouteState.OFF as the given default and passed to update.
	 */
	private void handleTrackRoute(final ChangeKind type) {
		// Read the name and look up the existing track route
		final String name = messageParser.readString();
		final BlockListener3 listener = this.getServer().getAccessories();
		final SwitchingRoute trackRoute = name != null ? (SwitchingRoute) listener.get(name) : null;
		switch (type) {
			case TRACK_ROUTE_CHANGED: {
				final TrackRouteState state = (TrackRouteState) messageParser.readDefaultable(TrackRouteState.OFF);
				if (trackRoute != null) {
					listener.update(trackRoute, state);
				} else {
					logger.warning("Could not change track route: " + name);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final RouteProperty key = this.messageParser.readEnumByClass(RouteProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (trackRoute != null) {
						listener.setProperty(trackRoute, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of trackRoute: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (trackRoute != null) {
					listener.remove(trackRoute);
				} else {
					logger.warning("Could not remove trackRoute: " + name);
				}
			break;
			case ADD: {
				final SwitchingRoute existing = (SwitchingRoute) takePending(SwitchingRoute.class, trackRoute, name);
				final SwitchingRoute readType = this.messageParser.readTrackRoute(existing, name);
				if (trackRoute != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final SwitchingRoute existing = (SwitchingRoute) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final SwitchingRoute newItem = messageParser.readTrackRoute(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Track route '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Actions come from getAlarms(); ACTION_CHANGED carries one number passed to
	 * runningCountChanged, and SET resolves names through an ActionCache that is also passed to
	 * readAction.
	 */
	private void handleAction(final ChangeKind type) {
		// Read the name and look up the existing action
		final String name = messageParser.readString();
		final SpeedListener listener = this.getServer().getAlarms();
		final ActionElement action = name != null ? (ActionElement) listener.get(name) : null;
		switch (type) {
			case ACTION_CHANGED: {
				final int state = messageParser.readVarInt();
				if (action != null) {
					listener.runningCountChanged(action, state);
				} else {
					logger.warning("Could not change state of action: " + name);
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final ItemProperty key = this.messageParser.readEnumByClass(ItemProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (action != null) {
						listener.setProperty(action, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of action: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (action != null) {
					listener.remove(action);
				} else {
					logger.warning("Could not remove action: " + name);
				}
			break;
			case ADD: {
				final ActionElement existing = (ActionElement) takePending(ActionElement.class, action, name);
				final ActionElement readType = this.messageParser.readAction(existing, name, null);
				if (action != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					final ActionCache eacb = new ActionCache(listener);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final ActionElement existing = (ActionElement) eacb.lookup(name_);
						if (this.messageParser.readBoolean()) {
							final ActionElement newItem = messageParser.readAction(existing, name_, eacb);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Event action '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Trains come from getCars(), the collection the wagon, locomotive and car messages use to
	 * resolve their train field. The float of STEP_CHANGED goes to setSpeed and that of
	 * DESIRED_SPEED_CHANGED to setLength; block reservations, control type, route state and route
	 * info each have their own kind.
	 */
	private void handleTrain(final ChangeKind type) {
		// Read the name and look up the existing train
		final String name = messageParser.readString();
		final TrainListener listener = this.getServer().getCars();
		final Train2 train = name != null ? (Train2) listener.get(name) : null;
		switch (type) {
			case DIRECTION_CHANGED: {
				final Direction2 direction = messageParser.readDirection();
				if (train != null) {
					listener.setDirection(train, direction);
				} else {
					logger.warning("Could not change direction of train: " + name);
				}
			}
			break;
			case STEP_CHANGED: {
				final float speed = messageParser.readFloatTriple();
				if (train != null) {
					listener.setSpeed(train, speed);
				} else {
					logger.warning("Could not change actual speed of train: " + name);
				}
			}
			break;
			case DESIRED_SPEED_CHANGED: {
				final float speed = messageParser.readFloatTriple();
				if (train != null) {
					listener.setLength(train, speed);
				} else {
					logger.warning("Could not change desired speed of train: " + name);
				}
			}
			break;
			case BLOCKS_CHANGED: {
				final LayoutBlockReservation measurement = messageParser.readMeasurements();
				if (train != null) {
					listener.setRoute(train, measurement);
				} else {
					logger.warning("Could not change blocks of loc: " + name);
				}
			}
			break;
			case CONTROL_CHANGED: {
				final ControlType2 controlType = messageParser.readControlType();
				if (train != null) {
					listener.setController(train, controlType);
				} else {
					logger.warning("Could not change control type: " + name);
				}
			}
			break;
			case ROUTE_STATE_CHANGED: {
				final RouteState routeState = (RouteState) messageParser.readDefaultable(RouteState.NONE);
				if (train != null) {
					listener.setCustomOption(train, routeState);
				} else {
					logger.warning("Could not change route state: " + name);
				}
			}
			break;
			case ROUTE_INFO_CHANGED: {
				final StatusMessage routeInfo = messageParser.readInfoText();
				if (train != null) {
					listener.setFeedbackOffset(train, routeInfo);
				} else {
					logger.warning("Could not change route info: " + name);
				}
			}
			break;
			case ADD: {
				final Train2 existing = (Train2) takePending(Train2.class, train, name);
				final Train2 readType = this.messageParser.readTrain(existing, name);
				if (train != readType) {
					listener.insert((ResourceItem) readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final Train2 existing = (Train2) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final Train2 newItem = messageParser.readTrain(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Train '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final TrainProperty2 key = this.messageParser.readEnumByClass(TrainProperty2.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (train != null) {
						listener.setProperty(train, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of train: " + name);
					}
				}
			}
			break;
			// Desired speed is read before actual speed; both are floats, so a different order on
			// either side would swap them without any error. They go to setLength and setSpeed,
			// followed by direction, controller, blocks, route state and route info.
			case TRAIN_CHANGED: {
				final float desiredSpeed = messageParser.readFloatTriple();
				final float speed = messageParser.readFloatTriple();
				final Direction2 direction = messageParser.readDirection();
				final ControlType2 controlType = messageParser.readControlType();
				final LayoutBlockReservation blockMeasurement = messageParser.readMeasurements();
				final RouteState routeState = (RouteState) messageParser.readDefaultable(RouteState.NONE);
				final StatusMessage routeInfo = messageParser.readInfoText();
				if (train != null) {
					listener.setLength(train, desiredSpeed);
					listener.setSpeed(train, speed);
					listener.setDirection(train, direction);
					listener.setController(train, controlType);
					listener.setRoute(train, blockMeasurement);
					listener.setCustomOption(train, routeState);
					listener.setFeedbackOffset(train, routeInfo);
				} else {
					logger.warning("Could not change train: " + name);
				}
			}
			break;
			case REMOVE:
				if (train != null) {
					listener.remove((ResourceItem) train);
				} else {
					logger.warning("Could not remove train: " + name);
				}
			break;
		}
	}

	/**
	 * Train types come from getSwitches(); only property changes and the collection kinds apply.
	 */
	private void handleTrainType(final ChangeKind type) {
		// Read the name and look up the existing train type
		final String name = messageParser.readString();
		final TrackAdapterListener listener = this.getServer().getSwitches();
		final TrainType2 trainType = name != null ? (TrainType2) listener.get(name) : null;
		switch (type) {
			case PROPERTY_CHANGED: {
				final TrainTypeProperty key = this.messageParser.readEnumByClass(TrainTypeProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (trainType != null) {
						listener.setProperty(trainType, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of trainType: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (trainType != null) {
					listener.remove(trainType);
				} else {
					logger.warning("Could not remove trainType: " + name);
				}
			break;
			case ADD: {
				final TrainType2 existing = (TrainType2) takePending(TrainType2.class, trainType, name);
				final TrainType2 readType = this.messageParser.readTrainType(existing, name);
				if (trainType != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final TrainType2 existing = (TrainType2) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final TrainType2 newItem = messageParser.readTrainType(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Train type '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Train routes come from getTracks() and are typed Train; only property changes and the
	 * collection kinds apply.
	 */
	private void handleTrainRoute(final ChangeKind type) {
		// Read the name and look up the existing train route
		final String name = messageParser.readString();
		final ExtendedTrainListener listener = this.getServer().getTracks();
		final Train trainRoute = name != null ? (Train) listener.get(name) : null;
		switch (type) {
			case PROPERTY_CHANGED: {
				final TrainProperty key = this.messageParser.readEnumByClass(TrainProperty.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (trainRoute != null) {
						listener.setProperty(trainRoute, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of trainRoute: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (trainRoute != null) {
					listener.remove(trainRoute);
				} else {
					logger.warning("Could not remove trainRoute: " + name);
				}
			break;
			case ADD: {
				final Train existing = (Train) takePending(Train.class, trainRoute, name);
				final Train readType = this.messageParser.readTrainRoute(existing, name);
				if (trainRoute != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final Train existing = (Train) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final Train newItem = messageParser.readTrainRoute(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Train route '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Car routes come from getFunctions(); only property changes and the collection kinds apply.
	 */
	private void handleCarRoute(final ChangeKind type) {
		// Read the name and look up the existing car route
		final String name = messageParser.readString();
		final RouteSignalHandler listener = this.getServer().getFunctions();
		final CarRoute carRoute = name != null ? (CarRoute) listener.get(name) : null;
		switch (type) {
			case PROPERTY_CHANGED: {
				final CarProperty2 key = this.messageParser.readEnumByClass(CarProperty2.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (carRoute != null) {
						listener.setProperty(carRoute, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of carRoute: " + name);
					}
				}
			}
			break;
			case REMOVE:
				if (carRoute != null) {
					listener.remove(carRoute);
				} else {
					logger.warning("Could not remove carRoute: " + name);
				}
			break;
			case ADD: {
				final CarRoute existing = (CarRoute) takePending(CarRoute.class, carRoute, name);
				final CarRoute readType = this.messageParser.readCarRoute(existing, name);
				if (carRoute != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name_ = this.messageParser.readString();
						final CarRoute existing = (CarRoute) listener.get(name_);
						if (this.messageParser.readBoolean()) {
							final CarRoute newItem = messageParser.readCarRoute(existing, name_);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Car route '" + name_ + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
		}
	}

	/**
	 * Interfaces are Controller objects from getDevices(). The accessory, aspect and feedback
	 * kinds carry a device address and update a per-address store on the interface, found with
	 * findLayout or getFeedbacksFor, instead of a listener call; the other kinds are status,
	 * progress, log and error notices passed to the listener.
	 */
	private void handleInterface(final ChangeKind type) {
		// Read the name and look up the existing interface
		final String interfaceName = messageParser.readString();
		final TrackEventListener listener = this.getServer().getDevices();
		final Controller iface = interfaceName != null ? (Controller) listener.get(interfaceName) : null;
		switch (type) {
			case ACCESSORY_CHANGED: {
				final Identifier address = messageParser.readIdentifier();
				final int accessoryId = messageParser.readVarInt();
				final AccessoryColor accessoryType = (AccessoryColor) messageParser.readDefaultable(AccessoryColor.NONE);
				final boolean accessoryState = messageParser.readBoolean();
				// Null when the interface is unknown or has no store for that address; both cases
				// give the same warning.
				final AccessoryStore accessories = iface != null ? iface.findLayout(address) : null;
				if (accessories != null) {
					accessories.setColorFlag(accessoryId, accessoryType, accessoryState);
				} else {
					logger.warning("No accessory change for interface: " + interfaceName);
				}
			}
			break;
			// The entries form a list ended by a negative id: after each id come a color with
			// AccessoryColor.NONE as the given default, a state flag and an aspect code. The flag
			// is applied only with an active color, the aspect only when Block.of gives a valid
			// one. Example: id 3, an active color, true and a valid aspect set both for accessory
			// 3, and a following -1 ends the list.
			case ACCESSORIES_CHANGED: {
				final Identifier address = messageParser.readIdentifier();
				if (iface != null) {
					final AccessoryStore accessories = iface.findLayout(address);
					if (accessories != null) {
						int id = messageParser.readVarInt();
						while (id >= 0) {
							final AccessoryColor accessoryType = (AccessoryColor) messageParser.readDefaultable(AccessoryColor.NONE);
							final boolean state = messageParser.readBoolean();
							final Block aspect = Block.of(messageParser.readVarInt());
							if (accessoryType.isActive()) {
								accessories.setColorFlag(id, accessoryType, state);
							}
							if (aspect.isValid()) {
								accessories.setAspect(id, aspect);
							}
							id = messageParser.readVarInt();
						}
					} else {
						skipEntries();
					}
				} else {
					skipEntries();
					// The warning is logged only for a missing interface, not for a missing store.
					logger.warning("No accessories changes for interface: " + interfaceName);
				}
			}
			break;
			case ASPECT_CHANGED: {
				final Identifier address = messageParser.readIdentifier();
				final int accessoryId = messageParser.readVarInt();
				final Block aspect = Block.of(messageParser.readVarInt());
				final AccessoryStore accessories = iface != null ? iface.findLayout(address) : null;
				if (accessories != null) {
					accessories.setAspect(accessoryId, aspect);
				} else {
					logger.warning("No extended accessory change for interface: " + interfaceName);
				}
			}
			break;
			// All four fields are read before the store lookup, so the message is consumed even
			// when no store exists.
			case FEEDBACK_CHANGED: {
				final Identifier address = messageParser.readIdentifier();
				final int feedbackId = messageParser.readVarInt();
				final TimedState state = messageParser.readTimedState();
				final CurrentInfo current = messageParser.readCurrentInfo();
				final FeedbackList kind = messageParser.readDetection();
				final FeedbackGrid feedbacks = iface != null ? iface.getFeedbacksFor(address) : null;
				if (feedbacks != null) {
					feedbacks.setAll(feedbackId, state, current, kind);
				} else {
					logger.warning("No feedback change for interface: " + interfaceName);
				}
			}
			break;
			// Like the accessory list, ended by a negative id; each entry holds a timed state,
			// current and detection passed to setAll for that id.
			case FEEDBACKS_CHANGED: {
				final Identifier address = messageParser.readIdentifier();
				if (iface != null) {
					final FeedbackGrid feedbacks = iface.getFeedbacksFor(address);
					if (feedbacks != null) {
						int id = messageParser.readVarInt();
						while (id >= 0) {
							final TimedState state = messageParser.readTimedState();
							final CurrentInfo current = messageParser.readCurrentInfo();
							final FeedbackList kind = messageParser.readDetection();
							feedbacks.setAll(id, state, current, kind);
							id = messageParser.readVarInt();
						}
					} else {
						skipIntegers();
					}
				} else {
					skipIntegers();
					logger.warning("No feedback changes for interface: " + interfaceName);
				}
			}
			break;
			case IDENTIFIED: {
				final Identifier deviceAddress = messageParser.readIdentifier();
				final boolean identified = messageParser.readBoolean();
				if (iface != null) {
					listener.notifyMoved(iface, deviceAddress, identified);
				} else {
					logger.warning("Could not identify '" + deviceAddress + "' of interface: " + interfaceName);
				}
			}
			break;
			case LOG: {
				// The sink is taken from the interface's logger before the entry is read, since
				// readLogEntry takes it as argument; without an interface the entry is still read,
				// with a null sink, and then dropped.
				final BlockFactory logSink = iface != null ? iface.getLogger().getSink() : null;
				final TimedFrame entry = messageParser.readLogEntry(logSink);
				if (iface != null) {
					iface.enqueue(entry);
				} else {
					logger.warning("Could not log interface: " + interfaceName);
				}
			}
			break;
			case INTERFACE_CHANGED: {
				final ControlAction power = (ControlAction) messageParser.readDefaultable(ControlAction.UNKNOWN);
				final Progress progress = messageParser.readProgress();
				final String details = messageParser.readString();
				// The count read first is handed together with readMeasurementSource to
				// ImmutableList.generateFrom, which builds the measurement list from the entries
				// that follow. Power, progress, details and measurements are then applied in that
				// order.
				final ImmutableList measurements = ImmutableList.generateFrom(messageParser.readVarInt(), messageParser::readMeasurementSource);
				if (iface != null) {
					listener.notifyAdded(iface, power);
					listener.setProgress(iface, progress);
					listener.notifyNameChanged(iface, details);
					listener.notifyListChanged(iface, measurements);
				} else {
					logger.warning("Could not change interface: " + interfaceName);
				}
			}
			break;
			case INTERFACE_STATUS_CHANGED: {
				final ControlAction power = (ControlAction) messageParser.readDefaultable(ControlAction.UNKNOWN);
				if (iface != null) {
					listener.notifyAdded(iface, power);
				} else {
					logger.warning("Could not change status '" + power + "' of interface: " + interfaceName);
				}
			}
			break;
			case INTERFACE_DETAILS_CHANGED: {
				final String details = messageParser.readString();
				if (iface != null) {
					listener.notifyNameChanged(iface, details);
				} else {
					logger.warning("Could not change details '" + details + "' of interface: " + interfaceName);
				}
			}
			break;
			case INTERFACE_MEASUREMENTS_CHANGED: {
				final ImmutableList measurements = ImmutableList.generateFrom(messageParser.readVarInt(), messageParser::readMeasurementSource);
				if (iface != null) {
					listener.notifyListChanged(iface, measurements);
				} else {
					logger.warning("Could not change measurements '" + measurements + "' of interface: " + interfaceName);
				}
			}
			break;
			case PROGRESS_CHANGED: {
				final Progress progress = messageParser.readProgress();
				if (iface != null) {
					listener.setProgress(iface, progress);
				} else {
					logger.warning("Could not change pogress '" + progress + "' of interface: " + interfaceName);
				}
			}
			break;
			// The number is passed to notifyIndexChanged, and appears in the warning when the
			// interface is missing.
			case UNKNOWN_ADDRESS: {
				final int address = messageParser.readVarInt();
				if (iface != null) {
					listener.notifyIndexChanged(iface, address);
				} else {
					logger.warning("No unknown vehicle address " + address + " for interface: " + interfaceName);
				}
			}
			break;
			case ERROR: {
				final String error = messageParser.readString();
				if (iface != null) {
					// The error text is wrapped in an IOException for notifyFailed.
					listener.notifyFailed(iface, new IOException(error));
				} else {
					logger.warning("Could not error '" + error + "' of interface: " + interfaceName);
				}
			}
			break;
			case REMOVE:
				if (iface != null) {
					listener.remove(iface);
				} else {
					logger.warning("Could not remove interface: " + interfaceName);
				}
			break;
			case ADD: {
				final Controller existing = (Controller) takePending(Controller.class, iface, interfaceName);
				final Controller readType = this.messageParser.readController(existing, interfaceName);
				if (iface != readType) {
					listener.insert(readType);
				}
			}
			break;
			case SET: {
				final int count = this.messageParser.readVarInt();
				if (count > 0) {
					final List list = EmptyArrays.newList(count);
					for (int i = 0; i < count; i++) {
						final String name = this.messageParser.readString();
						final Controller existing = (Controller) listener.get(name);
						if (this.messageParser.readBoolean()) {
							final Controller newItem = messageParser.readController(existing, name);
							list.add(newItem);
						} else if (existing != null) {
							list.add(existing);
						} else {
							logger.warning("Interface '" + name + "' not available on client");
						}
						this.messageParser.skipLine();
					}
					listener.setAll(list);
				} else {
					listener.clear();
				}
			}
			break;
			case PROPERTY_CHANGED: {
				final ControlAttribute key = this.messageParser.readEnumByClass(ControlAttribute.class);
				if (key != null) {
					final Object value = this.messageParser.readValue((Ordered) key);
					if (iface != null) {
						listener.setProperty(iface, key, value);
					} else {
						logger.warning("Could not change '" + key + "' of interface: " + interfaceName);
					}
				}
			}
			break;
		}
	}

	/**
	 * Consumes a list ended by a negative id, reading a string and a boolean after each id;
	 * nothing is stored.
	 */
	private void skipEntries() {
		int id = messageParser.readVarInt();
		while (id >= 0) {
			messageParser.readString();
			messageParser.readBoolean();
			id = messageParser.readVarInt();
		}
	}

	/**
	 * Consumes a list ended by a negative id, reading one more number after each id; nothing is
	 * stored.
	 */
	private void skipIntegers() {
		int id = messageParser.readVarInt();
		while (id >= 0) {
			messageParser.readVarInt();
			id = messageParser.readVarInt();
		}
	}

	/**
	 * Always reads both an interface reference and a device id, and returns a DeviceAddressInfo
	 * for them only when the interface is known and its measurement devices include that id;
	 * otherwise null. The short-circuit keeps findById from running on a null interface.
	 */
	private Measurement findDevice() {
		final Controller iface = messageParser.readControllerRef();
		final int id = messageParser.readStateCode();
		return iface != null && iface.getMeasurementDevices().findById(id) != null ? new DeviceAddressInfo(id, iface) : null;
	}

	private void handleMeasurements(final ChangeKind type) {
		final SpeedDeviceController blockController = this.getServer().getBlockController();
		switch (type) {
			case PROPERTY_CHANGED: {
				// The vehicle type, with VehicleType2.UNKNOWN as the given default, is read before
				// the measurement source because arguments are evaluated left to right.
				blockController.setMeasurement((VehicleType2) messageParser.readDefaultable(VehicleType2.UNKNOWN), messageParser.readMeasurementSource());
			}
			break;
			case START: {
				final Measurement measurement = findDevice();
				if (measurement != null) {
					blockController.notifyStarted(measurement);
				} else {
					logger.warning("Could not notify started for device");
				}
			}
			break;
			case FINISH: {
				final Measurement measurement = findDevice();
				if (measurement != null) {
					// The timer is read only for a known device; otherwise it stays in the unread
					// rest of the packet.
					blockController.notifyFinished(measurement, messageParser.readTimer());
				} else {
					logger.warning("Could not notify finished for device");
				}
			}
			break;
		}
	}

	/**
	 * LOAD carries an identity and its bytes, stored as a value; SET asks the store to load a key
	 * and STORE to reset one, each with only an identity; CONFIG_CHANGED carries a name and a
	 * device list, and DIR an identity with a list of strings.
	 */
	private void handleFiles(final ChangeKind type) {
		final ProjectStore projectFileStore = this.getServer().getProjectStore();
		switch (type) {
			case LOAD: {
				projectFileStore.putValue(messageParser.readIdentity(), (Object) messageParser.readByteArray());
			}
			break;
			case SET: {
				projectFileStore.loadKey(messageParser.readIdentity());
			}
			break;
			case STORE: {
				projectFileStore.reset(messageParser.readIdentity());
			}
			break;
			case CONFIG_CHANGED: {
				projectFileStore.putConfig(messageParser.readString(), messageParser.readDeviceList());
			}
			break;
			case DIR: {
				projectFileStore.putEntries(messageParser.readIdentity(), messageParser.readStringList());
			}
			break;
		}
	}

	/**
	 * IDENTIFIED sets a position on the switchable by id; the three list kinds each read and drop
	 * a leading boolean, then pass the string list to their own setter.
	 */
	private void handlePorts(final ChangeKind type) {
		final Switchable switchable = this.getServer().getSwitchable();
		switch (type) {
			case IDENTIFIED: {
				final int switchId = messageParser.readVarInt();
				final int position = messageParser.readVarInt();
				switchable.setPosition(switchId, position);
			}
			break;
			case NETWORK_INTF: {
				messageParser.readBoolean();
				switchable.setRoutes(messageParser.readStringList());
			}
			break;
			case SERIAL: {
				messageParser.readBoolean();
				switchable.setIndications(messageParser.readStringList());
			}
			break;
			case SOUND: {
				messageParser.readBoolean();
				switchable.setAlternatives(messageParser.readStringList());
			}
			break;
		}
	}

	private void handleSettings(final ChangeKind type) {
		// The leading string is read and dropped so that the key after it is read from the right
		// position.
		messageParser.readString();
		final AbstractController handler = this.getServer();
		switch (type) {
			case PROPERTY_CHANGED: {
				final TrainSetting key = messageParser.readEnumByClass(TrainSetting.class);
				// A null key ends handling; the value is left unread.
				if (key != null) {
					final Object value = messageParser.readValue((Ordered) key);
					handler.applySetting(key, value);
				}
			}
			break;
		}
	}

	/**
	 * Only kind NONE is handled; other kinds are ignored with their payload unread.
	 */
	private void handleNetwork(final ChangeKind type) {
		switch (type) {
			case NONE:
				peerAddress = messageParser.readNetwork();
				// The peer info is stored before the count-down, so start() sees it once its await
				// returns. A later NETWORK message replaces peerAddress, and counting down a latch
				// already at zero has no effect.
				connectedLatch.countDown();
			break;
		}
	}

	@SneakyThrows
	public void handleXmlMessage(final ChangeKind type) {
		switch (type) {
			case NONE: {
				final String document = messageParser.readString();
				parseXml(new StringReader(document));
			}
			break;
			case COMPRESSED: {
				final ByteSequence array = messageParser.readByteArrayStream();
				final InflaterInputStream stream = new InflaterInputStream(array.openStream());
				try {
					parseXml(new InputStreamReader(stream, Encodings.CHARSET));
				} finally {
					// Closed only after parseXml returns, also when a read error passes through it.
					stream.close();
				}
			}
			break;
			default:
				break;
		}
	}

	@SneakyThrows
	public void parseXml(Reader reader) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try {
			// Do not resolve external entities or DTDs from the received document
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If the parser does not recognise one of these feature names, setFeature throws a
			// SAXException subclass that the catch below reports, and the document is not parsed.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader xmlReader = factory.newSAXParser().getXMLReader();
			xmlReader.setContentHandler(new BoardContentHandler(getServer()));
			xmlReader.parse(new InputSource(reader));
			logger.fine("Boards parsed on client");
		} catch (SAXException e) {
			e.printStackTrace();
			reportError(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			reportError(e);
		}
	}

	/**
	 * Prefixes the local name to the exception's localized message; an exception without a message
	 * shows as "null" after the prefix.
	 */
	private void reportError(final Exception e) {
		server.reportError(localAddress.getName() + ": " + e.getLocalizedMessage());
	}
}
