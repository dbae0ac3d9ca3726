/*
 * Serves one connected client on the server side by turning each incoming message into a change on
 * the shared server model. The constructor wires a MessageReader and a MessageWriter onto the
 * socket, builds a Responder that writes replies into the same writer, and starts a worker running
 * a ClientLoop over this session. readMessage reads one message under the decoder's lock, and
 * handleMessage decodes its type and change kind, then dispatches to a handler for that type. The
 * item handlers read an optional item name, look the item up in its collection, read the remaining
 * fields for the operation, and then either apply the change or log a warning. release tears the
 * session down in a fixed order: unregister from the host, optionally announce the close, close
 * the output, stop the worker, then close the socket and the decoder.
 */
package nl.gallafen.train.handlers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;
import nl.gallafen.codec.ByteBlock;
import nl.gallafen.file.FileLocation;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.discovery.SocketConnection;
import nl.gallafen.train.control.ControlInterface;
import nl.gallafen.train.control.InterfaceProperty;
import nl.gallafen.train.control.OnlineStatus;
import nl.gallafen.train.control.SettingsProperty;
import nl.gallafen.train.data.MessageWriter;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.AccessoryAspect;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryLookup;
import nl.gallafen.train.model.ActionLookup;
import nl.gallafen.train.model.ActionProperty;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProperty;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.BlockWaits;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterDiagnostics;
import nl.gallafen.train.model.BoosterProperty;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.Clock;
import nl.gallafen.train.model.ConfigExtras;
import nl.gallafen.train.model.ConfigOptions;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Device;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.DeviceControl;
import nl.gallafen.train.model.DeviceProperty;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.FileStore;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionProperty;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneWaits;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.NameLookup;
import nl.gallafen.train.model.Orientation;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.PortSettings;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.RouteResult;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SignalSide;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationLookup;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.Status;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackRouteProperty;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrainAction;
import nl.gallafen.train.model.TrainBlocks;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainRouteProperty;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.protocol.ByteSlice;
import nl.gallafen.train.model.protocol.Encodings;
import nl.gallafen.train.model.protocol.MessageDecoder;
import nl.gallafen.train.model.protocol.MessageReader;
import nl.gallafen.train.model.protocol.MessageType;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.model.protocol.Settings;
import nl.gallafen.train.xml.BoardsHandler;
import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.ImmutableList;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Handles the client communication from the server side.
 */

public final class ClientSession extends SocketConnection {

	/**
	 * Class-wide logger: read failures are logged at info or severe level, while unknown items and
	 * decode exceptions are logged as warnings and otherwise ignored.
	 */
	private static final Logger logger = Logger.getLogger(ClientSession.class.
			getName());
	/**
	 * Host that owns this session; it supplies the server model, settings and info at construction
	 * and is asked to drop this session in release.
	 */
	private final Host server;
	/**
	 * Client identity from a NETWORK message, null until one arrives. It is volatile because it is
	 * written while a message is handled and read by getServerInfo and reportError, which other
	 * threads may call.
	 */
	private volatile ServerInfo channel;
	/**
	 * Single stateful cursor over the most recently loaded message; handlers must read fields in
	 * wire order, and readMessage locks on this object so only one message is decoded at a time.
	 */
	private final MessageDecoder decoder;
	/**
	 * Settings taken from the host once; their options configure the decoder, and the same object
	 * is handed to the responder.
	 */
	private final Settings settings;
	/**
	 * Builds reply messages and writes them straight into output; its active flag also decides
	 * whether sendMessage writes anything.
	 */
	private final Responder responder;
	/**
	 * Reads one complete message per call from the buffered socket input; each result goes to
	 * handleMessage.
	 */
	private final MessageReader reader;
	/**
	 * Buffered writer on the socket output, shared by sendMessage and the responder; closing it in
	 * release ends all outgoing traffic.
	 */
	private final MessageWriter output;
	/**
	 * Worker thread that runs the client loop for this session; release stops it.
	 */
	private final nl.gallafen.thread.Worker worker;

	/**
	 * Constructor
	 *
	 * @param server
	 *            the server to use
	 * @param socket
	 *            the socket to use for client-server communication
	 */
	@SneakyThrows
	public ClientSession(final Host server, final Socket socket) {
		// The superclass receives the socket first; release later closes it through the inherited
		// socket field.
		super(socket);
		final Server model = server.getServer();
		this.server = server;
		this.settings = server.getSettings();
		// The decoder is built from the host's model and the settings' options before any reader
		// exists, so it is ready by the time the first message is loaded.
		decoder = new MessageDecoder(model, settings.getOptions());
		// Input and output streams are each wrapped in a buffer before the message reader and
		// writer take them.
		reader = new MessageReader(new BufferedInputStream(socket.
				getInputStream()));
		output = new MessageWriter(new BufferedOutputStream(socket.
				getOutputStream()));
		// The responder writes through output::write directly, not through sendMessage, so its own
		// replies are not gated by its active flag; the cast picks the Consumer<ByteSlice> form of
		// the method reference.
		responder = new Responder(server.getServer(), settings,
				(Consumer<ByteSlice>) output::write);
		// The responder is initialised with the host info before the worker starts, so it is set
		// up before any client message can be handled.
		responder.initialize(server.getInfo());
		// The worker is created and started last, after every final field has been assigned,
		// because the loop receives this session and may begin reading at once.
		worker = new nl.gallafen.thread.Worker("Server side client",
				new ClientLoop(this));
		worker.start();
	}

	/**
	 * Tears the session down without sending SERVER_CLOSED to the client; close is the variant
	 * that does send it.
	 */
	void disconnect() {
		release(true);
	}

	/**
	 * The model is fetched from the host on every call instead of being kept in a field.
	 */
	Server getServer() {
		final Server model = server.getServer();
		return model;
	}

	/**
	 * Status of the server model; reportError writes its messages here.
	 */
	Status getStatus() {
		return getServer().getStatus();
	}

	Responder getResponder() {
		return responder;
	}

	/**
	 * Returns null until the client has announced itself with a NETWORK message of kind NONE.
	 */
	@Override
	public ServerInfo getServerInfo() {
		return channel;
	}

	/**
	 * Sends a message to the client when the responder is active.
	 *
	 * @param m
	 *            the message to send
	 */
	public void sendMessage(final ByteSlice m) {
		// While the responder is inactive the message is dropped rather than queued; replies from
		// the responder itself never pass through this check.
		if (responder.isActive()) {
			output.write(m);
		}
	}

	@Override
	public void close() {
		// Normal close path: release(false) tells the client with SERVER_CLOSED before the streams
		// are closed.
		release(false);
	}

	/**
	 * When shutdown is true the SERVER_CLOSED notice is skipped; every other step runs in both
	 * cases.
	 */
	private void release(final boolean shutdown) {
		// The host drops this session before anything is closed, so it stops counting it while
		// teardown runs.
		server.removeClient(this);
		if (!shutdown) {
			// This must happen before output.close, because the responder writes through output
			// and the notice would be lost afterwards.
			responder.send(MessageType.SERVER_CLOSED);
		}
		// Closing the output before stopping the worker means nothing more can be written, even if
		// the loop is still mid-message.
		output.close();
		worker.stop();
		try {
			// The socket is closed before the decoder; an IOException from socket.close skips
			// decoder.close and goes to reportError instead.
			socket.close();
			decoder.close();
		} catch (IOException ex) {
			reportError(ex);
		}
	}

	/**
	 * Reads and handles exactly one message, returning true; any read failure returns false so the
	 * caller can tell the connection is over.
	 */
	boolean readMessage() {
		try {
			final ByteSlice msg;
			// Reading and handling run under the decoder's lock, so no other thread can load a
			// different message into the decoder while a handler is still reading fields from this
			// one.
			synchronized (decoder) {
				msg = reader.read();
				// handleMessage catches every exception of its own, so the catch clauses below
				// only see failures from reader.read.
				handleMessage(msg);
				return true;
			}
		} catch (SocketException ex) {
			logger.info("Client stopped the connection");
		} catch (EOFException ex) {
			logger.info("Client stopped the connection");
		} catch (IOException ex) {
			// Any other read error is logged as severe; the method still just returns false.
			logger.severe("Reading error: " + ex);
		}
		return false;
	}

	/**
	 * Each message carries a type, then a change kind, then fields that depend on both; the
	 * handler chosen by the type reads those fields from the decoder.
	 */
	private void handleMessage(final ByteSlice msg) {
		// An empty message is skipped before the decoder is loaded, so the previous message stays
		// loaded.
		if (msg.getLength() == 0) {
			// no message
			return;
		}
		// load must precede every read, because all later reads, type and change kind first,
		// consume this message in order.
		decoder.load(msg);
		try {
			final MessageType type = decoder.readType();
			final ChangeKind op = decoder.readOperation();
			// Types without a case here are read and then ignored with no warning.
			switch (type) {
				case NETWORK:
					handleNetwork(op);
					break;
				case TIME:
					handleTime(op);
					break;
				case FILES:
					handleFiles(op);
					break;
				case PORTS:
					handlePorts(op);
					break;
				case CLEAR_ALL:
					// CLEAR_ALL reads a change kind like every message but does not look at it.
					getServer().clearAll();
					break;
				case LOCOMOTIVE:
					handleLocomotive(op);
					break;
				case CAR:
					handleCar(op);
					break;
				case ACCESSORY:
					handleAccessory(op);
					break;
				case FEEDBACK:
					handleFeedback(op);
					break;
				case LANE:
					handleLane(op);
					break;
				case INTERSECTION:
					handleIntersection(op);
					break;
				case BLOCK:
					handleBlock(op);
					break;
				case STATION:
					handleStation(op);
					break;
				case TRACK_ROUTE:
					handleTrackRoute(op);
					break;
				case TRAIN:
					handleTrain(op);
					break;
				case TRAIN_TYPE:
					handleTrainType(op);
					break;
				case TRAIN_ROUTE:
					handleTrainRoute(op);
					break;
				case WAGON:
					handleWagon(op);
					break;
				case CAR_ROUTE:
					handleCarRoute(op);
					break;
				case ACTION:
					handleAction(op);
					break;
				case SETTINGS:
					handleSettings(op);
					break;
				case BOOSTER:
					handleBooster(op);
					break;
				case INTERFACE:
					handleInterface(op);
					break;
				case CONTROL:
					handleControl(op);
					break;
				case MEASUREMENTS:
					handleDevice(op);
					break;
				case SWITCHBOARDS:
					readBoards(op);
					break;
			}
		} catch (Exception ex) {
			// Any exception from decoding or applying the change is logged together with the raw
			// message and dropped, so one malformed message does not end the session.
			logger.warning(ex + " : " + msg);
		}
	}

	/**
	 * Reads an optional block name; a null name gives null without a lookup, otherwise the block
	 * collection's find result is returned as it is.
	 */
	private Block2 readBlock() {
		final String blockName = decoder.readOptionalString();
		if (blockName == null) {
			return null;
		}
		return server.getServer().getBlocks().find(blockName);
	}

	/**
	 * Applies one locomotive change. With no name, or a name that is not in the collection, loc is
	 * null; every case except ADD and SET then logs a warning after consuming its fields.
	 */
	private void handleLocomotive(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final LocomotiveCollection model = getServer().getLocomotives();
		final Locomotive loc = name != null ? model.find(name) : null;
		switch (op) {
			case RELEASE:
				if (loc != null) {
					model.release(loc);
				} else {
					logger.warning("Could not release locomotive: " + name);
				}
				break;
			case SET_DIRECTION:
				// The direction is read before the null check, so known and unknown locomotives
				// consume the same fields.
				final Direction direction = decoder.readDirection();
				if (loc != null) {
					model.setDirection(loc, direction);
				} else {
					logger.warning("Could not set direction: " + name);
				}
				break;
			case SET_DECODER_STEP:
				final int step = decoder.readSpeedStep();
				if (loc != null) {
					model.setDecoderStep(loc, step);
				} else {
					logger.warning("Could not set speed: " + name);
				}
				break;
			case SET_DESIRED_SPEED:
				// The desired speed arrives as a float; the third argument to setDesiredSpeed is
				// Float.NaN in this handler, as it is in the car and train handlers.
				final float speed = decoder.readFloat();
				if (loc != null) {
					model.setDesiredSpeed(loc, speed, Float.NaN);
				} else {
					logger.warning("Could not set speed: " + name);
				}
				break;
			case SET_VEHICLE: {
				// SET_VEHICLE carries a speed step and then a direction, read in that order.
				final int step1 = decoder.readSpeedStep();
				final Direction dir = decoder.readDirection();
				if (loc != null) {
					model.setVehicle(loc, step1, dir);
				} else {
					logger.warning("Could not set locomotive: " + name);
				}
				break;
			}
			case SET_FUNCTION: {
				// A function change is a function number followed by its on or off state.
				final int fn = decoder.readFunctionNumber();
				final boolean fnon = decoder.readBoolean();
				if (loc != null) {
					model.setFunction(loc, fn, fnon);
				} else {
					logger.warning("Could not set function: " + name);
				}
				break;
			}
			case SET_FUNCTIONS: {
				final FunctionMask functions = decoder.readFunctions();
				if (loc != null) {
					model.setFunctions(loc, functions);
				} else {
					logger.warning("Could not set functions: " + name);
				}
				break;
			}
			case SET_PROPERTY: {
				// readValue is given the property just read, so the type of value decoded depends
				// on that property.
				final PropertyName prop = decoder.readProperty(PropertyName.class);
				final Object value = decoder.readValue((Property) prop);
				if (loc != null) {
					model.setProperty(loc, prop, value);
				} else {
					logger.warning("Could not set '" + prop + "' of locomotive: "
							+ name);
				}
				break;
			}
			case SET_TOTAL: {
				// The total is a double followed by a long length, both read before the locomotive
				// is checked.
				final double total = decoder.readDouble();
				final long length = decoder.readLong();
				if (loc != null) {
					model.setTotal(loc, total, length);
				} else {
					logger.warning("Could not set total: " + name);
				}
				break;
			}
			case SET_TRAIN:
				if (loc != null) {
					model.assureTrain(loc);
				} else {
					logger.warning("Could not assure train: " + name);
				}
				break;
			case REMOVE:
				if (loc != null) {
					model.remove(loc);
				} else {
					logger.warning("Could not remove locomotive: " + name);
				}
				break;
			case ADD:
				// The decoder is given the stored locomotive or null; if it returns a different
				// instance, that one is added, and if it returns the same instance nothing is
				// added. Example: an unknown name gives loc null, the decoder returns a new
				// object, and it is added.
				final Locomotive locUpdate = decoder.readLocomotive(loc, name);
				if (loc != locUpdate) {
					model.add((Item) locUpdate);
				}
				break;
			case SET: {
				// SET carries a count and then that many entries of name, flag, optional body and
				// end marker; a count of zero or less clears the collection. Example: three
				// entries A with flag true, B with flag false and stored, C with flag false and
				// unknown give a list of the decoded A and the stored B, and C is only logged.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Locomotive> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String locName = decoder.readString();
						final Locomotive dbLoc = model.find(locName);
						// A true flag means a full body follows and is decoded onto the stored
						// locomotive, or with null when none exists.
						if (decoder.readBoolean()) {
							final Locomotive newLocomotive = decoder.readLocomotive(dbLoc,
									locName);
							newList.add(newLocomotive);
						} else if (dbLoc != null) {
							newList.add(dbLoc);
						} else {
							logger.warning("Loc '" + locName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					// The list, which leaves out unknown names that came without a body, goes to
					// setAll in a single call after every entry has been read.
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
			case CONFIGURATION: {
				// Configuration fields come in the order interface, options, extras, then a
				// not-null flag; when the flag is false no address is read and DeviceAddress.NONE
				// is used.
				final ControlInterface device = decoder.readControlInterface();
				final ConfigOptions cfg = decoder.readConfigOptions();
				final ConfigExtras cfgExtras = decoder.readConfigExtras();
				final DeviceAddress decoderAddress = decoder.readNotNull() ? decoder.readAddress()
						: DeviceAddress.NONE;
				if (loc != null) {
					model.configure(loc, device, decoderAddress, cfg, cfgExtras);
				} else {
					logger.warning("Could not configure locomotive: " + name);
				}
				break;
			}
		}
	}

	/**
	 * Same pattern as the locomotive handler, applied to the wagon collection; there are no
	 * release, desired speed or total cases, and a wagon is held as Accessories.
	 */
	private void handleWagon(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final WagonCollection model = getServer().getWagons();
		final Accessories wagon = name != null ? model.find(name) : null;
		switch (op) {
			case SET_DIRECTION:
				final Direction direction = decoder.readDirection();
				if (wagon != null) {
					model.setDirection(wagon, direction);
				} else {
					logger.warning("Could not set direction: " + name);
				}
				break;
			case SET_DECODER_STEP:
				final int step = decoder.readSpeedStep();
				if (wagon != null) {
					model.setDecoderStep(wagon, step);
				} else {
					logger.warning("Could not set speed: " + name);
				}
				break;
			case SET_VEHICLE: {
				final int step1 = decoder.readSpeedStep();
				final Direction dir = decoder.readDirection();
				if (wagon != null) {
					model.setVehicle(wagon, step1, dir);
				} else {
					logger.warning("Could not set wagon: " + name);
				}
				break;
			}
			case SET_FUNCTION: {
				final int fn = decoder.readFunctionNumber();
				final boolean fnon = decoder.readBoolean();
				if (wagon != null) {
					model.setFunction(wagon, fn, fnon);
				} else {
					logger.warning("Could not set function: " + name);
				}
				break;
			}
			case SET_FUNCTIONS: {
				final FunctionMask functions = decoder.readFunctions();
				if (wagon != null) {
					model.setFunctions(wagon, functions);
				} else {
					logger.warning("Could not set functions: " + name);
				}
				break;
			}
			case SET_PROPERTY: {
				// Wagon properties are decoded as WagonProperty, and the value that follows is
				// read through that property.
				final WagonProperty prop = decoder.readProperty(WagonProperty.class);
				final Object value = decoder.readValue((Property) prop);
				if (wagon != null) {
					model.setProperty(wagon, prop, value);
				} else {
					logger.warning("Could not set '" + prop + "' of wagon: "
							+ name);
				}
				break;
			}
			case SET_TRAIN:
				if (wagon != null) {
					model.assureTrain(wagon);
				} else {
					logger.warning("Could not assure train: " + name);
				}
				break;
			case REMOVE:
				if (wagon != null) {
					model.remove(wagon);
				} else {
					logger.warning("Could not remove wagon: " + name);
				}
				break;
			case ADD:
				// ADD adds the decoder's result only when it is not the instance that was passed
				// in, so an update of an existing wagon does not add it twice.
				final Accessories wagonUpdate = decoder.readWagon(wagon, name);
				if (wagon != wagonUpdate) {
					model.add((Item) wagonUpdate);
				}
				break;
			case SET: {
				// Each SET entry is fully consumed, end marker included, whichever branch ran, so
				// the next entry's name is read from the right position.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Accessories> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String wagonName = decoder.readString();
						final Accessories dbWagon = model.find(wagonName);
						if (decoder.readBoolean()) {
							final Accessories newWagon = decoder.readWagon(dbWagon,
									wagonName);
							newList.add(newWagon);
						} else if (dbWagon != null) {
							newList.add(dbWagon);
						} else {
							logger.warning("Wagon '" + wagonName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
			case CONFIGURATION: {
				final ControlInterface device = decoder.readControlInterface();
				final ConfigOptions cfg = decoder.readConfigOptions();
				final ConfigExtras cfgExtras = decoder.readConfigExtras();
				// An address is read only when the preceding not-null flag is true; otherwise the
				// wagon is configured with DeviceAddress.NONE.
				final DeviceAddress decoderAddress = decoder.readNotNull() ? decoder.readAddress()
						: DeviceAddress.NONE;
				if (wagon != null) {
					model.configure(wagon, device, decoderAddress, cfg, cfgExtras);
				} else {
					logger.warning("Could not configure wagon: " + name);
				}
				break;
			}
		}
	}

	/**
	 * Car changes follow the locomotive pattern but also accept START, STOP, FINISH and
	 * SET_CONTROL; there are no release or train cases.
	 */
	private void handleCar(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final CarCollection model = getServer().getCars();
		final Accessory2 vehicle = name != null ? model.find(name) : null;
		switch (op) {
			case SET_DIRECTION:
				final Direction direction = decoder.readDirection();
				if (vehicle != null) {
					model.setDirection(vehicle, direction);
				} else {
					logger.warning("Could not set direction: " + name);
				}
				break;
			case SET_DESIRED_SPEED:
				final float speed = decoder.readFloat();
				if (vehicle != null) {
					model.setDesiredSpeed(vehicle, speed, Float.NaN);
				} else {
					logger.warning("Could not set speed: " + name);
				}
				break;
			case SET_DECODER_STEP:
				final int step = decoder.readSpeedStep();
				if (vehicle != null) {
					model.setDecoderStep(vehicle, step);
				} else {
					logger.warning("Could not set speed: " + name);
				}
				break;
			case SET_VEHICLE: {
				final int step1 = decoder.readSpeedStep();
				final Direction dir = decoder.readDirection();
				if (vehicle != null) {
					model.setVehicle(vehicle, step1, dir);
				} else {
					logger.warning("Could not set car: " + name);
				}
				break;
			}
			case SET_FUNCTION: {
				final int fn = decoder.readFunctionNumber();
				final boolean fnon = decoder.readBoolean();
				if (vehicle != null) {
					model.setFunction(vehicle, fn, fnon);
				} else {
					logger.warning("Could not set function: " + name);
				}
				break;
			}
			case SET_FUNCTIONS: {
				final FunctionMask functions = decoder.readFunctions();
				if (vehicle != null) {
					model.setFunctions(vehicle, functions);
				} else {
					logger.warning("Could not set functions: " + name);
				}
				break;
			}
			case SET_PROPERTY: {
				// Car properties are decoded as CarProperty, and their value is read through the
				// property just decoded.
				final CarProperty prop = decoder.readProperty(CarProperty.class);
				final Object value = decoder.readValue((Property) prop);
				if (vehicle != null) {
					model.setProperty(vehicle, prop, value);
				} else {
					logger.warning("Could not set '" + prop + "' of caromotive: "
							+ name);
				}
				break;
			}
			case SET_TOTAL: {
				final double total = decoder.readDouble();
				final long length = decoder.readLong();
				if (vehicle != null) {
					model.setTotal(vehicle, total, length);
				} else {
					logger.warning("Could not set total: " + name);
				}
				break;
			}
			case REMOVE:
				if (vehicle != null) {
					model.remove((Item) vehicle);
				} else {
					logger.warning("Could not remove car: " + name);
				}
				break;
			case ADD:
				// As with the other collections, only a returned instance that differs from the
				// stored car is added.
				final Accessory2 vehicleUpdate = decoder.readCar(vehicle, name);
				if (vehicle != vehicleUpdate) {
					model.add((Item) vehicleUpdate);
				}
				break;
			case SET: {
				// SET rebuilds the car list from the entries in the message; a count of zero or
				// less clears it instead.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Accessory2> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String locName = decoder.readString();
						final Accessory2 dbCar = model.find(locName);
						if (decoder.readBoolean()) {
							final Accessory2 newCar = decoder.readCar(dbCar, locName);
							newList.add(newCar);
						} else if (dbCar != null) {
							newList.add(dbCar);
						} else {
							logger.warning("Car '" + locName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
			case CONFIGURATION: {
				final ControlInterface device = decoder.readControlInterface();
				final ConfigOptions cfg = decoder.readConfigOptions();
				final ConfigExtras cfgExtras = decoder.readConfigExtras();
				final DeviceAddress decoderAddress = decoder.readNotNull() ? decoder.readAddress()
						: DeviceAddress.NONE;
				if (vehicle != null) {
					model.configure(vehicle, device, decoderAddress, cfg, cfgExtras);
				} else {
					logger.warning("Could not configure car: " + name);
				}
				break;
			}
			case START: {
				// The start mode is read as a coded ControlType2 even when the car is unknown, so
				// the message is consumed the same way in both cases.
				final ControlType2 mode = (ControlType2) decoder.readCodedEnum(
						(CodedEnum) ControlType2.AUTOMATIC);
				if (vehicle != null) {
					model.start(vehicle, mode);
				} else {
					logger.warning("Could not start car: " + name);
				}
				break;
			}
			case STOP:
				if (vehicle != null) {
					model.stop(vehicle);
				} else {
					logger.warning("Could not stop car: " + name);
				}
				break;
			case FINISH:
				if (vehicle != null) {
					model.finish(vehicle);
				} else {
					logger.warning("Could not finish car: " + name);
				}
				break;
			case SET_CONTROL:
				// SET_CONTROL decodes its mode with readControlMode rather than readCodedEnum.
				final ControlType2 controlType = decoder.readControlMode();
				if (vehicle != null) {
					model.setControl(vehicle, controlType);
				} else {
					logger.warning("Could not set control type: " + name);
				}
				break;
		}
	}

	/**
	 * Applies one accessory change to the track part with the given name; unknown names only log a
	 * warning.
	 */
	private void handleAccessory(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final AccessoryCollection model = getServer().getAccessories();
		final TrackPart accessory = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final TrackPartProperty prop = decoder.readProperty(TrackPartProperty.class);
				// When the property cannot be decoded, readProperty gives null; no value is read
				// then, and nothing is logged.
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (accessory != null) {
						model.setProperty(accessory, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of accessory: "
								+ name);
					}
				}
				break;
			case SET_STATE:
				// A state change is an accessory state followed by an integer state value, both
				// passed to setState.
				final State state = decoder.readAccessoryState();
				final int stateValue = decoder.readStateValue();
				if (accessory != null) {
					model.setState(accessory, state, stateValue);
				} else {
					logger.warning("Could not set state: " + name);
				}
				break;
			case SET_RESERVATION:
				final Reservation reservation = decoder.readReservation();
				if (accessory != null) {
					// The reservation is applied with null as its third argument.
					model.setReservation(accessory, reservation, null);
				} else {
					logger.warning("Could not set reservation: " + name);
				}
				break;
			case REMOVE:
				if (accessory != null) {
					model.remove(accessory);
				} else {
					logger.warning("Could not remove accessory: " + name);
				}
				break;
			case ADD:
				// ADD passes a null lookup to the decoder, while SET passes the lookup built for
				// the whole list.
				final TrackPart accUpdate = decoder.readAccessory(accessory, name, null);
				if (accessory != accUpdate) {
					model.add(accUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<TrackPart> newList = new ArrayList<>();
					// One lookup over the collection is built before the loop and used both to
					// find each stored accessory and by the decoder while it reads that entry's
					// body.
					final AccessoryLookup nameLookup = new AccessoryLookup(model);
					for (int i = 0; i < m; i++) {
						final String accName = decoder.readString();
						final TrackPart dbAcc = nameLookup.find(accName);
						if (decoder.readBoolean()) {
							final TrackPart newAcc = decoder.readAccessory(dbAcc, accName,
									nameLookup);
							newList.add(newAcc);
						} else if (dbAcc != null) {
							newList.add(dbAcc);
						} else {
							logger.warning("Accessory '" + accName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
			case CONFIGURATION: {
				final ControlInterface device = decoder.readControlInterface();
				final ConfigOptions cfg = decoder.readConfigOptions();
				final ConfigExtras cfgExtras = decoder.readConfigExtras();
				// The not-null flag chooses between reading an address and using
				// DeviceAddress.NONE.
				final DeviceAddress decoderAddress = decoder.readNotNull() ? decoder.readAddress()
						: DeviceAddress.NONE;
				if (accessory != null) {
					model.configure(accessory, device, decoderAddress, cfg, cfgExtras);
				} else {
					logger.warning("Could not configure accessory: " + name);
				}
				break;
			}
		}
	}

	/**
	 * Applies one feedback change; a feedback has property, state, info, current and wired updates
	 * besides the usual add, remove and set.
	 */
	private void handleFeedback(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final FeedbackCollection model = getServer().getFeedbacks();
		final Feedback feedback = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final FeedbackProperty prop = decoder.readProperty(FeedbackProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (feedback != null) {
						model.setProperty(feedback, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of feedback: "
								+ name);
					}
				}
				break;
			case SET_FEEDBACK_STATE:
				// A state update names one attribute and its new boolean value.
				final Attribute attribute = decoder.readAttribute();
				final boolean value = decoder.readBoolean();
				if (feedback != null) {
					model.setFeedbackState(feedback, attribute, value);
				} else {
					logger.warning("Could not set feedback state: " + name);
				}
				break;
			case SET_FEEDBACK_INFO:
				// The info update is decoded as an ItemList and passed to the collection
				// unchanged.
				final ItemList items = decoder.readFeedbackInfo();
				if (feedback != null) {
					model.setFeedbackInfo(feedback, items);
				} else {
					logger.warning("Could not set feedback info: " + name);
				}
				break;
			case SET_FEEDBACK_CURRENT:
				// The current update is decoded as an Orientation.
				final Orientation orientation = decoder.readFeedbackCurrent();
				if (feedback != null) {
					model.setFeedbackCurrent(feedback, orientation);
				} else {
					logger.warning("Could not set feedback current: " + name);
				}
				break;
			case SET_FEEDBACK_WIRED:
				final boolean wired = decoder.readBoolean();
				if (feedback != null) {
					model.setWired(feedback, wired);
				} else {
					logger.warning("Could not set feedback wired: " + name);
				}
				break;
			case REMOVE:
				if (feedback != null) {
					model.remove(feedback);
				} else {
					logger.warning("Could not remove feedback: " + name);
				}
				break;
			case ADD:
				// Only a returned feedback that is not the instance passed in is added.
				final Feedback feedbackUpdate = decoder.readFeedback(feedback, name);
				if (feedback != feedbackUpdate) {
					model.add(feedbackUpdate);
				}
				break;
			case SET: {
				// SET reads a count and that many entries; a count of zero or less clears the
				// feedback collection.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Feedback> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String feedbackName = decoder.readString();
						final Feedback fb = model.find(feedbackName);
						if (decoder.readBoolean()) {
							final Feedback newFb = decoder.readFeedback(fb, feedbackName);
							newList.add(newFb);
						} else if (fb != null) {
							newList.add(fb);
						} else {
							logger.warning("Feedback '" + feedbackName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one lane change; lanes are held as PartSource and also accept updates of their cars
	 * and waits.
	 */
	private void handleLane(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final LaneCollection model = getServer().getLanes();
		final PartSource lane = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final LaneProperty prop = decoder.readProperty(LaneProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (lane != null) {
						model.setProperty(lane, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of lane: "
								+ name);
					}
				}
				break;
			case SET_LANE_CARS:
				// The cars for a lane arrive as one LaneCars value that is passed to the
				// collection unchanged.
				final LaneCars cars = decoder.readLaneCars();
				if (lane != null) {
					model.setCars(lane, cars);
				} else {
					logger.warning("Could not change cars for lane: " + name);
				}
				break;
			case SET_LANE_WAITS:
				final LaneWaits waits = decoder.readLaneWaits();
				if (lane != null) {
					model.setWaits(lane, waits);
				} else {
					logger.warning("Could not change waits for lane: " + name);
				}
				break;
			case REMOVE:
				if (lane != null) {
					model.remove(lane);
				} else {
					logger.warning("Could not remove lane: " + name);
				}
				break;
			case ADD:
				// ADD passes a null lookup, unlike SET, which passes the lookup built over the
				// lane collection.
				final PartSource laneAdd = decoder.readLane(lane, name, null);
				if (lane != laneAdd) {
					model.add(laneAdd);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					// The lookup is built once from the collection; each find result is cast to
					// PartSource and the same lookup goes to the decoder.
					final NameLookup nameLookup = NameLookup.of(model);
					final List<PartSource> newList = new ArrayList<>();
					for (int i = 0; i < m; i++) {
						final String laneName = decoder.readString();
						final PartSource dbLane = (PartSource) nameLookup.
								find(laneName);
						if (decoder.readBoolean()) {
							final PartSource newLane = decoder.readLane(dbLane, laneName,
									nameLookup);
							newList.add(newLane);
						} else if (dbLane != null) {
							newList.add(dbLane);
						} else {
							logger.warning("Lane '" + laneName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one intersection change; the state case decodes a ControlMode.
	 */
	private void handleIntersection(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final IntersectionCollection model = getServer().getIntersections();
		final Intersection intersection
				= name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final IntersectionProperty prop
						= decoder.readProperty(IntersectionProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (intersection != null) {
						model.setProperty(intersection, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of intersection: " + name);
					}
				}
				break;
			case SET_STATE:
				// The state is read before the intersection is checked, so the warning can name
				// the state that could not be applied.
				final ControlMode state = (ControlMode) decoder.readCodedEnum(
						(CodedEnum) ControlMode.UNKNOWN);
				if (intersection != null) {
					model.setState(intersection, state);
				} else {
					logger.warning("Could not change to state '" + state
							+ "' of intersection: " + name);
				}
				break;
			case REMOVE:
				if (intersection != null) {
					model.remove(intersection);
				} else {
					logger.warning("Could not remove intersection: " + name);
				}
				break;
			case ADD:
				final Intersection updated = decoder.readIntersection(intersection, name);
				if (intersection != updated) {
					model.add(updated);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<Intersection> newList = new ArrayList<>();
					for (int i = 0; i < m; i++) {
						final String intersectionName = decoder.readString();
						// In SET the stored intersection is found through the collection directly
						// and cast to Intersection.
						final Intersection dbIntersection
								= (Intersection) model.find(intersectionName);
						if (decoder.readBoolean()) {
							final Intersection newIntersection
									= decoder.readIntersection(dbIntersection, intersectionName);
							newList.add(newIntersection);
						} else if (dbIntersection != null) {
							newList.add(dbIntersection);
						} else {
							logger.warning("Intersection '" + intersectionName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one block change. Besides properties and the list operations, this covers waits,
	 * wired and booster state, train membership, reservations, releases, and splitting and joining
	 * trains in a block.
	 */
	private void handleBlock(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final BlockCollection model = getServer().getBlocks();
		final Block2 block = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final BlockProperty prop = decoder.readProperty(BlockProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (block != null) {
						model.setProperty(block, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of block: "
								+ name);
					}
				}
				break;
			case SET_TRAIN:
				// The train name is read before the block is checked; it is resolved against the
				// train collection, and a missing or unknown name gives null.
				final String trainName = decoder.readOptionalString();
				if (block != null) {
					final Decoder train = trainName != null ? getServer().
							getTrains().find(trainName) : null;
					if (train != null) {
						// The train is set on the block object itself rather than through the
						// collection.
						block.setTrain(train);
					} else {
						logger.warning("Could not split train: " + trainName);
					}
				} else {
					logger.warning("Could not split trains in block: " + name);
				}
				break;
			case SET_BLOCK_WAITS:
				final BlockWaits waits = decoder.readBlockWaits();
				if (block != null) {
					model.setWaits(block, waits);
				} else {
					logger.warning("Could not set block wait of block: " + name);
				}
				break;
			case SET_BLOCK_WIRED:
				final boolean blockWired = decoder.readBoolean();
				if (block != null) {
					model.setWired(block, blockWired);
				} else {
					logger.warning("Could not set wired state of block: " + name);
				}
				break;
			case SET_BLOCK_BOOSTER_STATE:
				// The booster state uses readEnum, not readCodedEnum, with BoosterState.UNKNOWN as
				// the constant passed in.
				final BoosterState boosterState = (BoosterState) decoder.readEnum(
						(Enum) BoosterState.UNKNOWN);
				if (block != null) {
					model.setBoosterState(block, boosterState);
				} else {
					logger.warning("Could not set booster status of block: " + name);
				}
				break;
			case SET_BLOCK_TRAINS:
				// The trains in a block arrive as one ActiveTrainSet value.
				final ActiveTrainSet trains = decoder.readBlockTrains();
				if (block != null) {
					model.setTrains(block, trains);
				} else {
					logger.warning("Could not set trains of block: " + name);
				}
				break;
			case ADD_BLOCK_RESERVATION_PREV:
			case ADD_BLOCK_RESERVATION_NEXT:
				if (block != null) {
					// Both reservation kinds share this branch; the boolean passed is true only
					// for ADD_BLOCK_RESERVATION_NEXT.
					model.addReservation(block, (op == ChangeKind.ADD_BLOCK_RESERVATION_NEXT));
				} else {
					logger.warning("Could not add reservation block: " + name);
				}
				break;
			case ADD_BLOCK_RELEASE_PREV:
			case ADD_BLOCK_RELEASE_NEXT:
				if (block != null) {
					model.addRelease(block, (op == ChangeKind.ADD_BLOCK_RELEASE_PREV));
				} else {
					logger.warning("Could not add release block: " + name);
				}
				break;
			case REMOVE:
				if (block != null) {
					model.remove(block);
				} else {
					logger.warning("Could not remove block: " + name);
				}
				break;
			case ADD:
				// ADD passes a null lookup; only SET hands a NameLookup to the decoder.
				final Block2 blockUpdate = decoder.readBlock(block, name, null);
				if (block != blockUpdate) {
					model.add(blockUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<Block2> newList = new ArrayList<>();
					// The lookup is built from the block collection once and is used both for
					// finding stored blocks and by the decoder for each body.
					final NameLookup nameLookup = NameLookup.of(model);
					for (int i = 0; i < m; i++) {
						final String blockName = decoder.readString();
						final Block2 dbBlock = (Block2) nameLookup.find(blockName);
						if (decoder.readBoolean()) {
							final Block2 newBlock = decoder.readBlock(dbBlock, blockName,
									nameLookup);
							newList.add(newBlock);
						} else if (dbBlock != null) {
							newList.add(dbBlock);
						} else {
							logger.warning("Block '" + blockName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
			case RELEASE_TRACK_ROUTE_ITEMS:
				// The train name is optional; when it is absent or unknown, null is still passed
				// on to releaseTrackRouteItems.
				final String trainRelease = decoder.readOptionalString();
				if (block != null) {
					final Decoder train = trainRelease != null ? getServer().
							getTrains().find(trainRelease) : null;
					block.releaseTrackRouteItems(train);
				} else {
					logger.warning("Could not remove track route items block: "
							+ name);
				}
				break;
			case SPLIT_TRAIN:
				final String trainName2 = decoder.readOptionalString();
				// A split carries a train name and then a size, both read before the block is
				// checked.
				final int size = decoder.readNumber();
				if (block != null) {
					final Decoder train = trainName2 != null ? getServer().
							getTrains().find(trainName2) : null;
					if (train != null) {
						block.splitTrain(train, size);
					} else {
						logger.warning("Could not split train: " + trainName2);
					}
				} else {
					logger.warning("Could not split trains in block: " + name);
				}
				break;
			case JOIN_TRAIN:
				final String trainName3 = decoder.readOptionalString();
				// A join carries two train names; the second may resolve to null, and joinTrain is
				// still called as long as the first train is found.
				final String joined = decoder.readOptionalString();
				if (block != null) {
					final Decoder train = trainName3 != null ? getServer().
							getTrains().find(trainName3) : null;
					final Decoder join = joined != null ? getServer().
							getTrains().find(joined) : null;
					if (train != null) {
						block.joinTrain(train, join);
					} else {
						logger.warning("Could not join train '" + trainName3
								+ "' with train '" + joined + "'");
					}
				} else {
					logger.warning("Could not join trains in block: " + name);
				}
				break;
		}
	}

	/**
	 * Applies one station change; stations are held as Junction and their state is a RouteResult.
	 */
	private void handleStation(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final StationCollection model = getServer().getStations();
		final Junction station = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final StationProperty prop = decoder.readProperty(StationProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (station != null) {
						model.setProperty(station, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of station: "
								+ name);
					}
				}
				break;
			case SET_STATE:
				// The state is read as a coded RouteResult before the station is checked.
				final RouteResult state = (RouteResult) decoder.readCodedEnum(
						(CodedEnum) RouteResult.UNKNOWN);
				if (station != null) {
					model.setState(station, state);
				} else {
					logger.warning("Could not change to state '" + state
							+ "' of station: " + name);
				}
				break;
			case REMOVE:
				if (station != null) {
					model.remove(station);
				} else {
					logger.warning("Could not remove station: " + name);
				}
				break;
			case ADD:
				final Junction stationUpdate = decoder.readStation(station, name, null);
				if (station != stationUpdate) {
					model.add(stationUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					// A StationLookup over the collection serves both as the finder for each
					// stored station and as the lookup passed to the decoder.
					final StationLookup nameLookup
							= new StationLookup(model);
					final List<Junction> newList = new ArrayList<>();
					for (int i = 0; i < m; i++) {
						final String stationName = decoder.readString();
						final Junction dbStation = (Junction) nameLookup.
								find(stationName);
						if (decoder.readBoolean()) {
							final Junction newStation = decoder.readStation(
									dbStation, stationName, nameLookup);
							newList.add(newStation);
						} else if (dbStation != null) {
							newList.add(dbStation);
						} else {
							logger.warning("Station '" + stationName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one track route change; the state case sets the state on the route itself rather
	 * than through the collection.
	 */
	private void handleTrackRoute(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final TrackRouteCollection model = getServer().getTrackRoutes();
		final TrackRoute route = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final TrackRouteProperty prop = decoder.readProperty(
						TrackRouteProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (route != null) {
						model.setProperty(route, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of trackRoute: " + name);
					}
				}
				break;
			case SET_TRACK_ROUTE:
				// The state is decoded as a coded TrackRouteState, with TrackRouteState.OFF as the
				// constant passed in.
				final TrackRouteState state = (TrackRouteState) decoder.readCodedEnum(
						(CodedEnum) TrackRouteState.OFF);
				if (route != null) {
					route.setState(state);
				} else {
					logger.warning("Could not set state of track route: " + name);
				}
				break;
			case REMOVE:
				if (route != null) {
					model.remove(route);
				} else {
					logger.warning("Could not remove trackRoute: " + name);
				}
				break;
			case ADD:
				// Only a decoded track route that is a different instance from the stored one is
				// added.
				final TrackRoute routeUpdate = decoder.readTrackRoute(route, name);
				if (route != routeUpdate) {
					model.add(routeUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<TrackRoute> newList = new ArrayList<>();
					for (int i = 0; i < m; i++) {
						final String dbName = decoder.readString();
						final TrackRoute dbTrackRoute = model.find(dbName);
						if (decoder.readBoolean()) {
							final TrackRoute newRoute = decoder.readTrackRoute(dbTrackRoute,
									dbName);
							newList.add(newRoute);
						} else if (dbTrackRoute != null) {
							newList.add(dbTrackRoute);
						} else {
							logger.warning("Track route '" + dbName
									+ "' not available on server");
						}
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one train change. Block actions share a layout of optional block name then signal
	 * side, and each is mapped to a TrainAction for applyAction.
	 */
	private void handleTrain(final ChangeKind op) {
		final String trainName = decoder.readOptionalString();
		final TrainCollection model = getServer().getTrains();
		final Decoder train = trainName != null ? model.find(trainName)
				: null;
		switch (op) {
			case SET_DIRECTION:
				final Direction direction = decoder.readDirection();
				if (train != null) {
					model.setDirection(train, direction);
				} else {
					logger.warning("Could not set direction: " + trainName);
				}
				break;
			case SET_DESIRED_SPEED:
				final float speed = decoder.readFloat();
				if (train != null) {
					model.setDesiredSpeed(train, speed, Float.NaN);
				} else {
					logger.warning("Could not set speed: " + trainName);
				}
				break;
			case SET_BLOCK_DIRECTION:
				// SET_BLOCK_DIRECTION carries no fields after the train name.
				if (train != null) {
					model.setBlockDirection(train);
				} else {
					logger.warning("Could not set direction: " + trainName);
				}
				break;
			case SET_BLOCKS:
				// The train's blocks arrive as one TrainBlocks value.
				final TrainBlocks trainBlocks = decoder.readTrainBlocks();
				if (train != null) {
					model.setBlocks(train, trainBlocks);
				} else {
					logger.warning("Could not set blocks of train: " + trainName);
				}
				break;
			case SET_PROPERTY:
				final TrainProperty prop = decoder.readProperty(TrainProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (train != null) {
						model.setProperty(train, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of train: "
								+ trainName);
					}
				}
				break;
			case START:
				// The start mode is read as a coded ControlType2 before the train is checked.
				final ControlType2 mode = (ControlType2) decoder.readCodedEnum(
						(CodedEnum) ControlType2.AUTOMATIC);
				if (train != null) {
					model.start(train, mode);
				} else {
					logger.warning("Could not start train: " + trainName);
				}
				break;
			case STOP:
				if (train != null) {
					model.stop(train);
				} else {
					logger.warning("Could not stop train: " + trainName);
				}
				break;
			case FINISH:
				if (train != null) {
					model.finish(train);
				} else {
					logger.warning("Could not finish train: " + trainName);
				}
				break;
			case SET_CONTROL:
				final ControlType2 control = decoder.readControlMode();
				if (train != null) {
					model.setControl(train, control);
				} else {
					logger.warning("Could not set control type: " + trainName);
				}
				break;
			case ADD_RESERVATION:
				// readBlock consumes the block name and readSide the side; a missing or unknown
				// block gives null, which is passed on to applyAction.
				final Block2 blockRes = readBlock();
				final SignalSide dirRes = decoder.readSide();
				if (train != null) {
					model.applyAction(train, TrainAction.ADD_RESERVATION, blockRes, dirRes);
				} else {
					logger.warning("Could not add reservation train: " + trainName);
				}
				break;
			case ADD_RELEASE:
				final Block2 blockRel = readBlock();
				final SignalSide dirRel = decoder.readSide();
				if (train != null) {
					model.applyAction(train, TrainAction.ADD_RELEASE, blockRel, dirRel);
				} else {
					logger.warning("Could not add release train: " + trainName);
				}
				break;
			case REMOVE_RESERVATION:
				final Block2 blockRemRes = readBlock();
				final SignalSide dirRemRes = decoder.readSide();
				if (train != null) {
					model.applyAction(train, TrainAction.REMOVE_RESERVATION, blockRemRes,
							dirRemRes);
				} else {
					logger.warning("Could not remove reservation train: "
							+ trainName);
				}
				break;
			case REMOVE_RELEASE:
				final Block2 blockRemRel = readBlock();
				final SignalSide dirRemRel = decoder.readSide();
				if (train != null) {
					model.applyAction(train, TrainAction.REMOVE_RELEASE, blockRemRel,
							dirRemRel);
				} else {
					logger.warning("Could not remove release train: " + trainName);
				}
				break;
			case REMOVE_BLOCK:
				final Block2 blockRemove = readBlock();
				final SignalSide dirRemove = decoder.readSide();
				if (train != null) {
					model.applyAction(train, TrainAction.REMOVE_BLOCK, blockRemove,
							dirRemove);
				} else {
					logger.warning("Could not remove block train: " + trainName);
				}
				break;
			case SET_TO:
				final Block2 blockSet = readBlock();
				final SignalSide dirSet = decoder.readSide();
				if (train != null) {
					model.applyAction(train, TrainAction.SET_TO, blockSet, dirSet);
				} else {
					logger.warning("Could not set train: " + trainName);
				}
				break;
			case ROUTE_TO:
				// ROUTE_TO reads the target name, side, wait position, control mode, route mode
				// and options, in that order, before anything is checked, so every route message
				// is consumed the same way.
				final String targetName = decoder.readOptionalString();
				final SignalSide routeSide = decoder.readSide();
				final WaitPosition waitPos = (WaitPosition) decoder.readCodedEnum(
						(CodedEnum) WaitPosition.DEFAULT);
				final ControlType2 autoMode = (ControlType2) decoder.readCodedEnum(
						(CodedEnum) ControlType2.AUTOMATIC);
				final RouteMode routeMode = (RouteMode) decoder.readCodedEnum(
						(CodedEnum) RouteMode.DEPENDENT);
				final RouteOptions routeOptions = (RouteOptions) decoder.readCodedEnum(
						(CodedEnum) RouteOptions.NONE);
				// Routing needs both a known train and a target name; if either is missing only a
				// warning is logged.
				if (train != null && targetName != null) {
					// a side selects a block as target, otherwise the target is a station
					if (routeSide.isBlock()) {
						final Block2 block = server.getServer().getBlocks().find(targetName);
						// The block lookup can give null for an unknown name. That null is passed
						// on to Direction.of as it is.
						final Direction side = Direction.of(block, routeSide);
						model.routeTo(train, side, waitPos, autoMode, routeMode,
								routeOptions);
					} else {
						// The station branch uses only the control mode; the wait position, route
						// mode and options read above are not passed on, and an unknown station
						// name gives whatever find returns.
						final StationCollection stationModel = server.getServer().getStations();
						final Junction target = stationModel.find(
								targetName);
						model.routeToStation(train, target, autoMode);
					}
				} else {
					logger.warning("Could not route train: " + trainName);
				}
				break;
			case REMOVE:
				if (train != null) {
					model.remove((Item) train);
				} else {
					logger.warning("Could not remove train: " + trainName);
				}
				break;
			case ADD:
				// Only a decoded train that differs from the stored instance is added to the
				// collection.
				final Decoder trainUpdate = decoder.readTrain(train, trainName);
				if (train != trainUpdate) {
					model.add((Item) trainUpdate);
				}
				break;
			case SET: {
				// SET reads a count of train entries; zero or less clears the train collection.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Decoder> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String locName = decoder.readString();
						final Decoder dbTrain = model.find(locName);
						if (decoder.readBoolean()) {
							final Decoder newTrain = decoder.readTrain(dbTrain, locName);
							newList.add(newTrain);
						} else if (dbTrain != null) {
							newList.add(dbTrain);
						} else {
							logger.warning("Train '" + locName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one train type change; train types are held as Signal2 and support only property,
	 * add, remove and set.
	 */
	private void handleTrainType(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final TrainTypeCollection model = server.getServer().getTrainTypes();
		final Signal2 trainType = name != null ? model.find(name)
				: null;
		switch (op) {
			case SET_PROPERTY:
				final TrainTypeProperty prop = decoder.readProperty(
						TrainTypeProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (trainType != null) {
						model.setProperty(trainType, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of trainType: " + name);
					}
				}
				break;
			case REMOVE:
				if (trainType != null) {
					model.remove(trainType);
				} else {
					logger.warning("Could not remove trainType: " + name);
				}
				break;
			case ADD:
				final Signal2 trainTypeUpdate = decoder.readTrainType(
						trainType, name);
				if (trainType != trainTypeUpdate) {
					model.add(trainTypeUpdate);
				}
				break;
			case SET: {
				// SET rebuilds the train type list from the entries; zero or less clears it.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Signal2> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String dbName = decoder.readString();
						final Signal2 trainTypeDb = model.find(dbName);
						if (decoder.readBoolean()) {
							final Signal2 newTrainType
									= decoder.readTrainType(trainTypeDb, dbName);
							newList.add(newTrainType);
						} else if (trainTypeDb != null) {
							newList.add(trainTypeDb);
						} else {
							logger.warning("Train type '" + dbName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one train route change; routes support only property, add, remove and set.
	 */
	private void handleTrainRoute(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final TrainRouteCollection model = server.getServer().getTrainRoutes();
		final Route trainRoute = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final TrainRouteProperty prop = decoder.readProperty(
						TrainRouteProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (trainRoute != null) {
						model.setProperty(trainRoute, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of trainRoute: " + name);
					}
				}
				break;
			case REMOVE:
				if (trainRoute != null) {
					model.remove(trainRoute);
				} else {
					logger.warning("Could not remove trainRoute: " + name);
				}
				break;
			case ADD:
				// Only a decoded train route that differs from the stored instance is added.
				final Route trainRouteUpdate = decoder.readTrainRoute(trainRoute, name);
				if (trainRoute != trainRouteUpdate) {
					model.add(trainRouteUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<Route> newList = new ArrayList<>();
					for (int i = 0; i < m; i++) {
						final String dbName = decoder.readString();
						final Route trainRouteDb = model.find(dbName);
						if (decoder.readBoolean()) {
							final Route newTrainRoute
									= decoder.readTrainRoute(trainRouteDb, dbName);
							newList.add(newTrainRoute);
						} else if (trainRouteDb != null) {
							newList.add(trainRouteDb);
						} else {
							logger.warning("Train route '" + dbName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one car route change; car routes are held as CarProperties and their properties
	 * decode as CarProperty2.
	 */
	private void handleCarRoute(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final CarRouteCollection model = server.getServer().getCarRoutes();
		final CarProperties carRoute = name != null ? model.find(name)
				: null;
		switch (op) {
			case SET_PROPERTY:
				final CarProperty2 prop = decoder.readProperty(
						CarProperty2.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (carRoute != null) {
						model.setProperty(carRoute, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of carRoute: " + name);
					}
				}
				break;
			case REMOVE:
				if (carRoute != null) {
					model.remove(carRoute);
				} else {
					logger.warning("Could not remove carRoute: " + name);
				}
				break;
			case ADD:
				// Only a decoded car route that differs from the stored instance is added.
				final CarProperties carRouteUpdate = decoder.readCarRoute(carRoute, name);
				if (carRoute != carRouteUpdate) {
					model.add(carRouteUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<CarProperties> newList = new ArrayList<>();
					for (int i = 0; i < m; i++) {
						final String dbName = decoder.readString();
						final CarProperties carRouteDb = model.find(dbName);
						if (decoder.readBoolean()) {
							final CarProperties newCarRoute
									= decoder.readCarRoute(carRouteDb, dbName);
							newList.add(newCarRoute);
						} else if (carRouteDb != null) {
							newList.add(carRouteDb);
						} else {
							logger.warning("Car route '" + dbName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one action change; besides the list operations an action can be started, stopped or
	 * stopped entirely.
	 */
	private void handleAction(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final ActionCollection model = getServer().getActions();
		final StartupEvent action = name != null ? model.find(name) : null;
		switch (op) {
			case SET_PROPERTY:
				final ActionProperty prop = decoder.readProperty(ActionProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (action != null) {
						model.setProperty(action, prop, value);
					} else {
						logger.warning("Could not set '" + prop + "' of action: "
								+ name);
					}
				}
				break;
			case REMOVE:
				if (action != null) {
					model.remove(action);
				} else {
					logger.warning("Could not remove action: " + name);
				}
				break;
			case ADD:
				final StartupEvent actionUpdate = decoder.readAction(action, name, null);
				if (action != actionUpdate) {
					model.add(actionUpdate);
				}
				break;
			case SET: {
				final int m = decoder.readNumber();
				if (m > 0) {
					final List<StartupEvent> newList = new ArrayList<>();
					// An ActionLookup over the collection finds each stored action and is passed
					// to the decoder while it reads that entry's body.
					final ActionLookup nameLookup
							= new ActionLookup(model);
					for (int i = 0; i < m; i++) {
						final String eventName = decoder.readString();
						final StartupEvent dbEvent = (StartupEvent) nameLookup.find(eventName);
						if (decoder.readBoolean()) {
							final StartupEvent newEvent
									= decoder.readAction(dbEvent, eventName, nameLookup);
							newList.add(newEvent);
						} else if (dbEvent != null) {
							newList.add(dbEvent);
						} else {
							logger.warning("Event action '" + eventName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
			case START:
				if (action != null) {
					// The context is read only when the action is known, so for an unknown name
					// the rest of the message is left unread.
					action.start(decoder.readContext());
				} else {
					logger.warning("Could not start action: " + name);
				}
				break;
			case STOP:
				if (action != null) {
					action.stop(decoder.readContext());
				} else {
					logger.warning("Could not stop action: " + name);
				}
				break;
			case FINISH:
				if (action != null) {
					// FINISH takes no further fields and calls stopAll on the action.
					action.stopAll();
				} else {
					logger.warning("Could not stop all for action: " + name);
				}
				break;
		}
	}

	/**
	 * Applies a server setting; SET_PROPERTY is the only change kind handled, and any other kind
	 * is ignored.
	 */
	private void handleSettings(final ChangeKind op) {
		// the item name is read but not used for settings
		decoder.readOptionalString();
		final Server model = getServer();
		switch (op) {
			case SET_PROPERTY:
				final SettingsProperty prop = decoder.readProperty(
						SettingsProperty.class);
				if (prop != null) {
					// The value is read through the property and applied to the model in one step;
					// a null property reads no value.
					model.setSetting(prop, decoder.readValue((Property) prop));
				}
				break;
		}
	}

	/**
	 * Applies one booster change, including state and diagnostics updates.
	 */
	private void handleBooster(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final BoosterCollection model = getServer().getBoosters();
		final Booster booster = name != null ? model.find(name)
				: null;
		switch (op) {
			case SET_PROPERTY:
				final BoosterProperty prop = decoder.readProperty(
						BoosterProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (booster != null) {
						model.setProperty(booster, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of booster: " + name);
					}
				}
				break;
			case REMOVE:
				if (booster != null) {
					model.remove(booster);
				} else {
					logger.warning("Could not remove booster: " + name);
				}
				break;
			case ADD:
				final Booster boosterUpdate = decoder.readBooster(booster, name);
				if (booster != boosterUpdate) {
					model.add(boosterUpdate);
				}
				break;
			case SET_BOOSTER_STATE:
				// The booster state has its own decoder method here, unlike the block handler,
				// which reads it with readEnum.
				final BoosterState boosterState = decoder.readBoosterState();
				if (booster != null) {
					model.setState(booster, boosterState);
				} else {
					logger.warning("Could not set state '" + boosterState
							+ "' of booster: " + name);
				}
				break;
			case SET_BOOSTER_DIAGNOSTICS:
				// Diagnostics are read before the booster is checked, so the warning can include
				// them.
				final BoosterDiagnostics diagnostics = decoder.readBoosterDiagnostics();
				if (booster != null) {
					model.setDiagnostics(booster, diagnostics);
				} else {
					logger.warning("Could not set diagnostics '" + diagnostics
							+ "' of booster: " + name);
				}
				break;
			case SET: {
				// SET reads a count of booster entries; zero or less clears the collection.
				final int n = decoder.readNumber();
				if (n > 0) {
					final List<Booster> newList = new ArrayList<>();
					for (int i = 0; i < n; i++) {
						final String dbName = decoder.readString();
						final Booster boosterDb = model.find(dbName);
						if (decoder.readBoolean()) {
							final Booster newBooster = decoder.readBooster(boosterDb, dbName);
							newList.add(newBooster);
						} else if (boosterDb != null) {
							newList.add(boosterDb);
						} else {
							logger.warning("Booster '" + dbName
									+ "' not available on server");
						}
						// read end signal
						decoder.readEnd();
					}
					model.setAll(newList);
				} else {
					model.clear();
				}
				break;
			}
		}
	}

	/**
	 * Applies one control interface change and also routes accessory, aspect and feedback updates
	 * that are addressed through an interface.
	 */
	private void handleInterface(final ChangeKind op) {
		final String name = decoder.readOptionalString();
		final InterfaceCollection model = getServer().getInterfaces();
		final ControlInterface device = name != null ? model.find(name)
				: null;
		switch (op) {
			case SET_PROPERTY:
				final InterfaceProperty prop = decoder.readProperty(
						InterfaceProperty.class);
				if (prop != null) {
					final Object value = decoder.readValue((Property) prop);
					if (device != null) {
						model.setProperty(device, prop, value);
					} else {
						logger.warning("Could not set '" + prop
								+ "' of interface: " + name);
					}
				}
				break;
			case REMOVE:
				if (device != null) {
					model.remove(device);
				} else {
					logger.warning("Could not remove interface: " + name);
				}
				break;
			case ADD:
				final ControlInterface deviceUpdate = decoder.readInterface(device, name);
				if (device != deviceUpdate) {
					model.add(deviceUpdate);
				}
				break;
			case SET: {
				// Here there is no count check: a count of zero or less skips the loop and setAll
				// receives an empty list, instead of clear being called.
				final int n = decoder.readNumber();
				final List<ControlInterface> newList = new ArrayList<>();
				for (int i = 0; i < n; i++) {
					final String dbName = decoder.readString();
					final ControlInterface deviceDb = model.find(dbName);
					if (decoder.readBoolean()) {
						final ControlInterface newDevice = decoder.readInterface(deviceDb,
								dbName);
						newList.add(newDevice);
					} else if (deviceDb != null) {
						newList.add(deviceDb);
					} else {
						logger.warning("Interface '" + dbName
								+ "' not available on server");
					}
					// read end signal
					decoder.readEnd();
				}
				model.setAll(newList);
				break;
			}
			case SET_INTERFACE_STATUS:
				final OnlineStatus ifaceStatus = (OnlineStatus) decoder.readCodedEnum(
						(CodedEnum) OnlineStatus.UNKNOWN);
				if (device != null) {
					model.setStatus(device, ifaceStatus);
				} else {
					logger.warning("Could not set status '" + ifaceStatus
							+ "' of interface: " + name);
				}
				break;
			case SET_INTERFACE_REFRESH:
				if (device != null) {
					model.refresh(device);
				} else {
					logger.warning("Could not refresh interface: " + name);
				}
				break;
			case IDENTIFY:
				// Identify carries a device address and an on or off flag.
				final DeviceAddress aid = decoder.readAddress();
				final boolean on = decoder.readBoolean();
				if (device != null) {
					model.identify(device, aid, on);
				} else {
					logger.warning("Could not identify '" + aid
							+ "' of interface: " + name);
				}
				break;
			case SET_ACCESSORY:
				// An accessory change is an address, a port number, a coded colour and a raised
				// flag, all read before the interface is checked.
				final DeviceAddress devAdress = decoder.readAddress();
				final int port = decoder.readNumber();
				final AccessoryColor color = (AccessoryColor) decoder.readCodedEnum(
						(CodedEnum) AccessoryColor.NONE);
				final boolean raised = decoder.readBoolean();
				// The accessory is looked up on the interface by address; an unknown interface and
				// an unknown address both lead to the same warning.
				final DeviceAccessory acc = (device != null) ? device.findAccessory(
						devAdress) : null;
				if (acc != null) {
					model.setAccessory(acc, port, color, raised);
				} else {
					logger.warning("No accessory change for interface: " + name);
				}
				break;
			case SET_ASPECT:
				final DeviceAddress accAdress2 = decoder.readAddress();
				final int port2 = decoder.readNumber();
				// The aspect arrives as a number and is turned into an AccessoryAspect with
				// fromCode.
				final AccessoryAspect aspect = AccessoryAspect.fromCode(
						decoder.readNumber());
				final DeviceAccessory acc2 = (device != null) ? device.findAccessory(
						accAdress2) : null;
				if (acc2 != null) {
					model.setAspect(acc2, port2, aspect);
				} else {
					logger.warning("No accessory aspect change for interface: "
							+ name);
				}
				break;
			case SET_FEEDBACK:
				// A feedback change is an address, a contact number and an attribute; the feedback
				// element is found on the interface by that address.
				final DeviceAddress fbAdress = decoder.readAddress();
				final int contact = decoder.readNumber();
				final Attribute attr = decoder.readAttribute();
				final ElementModel fb = (device != null) ? device.findFeedback(
						fbAdress) : null;
				if (fb != null) {
					model.setFeedback(fb, contact, attr);
				} else {
					logger.warning("No feedback change for interface: " + name);
				}
				break;
		}
	}

	/**
	 * Handles file requests; no item name is read. Only LOAD, STORE and DIR send a reply, while
	 * OPEN and SAVE act silently.
	 */
	private void handleFiles(final ChangeKind op) {
		final FileStore model = getServer().getFileStore();
		switch (op) {
			case OPEN:
				model.open(decoder.readFilePart());
				break;
			case SAVE:
				model.save(decoder.readFilePart());
				break;
			case LOAD: {
				final FileLocation part = decoder.readFilePart();
				// The loaded bytes are sent back to the client with the file part and the LOAD
				// kind.
				final byte[] data = model.load(part);
				responder.sendFile(part, ChangeKind.LOAD, data);
				break;
			}
			case STORE: {
				final FileLocation part = decoder.readFilePart();
				// The file part comes before the bytes; after storing, the client gets a STORE
				// reply that carries no data.
				model.store(part, decoder.readBytes());
				responder.sendFile(part, ChangeKind.STORE, null);
				break;
			}
			case DIR: {
				final FileLocation part = decoder.readFilePart();
				// The directory listing is wrapped in a ImmutableList before it is sent back.
				final ImmutableList list = CommandFactory.create(model.list(part));
				responder.sendDirectory(part, list);
				break;
			}
		}
	}

	/**
	 * Answers port listing requests; the active flag from the request selects the list and is
	 * echoed back in the reply.
	 */
	private void handlePorts(final ChangeKind op) {
		final PortSettings model = getServer().getPorts();
		switch (op) {
			case SERIAL: {
				final boolean active = decoder.readBoolean();
				final ImmutableList list = model.getSerialPorts(active);
				responder.sendSerialPorts(active, list);
				break;
			}
			case NETWORK_INTF: {
				final boolean active = decoder.readBoolean();
				final ImmutableList list = model.getNetworkInterfaces(active);
				responder.sendNetworkInterfaces(active, list);
				break;
			}
			case SOUND: {
				final boolean active = decoder.readBoolean();
				final ImmutableList list = model.getSoundDevices(active);
				responder.sendSoundDevices(active, list);
				break;
			}
		}
	}

	/**
	 * Applies clock changes: pause flag, time as an int, or a clock configuration.
	 */
	private void handleTime(final ChangeKind op) {
		final Clock model = getServer().getClock();
		switch (op) {
			case PAUSE:
				model.setPaused(decoder.readBoolean());
				break;
			case SET_TIME:
				model.setTime(decoder.readInt());
				break;
			case SET_CONFIG:
				model.setConfig(decoder.readClockConfig());
				break;
		}
	}

	/**
	 * Reads an interface and then an int address, both always consumed; the device is taken from
	 * the interface's devices by that address, or null when there is no interface.
	 */
	private Device findDevice() {
		final ControlInterface device = decoder.readControlInterface();
		final int uniqueAddress = decoder.readInt();
		return device != null ? device.getDevices().get(uniqueAddress) : null;
	}

	/**
	 * Applies device control changes; STOP, SET_CONFIG and SET_INFO first locate a device through
	 * findDevice.
	 */
	private void handleDevice(final ChangeKind op) {
		final DeviceControl model = getServer().getDeviceControl();
		switch (op) {
			case SET_PROPERTY:
				// Java evaluates arguments left to right, so the coded property is read from the
				// message before its value.
				model.setProperty((DeviceProperty) decoder.readCodedEnum(
						(CodedEnum) DeviceProperty.UNKNOWN), decoder.readDeviceValue());
				break;
			case STOP: {
				final Device device = findDevice();
				if (device != null) {
					model.stop(device);
				} else {
					logger.warning("Could not stop device");
				}
				break;
			}
			case SET_CONFIG: {
				final Device device = findDevice();
				if (device != null) {
					model.configure(device);
				} else {
					logger.warning("Could not config device");
				}
				break;
			}
			case SET_INFO: {
				final Device device = findDevice();
				if (device != null) {
					// The info field is read before the optional text; both are read only when the
					// device was found.
					model.setInfo(device, decoder.readInfoField(),
							decoder.readOptionalString());
				} else {
					logger.warning("Could not set text for device");
				}
				break;
			}
		}
	}

	/**
	 * Applies server-wide control changes: a pause flag or a sound mute flag.
	 */
	private void handleControl(final ChangeKind op) {
		final Server model = getServer();
		switch (op) {
			case PAUSE:
				model.setPaused(decoder.readBoolean());
				break;
			case SET_SOUND_MUTED:
				model.setSoundMuted(decoder.readBoolean());
				break;
		}
	}

	/**
	 * Only the NONE kind is handled: it records the client's identity.
	 */
	private void handleNetwork(final ChangeKind op) {
		switch (op) {
			case NONE:
				final ServerInfo client = decoder.readServerInfo();
				// The channel is set before the responder and the model are told, so anything
				// reading getServerInfo during clientsChanged already sees it.
				this.channel = client;
				responder.setClientInfo(client);
				getServer().clientsChanged();
				break;
		}
	}

	/**
	 * Reads the switchboards from the current message, either as plain XML
	 * or as compressed XML.
	 *
	 * @param op
	 *            the encoding of the switchboards
	 */
	@SneakyThrows
	public final void readBoards(final ChangeKind op) {
		// COMPRESSED carries a deflate-compressed byte block, and NONE carries the XML as a
		// string; any other kind is ignored.
		switch (op) {
			case COMPRESSED:
				final ByteBlock part = decoder.readByteBlock();
				final InflaterInputStream decompressFiles;
				// The byte block is read as a stream and inflated on the fly, then decoded as text
				// with Encodings.ENCODING.
				decompressFiles = new InflaterInputStream(part);
				try {
					parseBoards(new InputStreamReader(decompressFiles,
							Encodings.ENCODING));
				} finally {
					// The inflater is closed in finally, so it is released even when parsing
					// throws.
					decompressFiles.close();
				}
				break;
			case NONE:
				// The uncompressed form arrives as an optional string, which is wrapped in a
				// StringReader for the parser.
				final String signalXml = decoder.readOptionalString();
				parseBoards(new StringReader(signalXml));
				break;
		}
	}

	/**
	 * Parses the switchboards XML and applies it to the model.
	 *
	 * @param reader
	 *            the reader for the XML
	 */
	@SneakyThrows
	public void parseBoards(final java.io.Reader reader) {
		// A new parser factory is made on every call, without namespace awareness and without
		// validation.
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try {
			// the XML comes from a client, so external entities are not resolved
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// With validation off the parser could still fetch an external DTD; this feature turns
			// that off too.
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			final SAXParser parser = factory.newSAXParser();
			final XMLReader broker = parser.getXMLReader();
			// BoardsHandler receives the SAX events and applies the parsed boards to the server
			// model.
			final org.xml.sax.ContentHandler slotHandler = new BoardsHandler(
					getServer());
			broker.setContentHandler(slotHandler);
			final InputSource source = new InputSource(reader);
			// The reader is wrapped in an InputSource, so the text has already been decoded and no
			// byte encoding is detected here.
			broker.parse(source);
			logger.fine("Boards parsed on server");
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
			reportError(e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			e.printStackTrace();
			reportError(e);
		}
	}

	/**
	 * Error reports are prefixed with the name of the client's channel once it is known.
	 */
	private void reportError(final Exception ex) {
		// The volatile channel is read once into a local, so the null check and the name lookup
		// use the same value. Example: a channel named desk and the message closed give desk:
		// closed, and with no channel only closed is reported.
		final ServerInfo info = channel;
		final String prefix = info != null ? info.getName() + ": " : "";
		getStatus().report(prefix + ex.getLocalizedMessage());
	}

}
