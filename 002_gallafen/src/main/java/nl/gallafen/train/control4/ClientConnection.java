/*
 * Serves one client socket on the server side: it decodes packets from the client, applies them to
 * the shared controller model, and writes replies and notifications back. The constructor wraps
 * the socket in a packet reader and writer, sends the server's network info through a
 * ClientNotifier, and then starts a loop thread. Each incoming packet is handled while the
 * decoder's lock is held. Its item type and change kind pick a handler, which looks the named item
 * up in the matching model collection and forwards the change, or logs a warning when the item is
 * unknown. Closing deregisters from the server, may tell the client, flushes, stops the thread and
 * resets the decoder under the same lock.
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
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import nl.gallafen.communication.iface.AbstractPeer;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.queue.LoopThread;
import nl.gallafen.file.ByteSequence;
import nl.gallafen.file.FileLocation;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TrainSetting;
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
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.ModelCache;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateListener;
import nl.gallafen.train.model.StationCache;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainGroupCache;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decode.Encodings;
import nl.gallafen.train.decoding.ItemDecoder;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.decoding.ItemWriter;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.model.decoding.PacketReader;
import nl.gallafen.train.parser.BoardsHandler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EmptyArrays;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Extends AbstractPeer, which supplies the socket field used when closing, and adds the protocol
 * handling for one connected client.
 */
public final class ClientConnection extends AbstractPeer {
	private static final Logger logger = Logger.getLogger(ClientConnection.class.getName());

	/**
	 * Owning server. It provides the controller model, the shared item buffer and the server info,
	 * and close removes this connection from it.
	 */
	private final InfoServer server;
	/**
	 * Outgoing side of the protocol. It is built with the packet writer's write method as its
	 * sink, and its initialized flag decides whether send writes anything.
	 */
	private final ClientNotifier session;
	/**
	 * Client's own network info, which stays null until a NETWORK message is handled. It is
	 * volatile because handleNetwork writes it while getInfo and reportError read it, possibly on
	 * other threads.
	 */
	private volatile ServerInfo connection;
	/**
	 * Frames packets from the buffered socket input; each call to receive takes one packet from
	 * it.
	 */
	private final PacketReader input;
	/**
	 * Shared buffer from the server. Its source seeds the decoder, and the notifier is built on
	 * it.
	 */
	private final ItemWriter config;
	/**
	 * Writes packets to the buffered socket output. close flushes it before the socket is closed,
	 * so buffered bytes are not lost.
	 */
	private final PacketWriter output;
	/**
	 * Background loop for this client. It is given a callback built on this connection and is
	 * interrupted by close.
	 */
	private final LoopThread worker;
	/**
	 * Decoder for the packet being handled. It is also the lock that stops close from resetting it
	 * while receive is still decoding.
	 */
	private final ItemDecoder codec;

	/**
	 * SneakyThrows lets an IOException from getInputStream or getOutputStream escape unchecked, so
	 * a broken socket aborts construction instead of leaving a half-wired connection.
	 */
	@SneakyThrows
	public ClientConnection(InfoServer server, Socket socket) {
		super(socket);
		AbstractController model = server.getOwner();
		this.server = server;
		this.config = server.getBuffer();
		// The decoder is built from the model and the shared buffer's source before any stream
		// exists, so it is ready before the first packet can arrive.
		this.codec = new ItemDecoder(model, config.getSource());

		this.input = new PacketReader(new BufferedInputStream(socket.getInputStream()));
		this.output = new PacketWriter(new BufferedOutputStream(socket.getOutputStream()));
		// The method reference to output::write is cast to Consumer<WriterEvent>, so everything
		// the notifier produces goes straight into this connection's packet writer.
		this.session = new ClientNotifier(server.getOwner(), config, (Consumer<WriterEvent>) output::write);
		// The server's info goes to the client as soon as the session exists, before any client
		// message is read.
		session.sendNetwork(server.getInfo());

		// The loop thread is created and started last, after every final field is assigned, so no
		// packet is handled against a partly built connection.
		this.worker = new LoopThread("Server side client", new LoopCallback(this));
		worker.start();
	}

	/**
	 * Closes with notify set to true, which skips the SERVER_CLOSED message that the public close
	 * sends.
	 */
	void disconnect() {
		close(true);
	}

	@Override
	public ServerInfo getInfo() {
		return connection;
	}

	/**
	 * The model is fetched through the server on each call rather than kept in a field.
	 */
	AbstractController getModel() {
		return this.server.getOwner();
	}

	/**
	 * Current status object of the model, reached through getModel on every call.
	 */
	StateListener getFacade() {
		return getModel().getCurrentStatus();
	}

	ClientNotifier getSession() {
		return session;
	}

	/**
	 * While the session reports it is not initialized, messages are dropped, not queued.
	 */
	public void send(WriterEvent message) {
		if (session.isInitialized()) {
			output.write(message);
		}
	}

	@Override
	public void close() {
		close(false);
	}

	/**
	 * The steps run in this order: deregister from the server, send the optional close notice,
	 * flush so buffered output including that notice reaches the socket, interrupt the loop, then
	 * close the socket and reset the decoder.
	 */
	private void close(boolean notify) {
		server.removeConnection(this);
		// Only the public close path, where notify is false, sends SERVER_CLOSED to the client;
		// disconnect passes true and sends nothing.
		if (!notify) {
			session.sendNone(ItemType.SERVER_CLOSED);
		}
		output.flush();
		worker.interrupt();
		try {
			socket.close();
			// The reset takes the codec lock, so it waits until receive has finished any packet it
			// is decoding.
			synchronized (codec) {
				codec.reset();
			}
		} catch (IOException ex) {
			// Only IOException is caught here. When socket.close throws, the codec reset after it
			// is skipped and the error goes to the model through reportError.
			reportError(ex);
		}
	}

	/**
	 * Reads one packet and handles it while holding the codec lock. It returns true once the
	 * packet is handled, even when decoding failed, because handleMessage catches its own
	 * exceptions. It returns false only when reading itself fails: a socket error or end of stream
	 * is logged at info level as the client stopping, and any other IOException is logged as
	 * severe.
	 */
	boolean receive() {
		try {
			synchronized (codec) {
				handleMessage(input.read());
				return true;
			}
		} catch (SocketException ex) {
			logger.info("Client stopped the connection");
		} catch (EOFException ex) {
			logger.info("Client stopped the connection");
		} catch (IOException ex) {
			logger.severe("Reading error: " + ex);
		}
		return false;
	}

	/**
	 * Every packet starts with an item type and then a change kind, read in that order; the rest
	 * is payload that the chosen handler decodes field by field. A zero-size packet returns before
	 * startReading, so the decoder state is not touched.
	 */
	private void handleMessage(WriterEvent message) {
		if (message.size() == 0) {
			return;
		}

		codec.startReading(message);
		try {
			ItemType type = codec.readItemType();
			ChangeKind change = codec.readChangeKind();
			switch (type) {
			case TIME:
				handleTime(change);
				break;

			case CLEAR_ALL:
				// CLEAR_ALL carries no payload and resets the whole model.
				getModel().resetAll();
				break;

			case LOCOMOTIVE:
				handleLocomotive(change);
				break;

			case CAR:
				handleCar(change);
				break;

			case ACCESSORY:
				handleAccessory(change);
				break;

			case FEEDBACK:
				handleFeedback(change);
				break;

			case LANE:
				handleLane(change);
				break;

			case INTERSECTION:
				handleIntersection(change);
				break;

			case BLOCK:
				handleBlock(change);
				break;

			case STATION:
				handleStation(change);
				break;

			case TRACK_ROUTE:
				handleTrackRoute(change);
				break;

			case TRAIN:
				handleTrain(change);
				break;

			case TRAIN_TYPE:
				handleTrainType(change);
				break;

			case TRAIN_ROUTE:
				handleTrainRoute(change);
				break;

			case WAGON:
				handleWagon(change);
				break;

			case CAR_ROUTE:
				handleCarRoute(change);
				break;

			case ACTION:
				handleAction(change);
				break;

			case BOOSTER:
				handleBooster(change);
				break;

			case INTERFACE:
				handleInterface(change);
				break;

			case CONTROL:
				handleControl(change);
				break;

			case SETTINGS:
				handleSettings(change);
				break;

			case SWITCHBOARDS:
				// The switchboard layout arrives as XML, either plain or compressed, and is parsed
				// into the model by readBoards.
				readBoards(change);
				break;

			case NETWORK:
				// Only a NETWORK packet sets the client's identity that getInfo and reportError
				// use.
				handleNetwork(change);
				break;

			case FILES:
				handleFiles(change);
				break;

			case PORTS:
				handlePorts(change);
				break;

			case MEASUREMENTS:
				handleMeasurements(change);
				break;

			// Item types not listed here are decoded only up to the change kind and then ignored.
			default:
			}
		} catch (Exception ex) {
			// Any exception from decoding or from the model is logged together with the packet and
			// swallowed, so one bad packet does not end the connection.
			logger.warning(ex + " : " + message);
		}
	}

	/**
	 * Reads a block name from the payload and resolves it in the track set. A null name gives null
	 * without any lookup.
	 */
	private Block2 readBlock() {
		String itemName = codec.readString();
		return itemName != null ? (Block2) getModel().getTrackSet().get(itemName) : null;
	}

	/**
	 * Every locomotive payload starts with the name, which is resolved in the sensors collection;
	 * a null name leaves stored null. Each case reads its whole payload before checking stored, so
	 * an unknown locomotive only produces a warning naming it.
	 */
	private void handleLocomotive(ChangeKind kind) {
		String itemName = codec.readString();
		MovementListener listener = getModel().getSensors();
		DecoderLocomotive stored = itemName != null ? (DecoderLocomotive) listener.get(itemName) : null;
		switch (kind) {
		case RELEASE:
			if (stored != null) {
				listener.reset(stored);
			} else {
				logger.warning("Could not release locomotive: " + itemName);
			}
			break;

		case SET_TRAIN:
			if (stored != null) {
				listener.onStopped(stored);
			} else {
				logger.warning("Could not assure train: " + itemName);
			}
			break;

		case SET_TOTAL:
			// The total is a double and is followed by a long time value; both are forwarded
			// together to onMoved.
			double totalMm = codec.readDouble();
			long time = codec.readLong();
			if (stored != null) {
				listener.onMoved(stored, totalMm, time);
			} else {
				logger.warning("Could not set total: " + itemName);
			}
			break;

		case SET_VEHICLE:
			// The vehicle index uses the triple integer encoding and is followed by a direction;
			// function ids further down use the quad encoding, so the two are not interchangeable.
			int vehicleIndex = codec.readIntTriple();
			Direction2 vehicleDirection = codec.readDirection();
			if (stored != null) {
				listener.setDirectionAt(stored, vehicleIndex, vehicleDirection);
			} else {
				logger.warning("Could not set locomotive: " + itemName);
			}
			break;

		case SET_DECODER_STEP:
			int speedStep = codec.readIntTriple();
			if (stored != null) {
				listener.setSpeedStep(stored, speedStep);
			} else {
				logger.warning("Could not set speed: " + itemName);
			}
			break;

		case SET_DESIRED_SPEED:
			float speed = codec.readFloatTriple();
			if (stored != null) {
				// Only the desired speed travels in this message; Float.NaN fills the second speed
				// argument.
				listener.onSpeedChanged(stored, speed, Float.NaN);
			} else {
				logger.warning("Could not set speed: " + itemName);
			}
			break;

		case SET_DIRECTION:
			Direction2 direction = codec.readDirection();
			if (stored != null) {
				listener.setDirectionOf(stored, direction);
			} else {
				logger.warning("Could not set direction: " + itemName);
			}
			break;

		case SET_FUNCTION:
			int id = codec.readIntQuad();
			boolean active = codec.readBoolean();
			if (stored != null) {
				listener.setFunctionFlag(stored, id, active);
			} else {
				logger.warning("Could not set function: " + itemName);
			}
			break;

		case SET_FUNCTIONS:
			BitMask tracks = codec.readBitMask();
			if (stored != null) {
				listener.setGroupMask(stored, tracks);
			} else {
				logger.warning("Could not set functions: " + itemName);
			}
			break;

		case SET_PROPERTY:
			// The attribute read first decides, through its Ordered form, how readValue decodes
			// the value that follows it.
			Attribute prop = codec.readEnumByClass(Attribute.class);
			Object propVal = codec.readValue((Ordered) prop);
			if (stored != null) {
				listener.setProperty(stored, prop, propVal);
			} else {
				logger.warning("Could not set '" + prop + "' of locomotive: " + itemName);
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove locomotive: " + itemName);
			}
			break;

		case ADD:
			// The decoder gets the stored instance, or null, together with the name. add is called
			// only when it returns a different object, so an existing locomotive decoded in place
			// is not passed to add again.
			DecoderLocomotive added = codec.readLocomotive(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			// The count is followed by one entry per item: a name, an exists flag, and full data
			// only when the flag is set. For example, with count 2, entry "A" with the flag set is
			// decoded on top of any old "A", and entry "B" with the flag clear keeps the old "B".
			// When the flag is clear and no old item exists, the entry is dropped with a warning,
			// so the list can end up shorter than the count.
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<DecoderLocomotive> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String locName = codec.readString();
					DecoderLocomotive old = (DecoderLocomotive) listener.get(locName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readLocomotive(old, locName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Loc '" + locName + "' not available on server");
					}
					// skipLine runs after every entry, whichever branch ran, so the next entry
					// starts from a known position.
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				// A count of zero or less clears the collection instead of replacing it.
				listener.clear();
			}
			break;

		case CONFIGURATION:
			// The payload order is controller, programming target, byte target, and then an
			// identifier only if bytes remain. With nothing left, Identifier.NONE is used.
			Controller controller = codec.readControllerRef();
			Register con = codec.readProgrammingTarget();
			CvAction target = codec.readByteTarget();
			Identifier globalId = codec.hasRemaining() ? codec.readIdentifier() : Identifier.NONE;

			if (stored != null) {
				listener.process(stored, controller, globalId, con, target);
			} else {
				logger.warning("Could not configure locomotive: " + itemName);
			}
			break;
		}

	}

	/**
	 * Uses the same layout as handleLocomotive, but against the signals collection and with items
	 * cast to TrainVehicle. There are no RELEASE, SET_TOTAL or SET_DESIRED_SPEED cases, so those
	 * kinds read only the name and fall through the switch.
	 */
	private void handleWagon(ChangeKind kind) {
		String itemName = codec.readString();
		PointListener listener = getModel().getSignals();
		TrainVehicle stored = itemName != null ? (TrainVehicle) listener.get(itemName) : null;
		switch (kind) {

		case SET_TRAIN:
			if (stored != null) {
				// For a wagon, SET_TRAIN goes to onPointSwitched and carries no payload after the
				// name.
				listener.onPointSwitched(stored);
			} else {
				logger.warning("Could not assure train: " + itemName);
			}
			break;

		case SET_VEHICLE:
			int vehicleIndex = codec.readIntTriple();
			Direction2 vehicleDirection = codec.readDirection();
			if (stored != null) {
				listener.setDirectionAt(stored, vehicleIndex, vehicleDirection);
			} else {
				logger.warning("Could not set wagon: " + itemName);
			}
			break;

		case SET_DECODER_STEP:
			int speedStep = codec.readIntTriple();
			if (stored != null) {
				listener.setSpeedStep(stored, speedStep);
			} else {
				logger.warning("Could not set speed: " + itemName);
			}
			break;

		case SET_DIRECTION:
			Direction2 direction = codec.readDirection();
			if (stored != null) {
				listener.setDirectionOf(stored, direction);
			} else {
				logger.warning("Could not set direction: " + itemName);
			}
			break;

		case SET_FUNCTION:
			int id = codec.readIntQuad();
			boolean active = codec.readBoolean();
			if (stored != null) {
				listener.setFunctionFlag(stored, id, active);
			} else {
				logger.warning("Could not set function: " + itemName);
			}
			break;

		case SET_FUNCTIONS:
			BitMask tracks = codec.readBitMask();
			if (stored != null) {
				listener.setGroupMask(stored, tracks);
			} else {
				logger.warning("Could not set functions: " + itemName);
			}
			break;

		case SET_PROPERTY:
			// WagonProperty decides how the value is decoded; the value is read even when the
			// wagon is unknown.
			WagonProperty prop = codec.readEnumByClass(WagonProperty.class);
			Object propVal = codec.readValue((Ordered) prop);
			if (stored != null) {
				listener.setProperty(stored, prop, propVal);
			} else {
				logger.warning("Could not set '" + prop + "' of wagon: " + itemName);
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove wagon: " + itemName);
			}
			break;

		case ADD:
			// add is called only when readWagon returns an object other than the stored wagon.
			TrainVehicle added = codec.readWagon(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			// Works the same way as the locomotive list. An entry whose flag is clear reuses the
			// wagon found by listener.get, and a missing one is only logged.
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<TrainVehicle> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String locName = codec.readString();
					TrainVehicle old = (TrainVehicle) listener.get(locName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readWagon(old, locName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Wagon '" + locName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case CONFIGURATION:
			// Configuration fields keep the same order as for locomotives, and the trailing
			// identifier is optional.
			Controller controller = codec.readControllerRef();
			Register con = codec.readProgrammingTarget();
			CvAction target = codec.readByteTarget();
			Identifier globalId = codec.hasRemaining() ? codec.readIdentifier() : Identifier.NONE;

			if (stored != null) {
				listener.process(stored, controller, globalId, con, target);
			} else {
				logger.warning("Could not configure wagon: " + itemName);
			}
			break;
		}
	}

	/**
	 * Works on the vehicles collection with ControlledVehicle items. It has no RELEASE or
	 * SET_TRAIN case, but adds START, STOP, FINISH and SET_CONTROL requests.
	 */
	private void handleCar(ChangeKind kind) {
		String itemName = codec.readString();
		TrainEventListener listener = getModel().getVehicles();
		ControlledVehicle stored = itemName != null ? (ControlledVehicle) listener.get(itemName) : null;
		switch (kind) {
		case SET_TOTAL:
			// The total distance is followed by a long time; both go to setPositionAt.
			double totalMm = codec.readDouble();
			long time = codec.readLong();
			if (stored != null) {
				listener.setPositionAt(stored, totalMm, time);
			} else {
				logger.warning("Could not set total: " + itemName);
			}
			break;

		case SET_VEHICLE:
			int vehicleIndex = codec.readIntTriple();
			Direction2 vehicleDirection = codec.readDirection();
			if (stored != null) {
				listener.setDirectionAt(stored, vehicleIndex, vehicleDirection);
			} else {
				logger.warning("Could not set car: " + itemName);
			}
			break;

		case SET_DECODER_STEP:
			int speedStep = codec.readIntTriple();
			if (stored != null) {
				listener.setSpeedStep(stored, speedStep);
			} else {
				logger.warning("Could not set speed: " + itemName);
			}
			break;

		case SET_DESIRED_SPEED:
			float speed = codec.readFloatTriple();
			if (stored != null) {
				// applyDesiredSpeed gets Float.NaN as its second speed, because only the desired
				// value is sent.
				listener.applyDesiredSpeed(stored, speed, Float.NaN);
			} else {
				logger.warning("Could not set speed: " + itemName);
			}
			break;

		case SET_DIRECTION:
			Direction2 direction = codec.readDirection();
			if (stored != null) {
				listener.setDirectionOf(stored, direction);
			} else {
				logger.warning("Could not set direction: " + itemName);
			}
			break;

		case SET_FUNCTION:
			int id = codec.readIntQuad();
			boolean active = codec.readBoolean();
			if (stored != null) {
				listener.setFunctionFlag(stored, id, active);
			} else {
				logger.warning("Could not set function: " + itemName);
			}
			break;

		case SET_FUNCTIONS:
			BitMask tracks = codec.readBitMask();
			if (stored != null) {
				listener.setGroupMask(stored, tracks);
			} else {
				logger.warning("Could not set functions: " + itemName);
			}
			break;

		case SET_PROPERTY:
			CarProperty prop = codec.readEnumByClass(CarProperty.class);
			Object propVal = codec.readValue((Ordered) prop);
			if (stored != null) {
				listener.setProperty(stored, prop, propVal);
			} else {
				logger.warning("Could not set '" + prop + "' of caromotive: " + itemName);
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove car: " + itemName);
			}
			break;

		case ADD:
			// add runs only when readCar returns a different object from the stored car.
			ControlledVehicle added = codec.readCar(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			// Entries are read as for locomotives: a name, an exists flag, data only when the flag
			// is set, then skipLine.
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<ControlledVehicle> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String locName = codec.readString();
					ControlledVehicle old = (ControlledVehicle) listener.get(locName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readCar(old, locName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Car '" + locName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case CONFIGURATION:
			Controller controller = codec.readControllerRef();
			Register con = codec.readProgrammingTarget();
			CvAction target = codec.readByteTarget();
			Identifier globalId = codec.hasRemaining() ? codec.readIdentifier() : Identifier.NONE;

			if (stored != null) {
				listener.process(stored, controller, globalId, con, target);
			} else {
				logger.warning("Could not configure car: " + itemName);
			}
			break;

		case START:
			// readDefaultable is given AUTOMATIC as its default argument, and its result is cast
			// to ControlType2 before the start request.
			ControlType2 routeControl = (ControlType2) codec.readDefaultable(ControlType2.AUTOMATIC);
			if (stored != null) {
				listener.requestStart(stored, routeControl);
			} else {
				logger.warning("Could not start car: " + itemName);
			}
			break;

		case STOP:
			if (stored != null) {
				listener.requestStop(stored);
			} else {
				logger.warning("Could not stop car: " + itemName);
			}
			break;

		case FINISH:
			if (stored != null) {
				listener.requestFinish(stored);
			} else {
				logger.warning("Could not finish car: " + itemName);
			}
			break;

		case SET_CONTROL:
			// SET_CONTROL reads its control type with readControlType and not with
			// readDefaultable, so the encoding differs from START.
			ControlType2 control = codec.readControlType();
			if (stored != null) {
				listener.requestControl(stored, control);
			} else {
				logger.warning("Could not set control type: " + itemName);
			}
			break;
		}
	}

	/**
	 * Accessories live in the feedbacks collection as TrackElement items. Unlike the vehicle
	 * handlers, SET_PROPERTY stops after a null property and reads no value.
	 */
	private void handleAccessory(ChangeKind kind) {
		String itemName = codec.readString();
		SignalListener3 listener = getModel().getFeedbacks();
		TrackElement stored = itemName != null ? (TrackElement) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			ConfigField prop = codec.readEnumByClass(ConfigField.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of accessory: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove accessory: " + itemName);
			}
			break;

		case ADD:
			// ADD passes null as the cache; only the SET case supplies one.
			TrackElement added = codec.readAccessory(stored, itemName, null);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<TrackElement> all = EmptyArrays.newList(setCount);
				// In a full SET, lookups go through a ModelCache built over the listener, and the
				// same cache is passed to readAccessory for every entry.
				ModelCache cache = new ModelCache(listener);
				for (int i = 0; i < setCount; i++) {
					String accessoryName = codec.readString();
					TrackElement old = (TrackElement) cache.lookup(accessoryName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readAccessory(old, accessoryName, cache));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Accessory '" + accessoryName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case CONFIGURATION:
			Controller controller = codec.readControllerRef();
			Register con = codec.readProgrammingTarget();
			CvAction target = codec.readByteTarget();
			Identifier globalId = codec.hasRemaining() ? codec.readIdentifier() : Identifier.NONE;

			if (stored != null) {
				listener.onSignalChange(stored, controller, globalId, con, target);
			} else {
				logger.warning("Could not configure accessory: " + itemName);
			}
			break;

		case SET_STATE:
			// A state is read first, then a state code, and both go to onStateRequest.
			State state = codec.readState();
			int key = codec.readStateCode();
			if (stored != null) {
				listener.onStateRequest(stored, state, key);
			} else {
				logger.warning("Could not set state: " + itemName);
			}
			break;

		case SET_RESERVATION:
			Reservation reservation = codec.readTrackTarget();

			if (stored != null) {
				// The reservation is passed to isAllowed with null as its third argument.
				listener.isAllowed(stored, reservation, null);
			} else {
				logger.warning("Could not set reservation: " + itemName);
			}
			break;
		}
	}

	/**
	 * Feedback items are RailItem objects in the vehicleSet collection. Beyond the usual property,
	 * remove, add and set cases, there are four state updates, each with its own payload.
	 */
	private void handleFeedback(ChangeKind kind) {
		String itemName = codec.readString();
		FeedbackListener listener = getModel().getVehicleSet();
		RailItem stored = itemName != null ? (RailItem) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			FeedbackProperty prop = codec.readEnumByClass(FeedbackProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of feedback: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove feedback: " + itemName);
			}
			break;

		case ADD:
			RailItem added = codec.readFeedback(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<RailItem> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String feedbackName = codec.readString();
					// In a full SET, each old feedback is looked up directly with listener.get; no
					// cache is used.
					RailItem old = (RailItem) listener.get(feedbackName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readFeedback(old, feedbackName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Feedback '" + feedbackName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_FEEDBACK_STATE:
			// A timed state is followed by a boolean that is passed as the third argument of
			// setOccupiedBy.
			TimedState occupied = codec.readTimedState();
			boolean temp = codec.readBoolean();
			if (stored != null) {
				listener.setOccupiedBy(stored, occupied, temp);
			} else {
				logger.warning("Could not set feedback state: " + itemName);
			}
			break;

		case SET_FEEDBACK_INFO:
			FeedbackList info = codec.readDetection();
			if (stored != null) {
				listener.setState(stored, info);
			} else {
				logger.warning("Could not set feedback info: " + itemName);
			}
			break;

		case SET_FEEDBACK_CURRENT:
			CurrentInfo currentInfo = codec.readCurrentInfo();
			if (stored != null) {
				listener.setValue(stored, currentInfo);
			} else {
				logger.warning("Could not set feedback current: " + itemName);
			}
			break;

		case SET_FEEDBACK_WIRED:
			// The single boolean is passed to setOccupied for the wired state.
			boolean isOnline = codec.readBoolean();
			if (stored != null) {
				listener.setOccupied(stored, isOnline);
			} else {
				logger.warning("Could not set feedback wired: " + itemName);
			}
			break;
		}
	}

	/**
	 * Lanes are Turnout items in the lights collection. A full SET resolves names through a
	 * TrainGroupCache built from the listener.
	 */
	private void handleLane(ChangeKind kind) {
		String itemName = codec.readString();
		RouteListener2 listener = getModel().getLights();
		Turnout stored = itemName != null ? (Turnout) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			LaneProperty prop = codec.readEnumByClass(LaneProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of lane: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove lane: " + itemName);
			}
			break;

		case ADD:
			// ADD decodes without a cache by passing null, while SET passes its TrainGroupCache.
			Turnout added = codec.readLane(stored, itemName, null);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				TrainGroupCache cache = TrainGroupCache.of(listener);
				List<Turnout> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String turnoutName = codec.readString();
					Turnout old = (Turnout) cache.lookup(turnoutName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readLane(old, turnoutName, cache));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Lane '" + turnoutName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_LANE_CARS:
			// The car positions are decoded into a Route and handed to onRouteReleased; the wait
			// commands in the next case go to onRouteUpdated.
			Route carPath = codec.readCarPositions();
			if (stored != null) {
				listener.onRouteReleased(stored, carPath);
			} else {
				logger.warning("Could not change cars for lane: " + itemName);
			}
			break;

		case SET_LANE_WAITS:
			CarPositionList waitPath = codec.readCarCommands();
			if (stored != null) {
				listener.onRouteUpdated(stored, waitPath);
			} else {
				logger.warning("Could not change waits for lane: " + itemName);
			}
			break;
		}
	}

	/**
	 * Intersections are InterfaceConfig items in the speeds collection. Besides the usual
	 * property, remove, add and set cases, there is a state change.
	 */
	private void handleIntersection(ChangeKind kind) {
		String itemName = codec.readString();
		SignalListener2 listener = getModel().getSpeeds();
		InterfaceConfig stored = itemName != null ? (InterfaceConfig) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			InterfaceProperty prop = codec.readEnumByClass(InterfaceProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of intersection: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove intersection: " + itemName);
			}
			break;

		case ADD:
			InterfaceConfig added = codec.readIntersection(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<InterfaceConfig> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String intersectionName = codec.readString();
					InterfaceConfig old = (InterfaceConfig) listener.get(intersectionName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readIntersection(old, intersectionName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Intersection '" + intersectionName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_STATE:
			// UNKNOWN is the default argument for the decoded intersection state, and the state is
			// named in the warning when the intersection is missing.
			IntersectionState intersectionState = (IntersectionState) codec.readDefaultable(IntersectionState.UNKNOWN);
			if (stored != null) {
				listener.setState(stored, intersectionState);
			} else {
				logger.warning("Could not change to state '" + intersectionState + "' of intersection: " + itemName);
			}
			break;
		}
	}

	/**
	 * Blocks are Block2 items in the track set. Trains named in block payloads are resolved
	 * separately in the cars collection.
	 */
	private void handleBlock(ChangeKind kind) {
		String itemName = codec.readString();
		JunctionController listener = getModel().getTrackSet();
		Block2 stored = itemName != null ? (Block2) listener.get(itemName) : null;
		switch (kind) {
		case SET_TRAIN:
			// Both the block and the named train must exist before attach is called. Each missing
			// one gets its own warning.
			String trainName = codec.readString();
			if (stored != null) {
				Train2 train = trainName != null ? (Train2) getModel().getCars().get(trainName) : null;
				if (train != null) {
					listener.attach(stored, train);
				} else {
					logger.warning("Could not split train: " + trainName);
				}
			} else {
				logger.warning("Could not split trains in block: " + itemName);
			}
			break;

		case SET_PROPERTY:
			ElementProperty prop = codec.readEnumByClass(ElementProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of block: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove block: " + itemName);
			}
			break;

		case ADD:
			Block2 added = codec.readBlock(stored, itemName, null);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				// As for lanes, a full SET resolves block names and decodes entries through a
				// TrainGroupCache over the listener.
				TrainGroupCache cache = TrainGroupCache.of(listener);
				List<Block2> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String blockName = codec.readString();
					Block2 old = (Block2) cache.lookup(blockName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readBlock(old, blockName, cache));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Block" + blockName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_BLOCK_WAITS:
			// The decoded train commands go to setSpeedRule.
			TrainEndpointSet waits = codec.readTrainCommands();
			if (stored != null) {
				listener.setSpeedRule(stored, waits);
			} else {
				logger.warning("Could not set block wait of block: " + itemName);
			}
			break;

		case SET_BLOCK_WIRED:
			boolean isOnline = codec.readBoolean();
			if (stored != null) {
				listener.setEnabled(stored, isOnline);
			} else {
				logger.warning("Could not set wired state of block: " + itemName);
			}
			break;

		case SET_BLOCK_BOOSTER_STATE:
			// Direction.NONE is the default argument for the booster mode.
			Direction boosterMode = (Direction) codec.readDefaultable(Direction.NONE);
			if (stored != null) {
				listener.setMode(stored, boosterMode);
			} else {
				logger.warning("Could not set booster status of block: " + itemName);
			}
			break;

		case SET_BLOCK_TRAINS:
			// The decoded active train set goes to setLimit.
			ActiveTrainSet trains = codec.readBlockTrains();
			if (stored != null) {
				listener.setLimit(stored, trains);
			} else {
				logger.warning("Could not set trains of block: " + itemName);
			}
			break;

		case ADD_BLOCK_RESERVATION_PREV:
		case ADD_BLOCK_RESERVATION_NEXT:
			if (stored != null) {
				// The flag is true only for the NEXT kind. For example, ADD_BLOCK_RESERVATION_NEXT
				// passes true and ADD_BLOCK_RESERVATION_PREV passes false.
				listener.setReversed(stored, kind == ChangeKind.ADD_BLOCK_RESERVATION_NEXT);
			} else {
				logger.warning("Could not add reservation block: " + itemName);
			}
			break;

		case ADD_BLOCK_RELEASE_PREV:
		case ADD_BLOCK_RELEASE_NEXT:
			if (stored != null) {
				// Here the flag is true only for the PREV kind. ADD_BLOCK_RELEASE_PREV passes true
				// and ADD_BLOCK_RELEASE_NEXT passes false.
				listener.setLocked(stored, kind == ChangeKind.ADD_BLOCK_RELEASE_PREV);
			} else {
				logger.warning("Could not add release block: " + itemName);
			}
			break;

		case RELEASE_TRACK_ROUTE_ITEMS:
			String trainName1 = codec.readString();
			if (stored != null) {
				// Only the block is checked. The train may be null, from a null or unknown name,
				// and detach is called with it either way.
				Train2 train = trainName1 != null ? (Train2) getModel().getCars().get(trainName1) : null;
				listener.detach(stored, train);
			} else {
				logger.warning("Could not remove track route items block: " + itemName);
			}
			break;

		case SPLIT_TRAIN:
			String trainName2 = codec.readString();
			// A train name is followed by a variable-length offset. The split needs both the block
			// and the train to resolve.
			int blockOfs = codec.readVarInt();
			if (stored != null) {
				Train2 train = trainName2 != null ? (Train2) getModel().getCars().get(trainName2) : null;
				if (train != null) {
					listener.splitAt(stored, train, blockOfs);
				} else {
					logger.warning("Could not split train: " + trainName2);
				}
			} else {
				logger.warning("Could not split trains in block: " + itemName);
			}
			break;

		case JOIN_TRAIN:
			String trainName3 = codec.readString();
			String altTrainName = codec.readString();
			if (stored != null) {
				// The second train may be null; only the first train and the block are required
				// before join is called.
				Train2 train = trainName3 != null ? (Train2) getModel().getCars().get(trainName3) : null;
				Train2 altTrain = altTrainName != null ? (Train2) getModel().getCars().get(altTrainName) : null;
				if (train != null) {
					listener.join(stored, train, altTrain);
				} else {
					logger.warning("Could not join train '" + trainName3 + "' with train '" + altTrainName + "'");
				}
			} else {
				logger.warning("Could not join trains in block: " + itemName);
			}
			break;
		}
	}

	/**
	 * Stations are StationData items in the scales collection. A full SET uses a StationCache for
	 * lookups and decoding.
	 */
	private void handleStation(ChangeKind kind) {
		String itemName = codec.readString();
		SegmentListener listener = getModel().getScales();
		StationData stored = itemName != null ? (StationData) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			StationField prop = codec.readEnumByClass(StationField.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of station: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove station: " + itemName);
			}
			break;

		case ADD:
			StationData added = codec.readStation(stored, itemName, null);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				StationCache cache = new StationCache(listener);
				List<StationData> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String sectionName = codec.readString();
					StationData old = (StationData) cache.lookup(sectionName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readStation(old, sectionName, cache));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Station '" + sectionName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_STATE:
			// UNKNOWN is the default argument for the decoded station state, which goes to
			// onSegmentChanged.
			StationState2 sectionState = (StationState2) codec.readDefaultable(StationState2.UNKNOWN);
			if (stored != null) {
				listener.onSegmentChanged(stored, sectionState);
			} else {
				logger.warning("Could not change to state '" + sectionState + "' of station: " + itemName);
			}
			break;
		}
	}

	/**
	 * Track routes are SwitchingRoute items in the accessories collection. A full SET looks each
	 * old route up directly with listener.get.
	 */
	private void handleTrackRoute(ChangeKind kind) {
		String itemName = codec.readString();
		BlockListener3 listener = getModel().getAccessories();
		SwitchingRoute stored = itemName != null ? (SwitchingRoute) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			RouteProperty prop = codec.readEnumByClass(RouteProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of trackRoute: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove trackRoute: " + itemName);
			}
			break;

		case ADD:
			SwitchingRoute added = codec.readTrackRoute(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<SwitchingRoute> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String routeName = codec.readString();
					SwitchingRoute old = (SwitchingRoute) listener.get(routeName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readTrackRoute(old, routeName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Track route '" + routeName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_TRACK_ROUTE:
			// OFF is the default argument. The state is set directly on the route object through
			// setPrimary, not through the listener.
			TrackRouteState routeState = (TrackRouteState) codec.readDefaultable(TrackRouteState.OFF);
			if (stored != null) {
				stored.setPrimary(routeState);
			} else {
				logger.warning("Could not set state of track route: " + itemName);
			}
			break;
		}
	}

	/**
	 * Trains are Train2 items in the cars collection. The cases cover speed, direction,
	 * properties, list changes, start and stop requests, block reservations and routing.
	 */
	private void handleTrain(ChangeKind kind) {
		String itemName = codec.readString();
		TrainListener listener = getModel().getCars();
		Train2 stored = itemName != null ? (Train2) listener.get(itemName) : null;
		switch (kind) {
		case SET_DESIRED_SPEED:
			float speed = codec.readFloatTriple();
			if (stored != null) {
				// The train's desired speed goes to onTrainMoved with Float.NaN as the second
				// speed.
				listener.onTrainMoved(stored, speed, Float.NaN);
			} else {
				logger.warning("Could not set speed: " + itemName);
			}
			break;

		case SET_DIRECTION:
			Direction2 direction = codec.readDirection();
			if (stored != null) {
				listener.onTrainAssigned(stored, direction);
			} else {
				logger.warning("Could not set direction: " + itemName);
			}
			break;

		case SET_PROPERTY:
			TrainProperty2 prop = codec.readEnumByClass(TrainProperty2.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of train: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove train: " + itemName);
			}
			break;

		case ADD:
			Train2 added = codec.readTrain(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<Train2> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String lengthName = codec.readString();
					Train2 old = (Train2) listener.get(lengthName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readTrain(old, lengthName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Train '" + lengthName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case START:
			// AUTOMATIC is the default argument for the control type that is passed to
			// onTrainLeft.
			ControlType2 routeControl = (ControlType2) codec.readDefaultable(ControlType2.AUTOMATIC);
			if (stored != null) {
				listener.onTrainLeft(stored, routeControl);
			} else {
				logger.warning("Could not start train: " + itemName);
			}
			break;

		case STOP:
			if (stored != null) {
				listener.onTrainDerailed(stored);
			} else {
				logger.warning("Could not stop train: " + itemName);
			}
			break;

		case FINISH:
			if (stored != null) {
				listener.onTrainReversed(stored);
			} else {
				logger.warning("Could not finish train: " + itemName);
			}
			break;

		case SET_CONTROL:
			ControlType2 control = codec.readControlType();
			if (stored != null) {
				listener.onTrainEntered(stored, control);
			} else {
				logger.warning("Could not set control type: " + itemName);
			}
			break;

		case ADD_RESERVATION:
			// Each of the block-change cases reads a block name, resolved through readBlock, and
			// then an occupancy side. It calls onTrainPlatformReached with the BlockChangeType of
			// the same name; the block may be null when its name is null.
			Block2 blockToReserve = readBlock();
			TrackSide sideToReserve = codec.readOccupancy();
			if (stored != null) {
				listener.onTrainPlatformReached(stored, BlockChangeType.ADD_RESERVATION, blockToReserve, sideToReserve);
			} else {
				logger.warning("Could not add reservation train: " + itemName);
			}
			break;

		case ADD_RELEASE:
			Block2 blockToRelease = readBlock();
			TrackSide sideToRelease = codec.readOccupancy();
			if (stored != null) {
				listener.onTrainPlatformReached(stored, BlockChangeType.ADD_RELEASE, blockToRelease, sideToRelease);
			} else {
				logger.warning("Could not add release train: " + itemName);
			}
			break;

		case REMOVE_RESERVATION:
			Block2 reservedBlock = readBlock();
			TrackSide reservedSide = codec.readOccupancy();
			if (stored != null) {
				listener.onTrainPlatformReached(stored, BlockChangeType.REMOVE_RESERVATION, reservedBlock, reservedSide);
			} else {
				logger.warning("Could not remove reservation train: " + itemName);
			}
			break;

		case REMOVE_RELEASE:
			Block2 releasedBlock = readBlock();
			TrackSide releasedSide = codec.readOccupancy();
			if (stored != null) {
				listener.onTrainPlatformReached(stored, BlockChangeType.REMOVE_RELEASE, releasedBlock, releasedSide);
			} else {
				logger.warning("Could not remove release train: " + itemName);
			}
			break;

		case REMOVE_BLOCK:
			Block2 removedBlock = readBlock();
			TrackSide removedSide = codec.readOccupancy();
			if (stored != null) {
				listener.onTrainPlatformReached(stored, BlockChangeType.REMOVE_BLOCK, removedBlock, removedSide);
			} else {
				logger.warning("Could not remove block train: " + itemName);
			}
			break;

		case SET_TO:
			Block2 targetBlock = readBlock();
			TrackSide targetSide = codec.readOccupancy();
			if (stored != null) {
				listener.onTrainPlatformReached(stored, BlockChangeType.SET_TO, targetBlock, targetSide);
			} else {
				logger.warning("Could not set train: " + itemName);
			}
			break;

		case ROUTE_TO:
			// The fields are read in a fixed order: target name, side, then wait position,
			// control, route mode and block state, each with its own default argument. A route
			// needs both the train and a non-null target name.
			String routeTarget = codec.readString();
			TrackSide routeSide = codec.readOccupancy();
			WaitPosition waitPosition = (WaitPosition) codec.readDefaultable(WaitPosition.DEFAULT);
			ControlType2 contr = (ControlType2) codec.readDefaultable(ControlType2.AUTOMATIC);
			RouteMode rt = (RouteMode) codec.readDefaultable(RouteMode.DEPENDENT);
			BlockState2 bstate = (BlockState2) codec.readDefaultable(BlockState2.NONE);
			if (stored != null && routeTarget != null) {
				// a specific side routes to a block, otherwise the name is a station
				if (routeSide.isSpecific()) {
					// The target is resolved in the track set and paired with the side in a
					// BlockFacing, with the wait position, control, route mode and block state
					// passed along.
					BlockFacing facing = new BlockFacing((Block2) getModel().getTrackSet().get(routeTarget), routeSide);
					listener.canTrainProceed(stored, facing, waitPosition, contr, rt, bstate);
				} else {
					// For a station target only the control type is passed on; the wait position,
					// route mode and block state read above are not used.
					listener.canTrainOccupy(stored, (StationData) getModel().getScales().get(routeTarget), contr);
				}
			} else {
				logger.warning("Could not route train: " + itemName);
			}
			break;

		case SET_BLOCK_DIRECTION:
			if (stored != null) {
				// SET_BLOCK_DIRECTION carries no payload after the train name.
				listener.onTrainStopped(stored);
			} else {
				logger.warning("Could not set direction: " + itemName);
			}
			break;

		case SET_BLOCKS:
			// The decoded block reservation goes to onTrainLengthChanged.
			LayoutBlockReservation meas = codec.readMeasurements();
			if (stored != null) {
				listener.onTrainLengthChanged(stored, meas);
			} else {
				logger.warning("Could not set blocks of train: " + itemName);
			}
			break;
		}
	}

	/**
	 * Train types are TrainType2 items in the switches collection. Only property, remove, add and
	 * full-set changes are handled.
	 */
	private void handleTrainType(ChangeKind kind) {
		String itemName = codec.readString();
		TrackAdapterListener listener = getModel().getSwitches();
		TrainType2 stored = itemName != null ? (TrainType2) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			TrainTypeProperty prop = codec.readEnumByClass(TrainTypeProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of trainType: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove trainType: " + itemName);
			}
			break;

		case ADD:
			// add runs only when readTrainType returns an object other than the stored type.
			TrainType2 added = codec.readTrainType(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<TrainType2> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String lengthName = codec.readString();
					TrainType2 old = (TrainType2) listener.get(lengthName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readTrainType(old, lengthName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Train type '" + lengthName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;
		}
	}

	/**
	 * Train routes are Train items in the tracks collection. Only property, remove, add and
	 * full-set changes are handled.
	 */
	private void handleTrainRoute(ChangeKind kind) {
		String itemName = codec.readString();
		ExtendedTrainListener listener = getModel().getTracks();
		Train stored = itemName != null ? (Train) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			TrainProperty prop = codec.readEnumByClass(TrainProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of trainRoute: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove trainRoute: " + itemName);
			}
			break;

		case ADD:
			Train added = codec.readTrainRoute(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<Train> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String sectionName = codec.readString();
					Train old = (Train) listener.get(sectionName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readTrainRoute(old, sectionName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Train route '" + sectionName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;
		}
	}

	/**
	 * Car routes are CarRoute items in the functions collection, handled with the same four change
	 * kinds as train routes.
	 */
	private void handleCarRoute(ChangeKind kind) {
		String itemName = codec.readString();
		RouteSignalHandler listener = getModel().getFunctions();
		CarRoute stored = itemName != null ? (CarRoute) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			CarProperty2 prop = codec.readEnumByClass(CarProperty2.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of carRoute: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove carRoute: " + itemName);
			}
			break;

		case ADD:
			CarRoute added = codec.readCarRoute(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<CarRoute> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String sectionName = codec.readString();
					CarRoute old = (CarRoute) listener.get(sectionName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readCarRoute(old, sectionName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Car route '" + sectionName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;
		}
	}

	/**
	 * Actions are ActionElement items in the alarms collection. A full SET uses an ActionCache,
	 * and START, STOP and FINISH act on the action object itself.
	 */
	private void handleAction(ChangeKind kind) {
		String itemName = codec.readString();
		SpeedListener listener = getModel().getAlarms();
		ActionElement stored = itemName != null ? (ActionElement) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			ItemProperty prop = codec.readEnumByClass(ItemProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of action: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove action: " + itemName);
			}
			break;

		case ADD:
			ActionElement added = codec.readAction(stored, itemName, null);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				ActionCache cache = new ActionCache(listener);
				List<ActionElement> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String sectionName = codec.readString();
					ActionElement old = (ActionElement) cache.lookup(sectionName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readAction(old, sectionName, cache));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Event action '" + sectionName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case START:
			if (stored != null) {
				// The item that triggers the action is read only when the action exists, so an
				// unknown action leaves that part of the payload unread.
				stored.trigger(codec.readAnyItem());
			} else {
				logger.warning("Could not start action: " + itemName);
			}
			break;

		case STOP:
			if (stored != null) {
				stored.cancel(codec.readAnyItem());
			} else {
				logger.warning("Could not stop action: " + itemName);
			}
			break;

		case FINISH:
			if (stored != null) {
				// FINISH carries no payload and cancels every run of the action.
				stored.cancelAll();
			} else {
				logger.warning("Could not stop all for action: " + itemName);
			}
			break;
		}
	}

	/**
	 * Boosters are Accessory items in the boosters collection. A state and a diagnostics listener
	 * can be set besides the usual changes.
	 */
	private void handleBooster(ChangeKind kind) {
		String itemName = codec.readString();
		TrackListener listener = getModel().getBoosters();
		Accessory stored = itemName != null ? (Accessory) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			AccessoryProperty prop = codec.readEnumByClass(AccessoryProperty.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of booster: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove booster: " + itemName);
			}
			break;

		case ADD:
			Accessory added = codec.readBooster(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			if (setCount > 0) {
				List<Accessory> all = EmptyArrays.newList(setCount);
				for (int i = 0; i < setCount; i++) {
					String sectionName = codec.readString();
					Accessory old = (Accessory) listener.get(sectionName);
					boolean exists = codec.readBoolean();
					if (exists) {
						all.add(codec.readBooster(old, sectionName));
					} else if (old != null) {
						all.add(old);
					} else {
						logger.warning("Booster '" + sectionName + "' not available on server");
					}
					codec.skipLine();
				}
				listener.setAll(all);
			} else {
				listener.clear();
			}
			break;

		case SET_BOOSTER_STATE:
			// UNKNOWN is the default argument for the booster state, and the state is named in the
			// warning when the booster is missing.
			ControlAction boosterState = (ControlAction) codec.readDefaultable(ControlAction.UNKNOWN);
			if (stored != null) {
				listener.setState(stored, boosterState);
			} else {
				logger.warning("Could not set state '" + boosterState + "' of booster: " + itemName);
			}
			break;

		case SET_BOOSTER_DIAGNOSTICS:
			// The decoded diagnostics listener is attached to the booster through setListener.
			Listener diag = codec.readBoosterListener();
			if (stored != null) {
				listener.setListener(stored, diag);
			} else {
				logger.warning("Could not set diagnostics '" + diag + "' of booster: " + itemName);
			}
			break;
		}
	}

	/**
	 * Interfaces are Controller items in the devices collection. The last three cases find a
	 * layout or feedback grid inside the interface by identifier before notifying.
	 */
	private void handleInterface(ChangeKind kind) {
		String itemName = codec.readString();
		TrackEventListener listener = getModel().getDevices();
		Controller stored = itemName != null ? (Controller) listener.get(itemName) : null;
		switch (kind) {
		case SET_PROPERTY:
			ControlAttribute prop = codec.readEnumByClass(ControlAttribute.class);
			if (prop != null) {
				Object propVal = codec.readValue((Ordered) prop);
				if (stored != null) {
					listener.setProperty(stored, prop, propVal);
				} else {
					logger.warning("Could not set '" + prop + "' of interface: " + itemName);
				}
			}
			break;

		case REMOVE:
			if (stored != null) {
				listener.remove(stored);
			} else {
				logger.warning("Could not remove interface: " + itemName);
			}
			break;

		case ADD:
			Controller added = codec.readController(stored, itemName);
			if (stored != added) {
				listener.add(added);
			}
			break;

		case SET:
			int setCount = codec.readVarInt();
			// Unlike the other full-set handlers, there is no count check here. A count of zero
			// builds an empty list and passes it to setAll rather than calling clear.
			List<Controller> all = EmptyArrays.newList(setCount);
			for (int i = 0; i < setCount; i++) {
				String sectionName = codec.readString();
				Controller old = (Controller) listener.get(sectionName);
				boolean exists = codec.readBoolean();
				if (exists) {
					all.add(codec.readController(old, sectionName));
				} else if (old != null) {
					all.add(old);
				} else {
					logger.warning("Interface '" + sectionName + "' not available on server");
				}
				codec.skipLine();
			}
			listener.setAll(all);
			break;

		case SET_INTERFACE_STATUS:
			ControlAction powerState = (ControlAction) codec.readDefaultable(ControlAction.UNKNOWN);
			if (stored != null) {
				listener.notifyStateChanged(stored, powerState);
			} else {
				logger.warning("Could not set status '" + powerState + "' of interface: " + itemName);
			}
			break;

		case SET_INTERFACE_REFRESH:
			if (stored != null) {
				// A refresh carries no payload after the name and is reported through
				// notifyRemoved.
				listener.notifyRemoved(stored);
			} else {
				logger.warning("Could not refresh interface: " + itemName);
			}
			break;

		case IDENTIFY:
			// An identifier is followed by a boolean, and both go to notifyPositionChanged.
			Identifier id = codec.readIdentifier();
			boolean subid = codec.readBoolean();
			if (stored != null) {
				listener.notifyPositionChanged(stored, id, subid);
			} else {
				logger.warning("Could not identify '" + id + "' of interface: " + itemName);
			}
			break;

		case SET_ACCESSORY:
			// All four fields are read before any lookup. The layout is found with findLayout on
			// the interface, and a missing interface or layout gives the same warning.
			Identifier accId = codec.readIdentifier();
			int sub = codec.readVarInt();
			AccessoryColor accState = (AccessoryColor) codec.readDefaultable(AccessoryColor.NONE);
			boolean asking = codec.readBoolean();
			AccessoryStore accStore = stored != null ? stored.findLayout(accId) : null;
			if (accStore != null) {
				listener.notifyConnected(accStore, sub, accState, asking);
			} else {
				logger.warning("No accessory change for interface: " + itemName);
			}
			break;

		case SET_ASPECT:
			Identifier aspectId = codec.readIdentifier();
			int aspectSub = codec.readVarInt();
			// The aspect arrives as a variable-length integer and is converted with
			// Block.fromValue.
			Block aspect = Block.fromValue(codec.readVarInt());
			AccessoryStore aspectStore = stored != null ? stored.findLayout(aspectId) : null;
			if (aspectStore != null) {
				listener.notifyAttached(aspectStore, aspectSub, aspect);
			} else {
				logger.warning("No accessory aspect change for interface: " + itemName);
			}
			break;

		case SET_FEEDBACK:
			Identifier fbId = codec.readIdentifier();
			int fsub = codec.readVarInt();
			TimedState fstate = codec.readTimedState();
			// The feedback grid for the identifier comes from the interface; the sub index and
			// timed state are then passed with it.
			FeedbackGrid fgrid = stored != null ? stored.getFeedbacksFor(fbId) : null;
			if (fgrid != null) {
				listener.notifyTerminal(fgrid, fsub, fstate);
			} else {
				logger.warning("No feedback change for interface: " + itemName);
			}
			break;
		}
	}

	/**
	 * File requests carry no item name; each starts with a file location. LOAD and STORE answer
	 * through the session, and DIR answers with a listing.
	 */
	private void handleFiles(ChangeKind kind) {
		ProjectStore projectStore = getModel().getProjectStore();
		switch (kind) {
		case OPEN:
			FileLocation readId = codec.readIdentity();
			// OPEN registers the location's key in the project store, and SAVE below unregisters
			// it; neither sends a reply.
			projectStore.registerKey(readId);
			break;

		case SAVE:
			FileLocation saveId = codec.readIdentity();
			projectStore.unregisterKey(saveId);
			break;

		case LOAD:
			FileLocation id = codec.readIdentity();
			byte[] data = projectStore.readBytes(id);
			// The bytes read for the location are sent back to the client with kind LOAD.
			session.sendFileData(id, ChangeKind.LOAD, data);
			break;

		case STORE:
			FileLocation storeId = codec.readIdentity();
			projectStore.writeIfChanged(storeId, codec.readByteArray());
			// After the bytes are written, a STORE reply with null data is sent to acknowledge the
			// request.
			session.sendFileData(storeId, ChangeKind.STORE, null);
			break;

		case DIR:
			FileLocation listId = codec.readIdentity();
			// The location is mapped to a file by the project store, and the names read from it
			// are sent back as a directory listing.
			ImmutableList<String> subNames = LayoutFileHandler.readFile(projectStore.getFileFor(listId));
			session.sendFileDir(listId, subNames);
			break;
		}
	}

	/**
	 * Each port query reads one selection flag, asks the switchable for the matching list, and
	 * sends the flag back with the result.
	 */
	private void handlePorts(ChangeKind kind) {
		Switchable providable = getModel().getSwitchable();
		switch (kind) {
		case SERIAL:
			boolean readSerialSelection = codec.readBoolean();
			ImmutableList<String> serials = providable.getIndication(readSerialSelection);
			session.sendSerialPorts(readSerialSelection, serials);
			break;

		case NETWORK_INTF:
			boolean readNetworkSelection = codec.readBoolean();
			ImmutableList<String> networkIntfs = providable.getRoute(readNetworkSelection);
			session.sendNetworkPorts(readNetworkSelection, networkIntfs);
			break;

		case SOUND:
			boolean readSoundSelection = codec.readBoolean();
			ImmutableList<String> sounds = providable.getAlternative(readSoundSelection);
			session.sendSoundPorts(readSoundSelection, sounds);
			break;
		}
	}

	/**
	 * Time changes carry no item name. PAUSE sets the enabled flag, SET_TIME sets the count, and
	 * SET_CONFIG sets the counter configuration.
	 */
	private void handleTime(ChangeKind kind) {
		TimeSettings settings = getModel().getTimeSettings();
		switch (kind) {
		case PAUSE:
			settings.setEnabled(codec.readBoolean());
			break;
		case SET_TIME:
			settings.setCount(codec.readInt());
			break;
		case SET_CONFIG:
			settings.setTimeConfig(codec.readCounter());
			break;
		}
	}

	/**
	 * Always reads both the controller and the port number, so the payload is used up in the same
	 * way when the controller is null. The device is found by that port among the controller's
	 * measurement devices.
	 */
	private DeviceInfo readDevice() {
		Controller controller = codec.readControllerRef();
		int controllerPort = codec.readInt();
		return controller != null ? controller.getMeasurementDevices().findById(controllerPort) : null;
	}

	private void handleMeasurements(ChangeKind kind) {
		SpeedDeviceController controller = getModel().getBlockController();
		DeviceInfo device;
		switch (kind) {
		case SET_PROPERTY:
			// Java evaluates arguments from left to right, so the vehicle type is decoded before
			// the measurement source; swapping them would misread the payload.
			controller.setMeasurement((VehicleType2) codec.readDefaultable(VehicleType2.UNKNOWN), codec.readMeasurementSource());
			break;
		case STOP:
			device = readDevice();
			if (device != null) {
				controller.removeDevice(device);
			} else {
				logger.warning("Could not stop device");
			}
			break;
		case SET_CONFIG:
			device = readDevice();
			if (device != null) {
				controller.addDevice(device);
			} else {
				logger.warning("Could not config device");
			}
			break;

		case SET_INFO:
			device = readDevice();
			if (device != null) {
				// The short is read before the string because of left-to-right evaluation. Both
				// are read only when the device was found.
				controller.addDevice(device, codec.readShort(), codec.readString());
			} else {
				logger.warning("Could not set text for device");
			}
			break;
		}
	}

	/**
	 * Control changes carry no item name. Each reads one boolean for the pause or mute state of
	 * the model.
	 */
	private void handleControl(ChangeKind kind) {
		AbstractController model = getModel();
		switch (kind) {
		case PAUSE:
			model.setPaused(codec.readBoolean());
			break;
		case SET_SOUND_MUTED:
			model.setMuted(codec.readBoolean());
			break;
		}
	}

	/**
	 * Only SET_PROPERTY is handled. A null setting reads no value and applies nothing.
	 */
	private void handleSettings(ChangeKind kind) {
		// the item name is read but not used for settings
		codec.readString();
		AbstractController model = getModel();
		switch (kind) {
		case SET_PROPERTY:
			TrainSetting prop = codec.readEnumByClass(TrainSetting.class);
			if (prop != null) {
				Object value = codec.readValue((Ordered) prop);
				model.applySetting(prop, value);
			}
			break;
		}
	}

	/**
	 * Only kind NONE is handled. It records the client's network info, passes it to the session,
	 * and has the model fire its add listeners.
	 */
	private void handleNetwork(ChangeKind kind) {
		switch (kind) {
		case NONE:
			// The field is assigned before onConnected, so getInfo and reportError already see the
			// client's info during and after that call.
			connection = codec.readNetwork();
			session.onConnected(connection);
			this.getModel().fireAddListeners();
			break;
		}
	}

	@SneakyThrows
	public void readBoards(ChangeKind kind) {
		switch (kind) {
		case NONE:
			// With kind NONE the layout XML is sent as one string in the payload.
			parseBoards(new StringReader(codec.readString()));
			break;

		case COMPRESSED:
			// With kind COMPRESSED the payload is a byte sequence that InflaterInputStream
			// decompresses as zlib data. The text is decoded with Encodings.CHARSET, and the
			// stream is closed in finally even when parsing fails.
			ByteSequence layout = codec.readByteArrayStream();
			InflaterInputStream inflate = new InflaterInputStream(layout.openStream());
			try {
				parseBoards(new InputStreamReader(inflate, Encodings.CHARSET));
			} finally {
				inflate.close();
			}
			break;

		default:
			break;
		}
	}

	@SneakyThrows
	public void parseBoards(Reader reader) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);

		try {
			// the layout comes from a network client, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// A new factory and parser are created for each layout, so no parser state is shared
			// between calls.
			SAXParser saxParser = factory.newSAXParser();

			XMLReader xr = saxParser.getXMLReader();

			// The handler gets the model directly, so the layout is applied to the model as the
			// XML is parsed.
			BoardsHandler handler = new BoardsHandler(getModel());

			xr.setContentHandler(handler);

			xr.parse(new InputSource(reader));

			logger.fine("Boards parsed on server");
		} catch (SAXException ex) {
			// SAXException also covers the exceptions setFeature throws for an unrecognized or
			// unsupported feature; in that case nothing is parsed. The trace is printed to
			// standard error and the message goes to the model.
			ex.printStackTrace();
			reportError(ex);
		} catch (ParserConfigurationException ex) {
			// A parser that cannot be configured is handled the same way: printed, then reported
			// with the client's name when it is known.
			ex.printStackTrace();
			reportError(ex);
		}
	}

	/**
	 * Sends the exception's localized message to the model. It is prefixed with the client's name
	 * and a colon when known, so a client named north-panel gives "north-panel: " followed by the
	 * message.
	 */
	private void reportError(Exception ex) {
		// The client's name is known only after its NETWORK introduction.
		ServerInfo info = connection;
		getModel().reportError((info != null ? info.getName() + ": " : "") + ex.getLocalizedMessage());
	}
}
