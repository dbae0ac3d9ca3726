/*
 * Serves one client socket on the server side. It decodes each incoming request and applies it to
 * the controller's registries, while outgoing updates are queued on a writer. The constructor
 * opens buffered streams, lets a ClientHandler send the network description, and starts a
 * TaskRunner whose ClientLoop calls receiveNext repeatedly. Each message is opened on the shared
 * decoder, whose node type and event type pick a handler; the handler reads a name, looks the
 * object up, reads the event's payload in a fixed order and calls the matching listener, or logs a
 * warning when the object is not found. Reading and teardown both lock on that decoder, and
 * refresh removes the connection, signals closure and closes the socket.
 */
package nl.gallafen.train.layout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.io.MessageWriter;
import nl.gallafen.io.SocketEndpoints;
import nl.gallafen.thread.TaskRunner;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.SettingType;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.decode.MessageStreamReader;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.decode.TrainDataReader;
import nl.gallafen.train.decode.TrainMessage;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.Described;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.model.LocoWaitPeriod;

/**
 * Handles one connected client.
 */
public final class ClientConnection2 implements SocketEndpoints, Described {
	private static Logger logger = Logger.getLogger(ClientConnection2.class.getName());

	private final TrainServer server;
	/**
	 * Time of construction in milliseconds, returned by getId, so two connections created in the
	 * same millisecond report the same id.
	 */
	private final long connectedAt;
	/**
	 * Textual peer address, taken once in the constructor; getName falls back to it until the
	 * client has sent a non-empty name.
	 */
	private final String remoteHost;
	/**
	 * Null until the client's NETWORK message with event NONE arrives; it is written on the reader
	 * thread in handleNetwork and read from other threads through getName and getAddress, hence
	 * volatile.
	 */
	private volatile HostInfo clientInfo;

	private final Socket socket;     // the connected socket
	/**
	 * Holds the message opened by handleMessage and is read field by field, so receiveNext and
	 * refresh serialize all use by locking on this object.
	 */
	private final TrainDataReader decoder;    // decodes the incoming messages
	/**
	 * The server's buffer pool; its context is also handed to the decoder, and the dispatcher is
	 * built on it.
	 */
	private final ItemWriter protocol;
	/**
	 * A ClientHandler, whose dispatch routes messages back into handleMessage.
	 */
	private final ClientUpdater dispatcher;
	private final MessageStreamReader reader; // message reader to get data
	private final MessageWriter writer;      // message writer to send data
	private final TaskRunner worker;    // thread for client handling

	/**
	 * Creates a new client connection over the indicated socket.
	 *
	 * @param server the parent server
	 * @param socket the client socket
	 * @throws IOException if the socket streams could not be opened
	 */
	public ClientConnection2(TrainServer server, Socket socket) throws IOException {
		// Local copy only needed to build the decoder; later code fetches the host again through
		// getController.
		Controller controller = server.getHost();

		this.server = server;
		this.connectedAt = System.currentTimeMillis();
		this.socket = socket;
		this.protocol = server.getBufferPool();
		this.decoder = new TrainDataReader(controller, protocol.getContext());

		// Both streams are buffered; the writer wraps the output stream, so sending goes through
		// its queue.
		this.reader = new MessageStreamReader(new BufferedInputStream(socket.getInputStream()));
		this.writer = new MessageWriter(new BufferedOutputStream(socket.getOutputStream()));

		// handle incoming messages, reading, writing updates, sending to client
		this.dispatcher = new ClientHandler(this, server.getHost(), protocol);
		// Runs before the reader thread starts, so the network description is sent before any
		// incoming request is handled.
		dispatcher.sendNetwork(this.server.getNetwork());

		remoteHost = this.socket.getInetAddress().getHostAddress();

		// create a task that reads the incoming messages
		worker = new TaskRunner("Server side client", new ClientLoop(this));
		// Started last, after every final field is assigned, so the loop never sees a half-built
		// connection.
		worker.start();
	}

	// access to the server for updates
	Controller getController() {
		// Looked up on every call rather than cached, so each message uses whatever host the
		// server returns at that moment.
		return server.getHost();
	}

	ClientUpdater getDispatcher() {
		return dispatcher;
	}

	@Override
	public long getId() {
		// The identity is the connection time, not anything the client sends.
		return connectedAt;
	}

	@Override
	public String getName() {
		// The volatile field is read once into a local, so the null check and the name read see
		// the same object.
		HostInfo info = clientInfo;
		if (info != null) {
			String name = info.getName();
			// An empty client name counts as no name: a HostInfo with name "" still yields the
			// remote host text.
			if (name.length() > 0) {
				return name;
			}
		}
		return getDescription();
	}

	@Override
	public String getDescription() {
		return remoteHost;
	}

	/**
	 * @return the info sent by the client
	 */
	public HostInfo getAddress() {
		return clientInfo;
	}

	/**
	 * Returns this connection itself as its own socket-endpoint view.
	 */
	public SocketEndpoints getIcon() {
		return this;
	}

	@Override
	public InetAddress localAddress() {
		return socket.getInetAddress();
	}

	@Override
	public int localPort() {
		return socket.getPort();
	}

	@Override
	public InetAddress remoteAddress() {
		return socket.getLocalAddress();
	}

	@Override
	public int remotePort() {
		return socket.getLocalPort();
	}

	@Override
	public void send(ByteMessage message) {
		// Only hands the message to the writer's queue; nothing is written to the socket on the
		// caller's thread here.
		writer.enqueue(message);
	}

	/**
	 * Disconnects the client.
	 */
	public void refresh() {
		// Removing the connection first stops the server from routing further updates here. The
		// closing notice is queued next, while the writer is still running, and only then are the
		// writer shut down and the read task cancelled.
		server.removeConnection(this);
		dispatcher.sendEmpty(ObjectClass.SERVER_CLOSED);
		writer.shutdown(); // stop communication  to the client
		worker.cancel();
		try {
			// Closing the socket comes before taking the decoder lock, because receiveNext holds
			// that lock while blocked in readMessage and closing the socket is what makes that
			// read fail and release it. If close throws, the reset is skipped and the error is
			// only logged.
			socket.close();
			synchronized (decoder) {
				decoder.reset();
			}
		} catch (IOException error) {
			reportError(error);
		}
	}

	/**
	 * Performs another step to read the next incoming message and
	 * handles it.
	 */
	boolean receiveNext() {
		// The lock covers both the blocking read and the handling, so a message is never reset
		// halfway through. It returns true after one message and false on any read failure, which
		// ends ClientLoop's stepping; errors inside a handler are caught in handleMessage and
		// never reach here.
		try {
			synchronized (decoder) {
				handleMessage(reader.readMessage());
				return true;
			}
		} catch (SocketException error) {
			// A socket error and end of stream both mean the peer has gone and are logged as info.
			// Any other IOException is logged as severe, but all three end the loop the same way.
			logger.info("Client stopped the connection");
		} catch (EOFException error) {
			logger.info("Client stopped the connection");
		} catch (IOException error) {
			logger.severe("Reading error: " + error);
		}
		return false;
	}

	/**
	 * Handles the next incoming message.
	 * If an exception occurs, the target of the exception is logged.
	 *
	 * @param trainMessage the incoming message to handle
	 */
	void handleMessage(final TrainMessage trainMessage) {
		// Opening loads the message into the decoder, and every read below consumes the next
		// field. The node type and event type must therefore come first, and each handler must
		// read its fields in the order the client wrote them.
		decoder.open(trainMessage); // make sure the trainMessage is all readable
		try {
			ObjectClass nodeType = decoder.readNodeType();
			EventType eventType = decoder.readEventType();
			// Node types without a case are ignored without a log entry; an event type that a
			// handler does not list is ignored in the same way.
			switch (nodeType) {
				case CLEAR_ALL:
					getController().clearAll();
					break;
				case LOCOMOTIVE:
					handleLocomotive(eventType);
					break;
				case CAR:
					handleCar(eventType);
					break;
				case ACCESSORY:
					handleAccessory(eventType);
					break;
				case FEEDBACK:
					handleFeedback(eventType);
					break;
				case BLOCK:
					handleBlock(eventType);
					break;
				case STATION:
					handleStation(eventType);
					break;
				case TRAIN:
					handleTrain(eventType);
					break;
				case TRACK_ROUTE:
					handleTrackRoute(eventType);
					break;
				case TRAIN_ROUTE:
					handleTrainRoute(eventType);
					break;
				case INTERFACE:
					handleInterface(eventType);
					break;
				case SETTINGS:
					handleSettings(eventType);
					break;
				case NETWORK:
					handleNetwork(eventType);
					break;
			}
		} catch (Exception error) {
			logger.warning(error + " : " + trainMessage);
		}
	}


	/**
	 * Reads a block from the stream
	 *
	 * @return the found block (or null)
	 * @throws IOException if reading fails
	 */
	private LayoutBlock readBlock() throws IOException {
		// A null name yields a null block without a lookup; otherwise the result of findByName is
		// cast to LayoutBlock.
		String name = decoder.readString();
		return (name == null) ? null : (LayoutBlock) getController().getBlocks().findByName(name);
	}

	private void handleLocomotive(EventType eventType) throws IOException {
		// Every locomotive message starts with the locomotive name. Each case reads its payload
		// before the null check, so an unknown locomotive still has its fields read and only
		// produces a warning.
		String locomotiveName = decoder.readString();
		SignalListener locomotives = getController().getLocomotives();
		Locomotive2 locomotive = (locomotiveName == null) ? null : (Locomotive2) locomotives.findByName(locomotiveName);
		switch (eventType) {
			case START: {
				boolean on = decoder.readBoolean();
				if (locomotive != null) {
					locomotives.onEnabled(locomotive, on);
				} else {
					logger.warning("Could not start locomotive: " + locomotiveName);
				}
				break;
			}
			case STOP: {
				if (locomotive != null) {
					locomotives.onDisposed(locomotive);
				} else {
					logger.warning("Could not stop locomotive: " + locomotiveName);
				}
				break;
			}
			case FINISH: {
				if (locomotive != null) {
					locomotives.onReset(locomotive);
				} else {
					logger.warning("Could not finish locomotive: " + locomotiveName);
				}
				break;
			}
			case RELEASE: {
				if (locomotive != null) {
					locomotives.onLoaded(locomotive);
				} else {
					logger.warning("Could not release locomotive: " + locomotiveName);
				}
				break;
			}
			case ADD_LOC_RESERVATION: {
				// The reservation events each carry one block name after the locomotive name; a
				// null block name reaches onEvent as a null block.
				LayoutBlock block = readBlock();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, ReservationAction.ADD_RESERVATION, block);
				} else {
					logger.warning("Could not add reservation locomotive: " + locomotiveName);
				}
				break;
			}
			case ADD_LOC_RELEASE: {
				LayoutBlock block = readBlock();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, ReservationAction.ADD_RELEASE, block);
				} else {
					logger.warning("Could not add release locomotive: " + locomotiveName);
				}
				break;
			}
			case REMOVE_LOC_RESERVATION: {
				LayoutBlock block = readBlock();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, ReservationAction.REMOVE_RESERVATION, block);
				} else {
					logger.warning("Could not remove reservation locomotive: " + locomotiveName);
				}
				break;
			}
			case REMOVE_LOC_RELEASE: {
				LayoutBlock block = readBlock();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, ReservationAction.REMOVE_RELEASE, block);
				} else {
					logger.warning("Could not remove release locomotive: " + locomotiveName);
				}
				break;
			}
			case REMOVE_LOC_BLOCK: {
				LayoutBlock block = readBlock();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, ReservationAction.REMOVE_BLOCK, block);
				} else {
					logger.warning("Could not remove block locomotive: " + locomotiveName);
				}
				break;
			}
			case SET_LOC_TO: {
				LayoutBlock block = readBlock();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, ReservationAction.SET_TO, block);
				} else {
					logger.warning("Could not set locomotive: " + locomotiveName);
				}
				break;
			}
			case ROUTE_LOC_TO: {
				LayoutBlock block = readBlock();
				// The flag picks the action: true sends SHUNT_TO and false sends ROUTE_TO, both
				// with the block read just before.
				boolean shunt = decoder.readBoolean();
				if (locomotive != null) {
					locomotives.onEvent(locomotive, (shunt) ? ReservationAction.SHUNT_TO : ReservationAction.ROUTE_TO, block);
				} else {
					logger.warning("Could not route locomotive: " + locomotiveName);
				}
				break;
			}
			case SET_LOCOMOTIVE: {
				// The payload order is speed, then an int whose sign TrainDirection.fromSign turns
				// into a direction, then a force flag.
				int speed = decoder.readShortValue();
				TrainDirection direction = TrainDirection.fromSign(decoder.readInt());
				boolean force = decoder.readBoolean();
				if (locomotive != null) {
					locomotives.onAspect(locomotive, speed, direction, force);
				} else {
					logger.warning("Could not set locomotive: " + locomotiveName);
				}
				break;
			}
			case SET_TOTAL: {
				// The payload is a double speed followed by a long distance, both passed to
				// onSpeed as read.
				double locomotiveSpeed = decoder.readDouble();
				long distance = decoder.readLong();
				if (locomotive != null) {
					locomotives.onSpeed(locomotive, locomotiveSpeed, distance);
				} else {
					logger.warning("Could not set total: " + locomotiveName);
				}
				break;
			}
			case SET_DECODER_SPEED: {
				short index = decoder.readShort();
				if (locomotive != null) {
					locomotives.onIndex(locomotive, index);
				} else {
					logger.warning("Could not set speed: " + locomotiveName);
				}
				break;
			}
			case SET_DESIRED_SPEED: {
				// The desired speed arrives as a float fraction read with readFloatValue.
				float fraction = decoder.readFloatValue();
				if (locomotive != null) {
					locomotives.onSpeedSet(locomotive, fraction);
				} else {
					logger.warning("Could not set speed: " + locomotiveName);
				}
				break;
			}
			case SET_DIRECTION: {
				TrainDirection direction = TrainDirection.fromSign(decoder.readInt());
				if (locomotive != null) {
					locomotives.onDecoder(locomotive, direction);
				} else {
					logger.warning("Could not set direction: " + locomotiveName);
				}
				break;
			}
			case SET_FUNCTION: {
				// The payload is a function number followed by its on or off flag.
				int function = decoder.readInt();
				boolean active = decoder.readBoolean();
				if (locomotive != null) {
					locomotives.onState(locomotive, function, active);
				} else {
					logger.warning("Could not set function: " + locomotiveName);
				}
				break;
			}
			case SET_FUNCTIONS: {
				// The whole function set arrives as one BitVector rather than one function at a
				// time.
				BitVector bits = decoder.readBitVector();
				if (locomotive != null) {
					locomotives.onProperty(locomotive, bits);
				} else {
					logger.warning("Could not set functions: " + locomotiveName);
				}
				break;
			}
			case SET_CONTROL: {
				// The mode arrives as an int code that DrivingMode.fromCode converts.
				DrivingMode type = DrivingMode.fromCode(decoder.readInt());
				if (locomotive != null) {
					locomotives.onConnection(locomotive, type);
				} else {
					logger.warning("Could not set control type: " + locomotiveName);
				}
				break;
			}
			case SET_PROPERTY: {
				// The property comes first because readValue takes it to decide how to decode the
				// value that follows.
				LocomotiveProperty2 locomotiveProperty =
						(LocomotiveProperty2)decoder.readEnumClass(LocomotiveProperty2.class);
				Object value = decoder.readValue(locomotiveProperty);
				if (locomotive != null) {
					locomotives.setValue(locomotive, locomotiveProperty, value);
				} else {
					logger.warning("Could not set '" + locomotiveProperty + "' of locomotive: " + locomotiveName);
				}
				break;
			}
		}
	}

	private void handleCar(EventType eventType) throws IOException {
		String caromotiveName = decoder.readString();
		LocomotiveListener cars = getController().getCars();
		// Cars use the same event names as locomotives, but a different listener and the
		// LocomotiveProperty key set rather than LocomotiveProperty2.
		LayoutCar caromotive = (caromotiveName == null) ? null : (LayoutCar) cars.findByName(caromotiveName);
		switch (eventType) {
			case SET_TOTAL: {
				double caromotiveSpeed = decoder.readDouble();
				long distance = decoder.readLong();
				if (caromotive != null) {
					cars.onSpeedChange(caromotive, caromotiveSpeed, distance);
				} else {
					logger.warning("Could not set total: " + caromotiveName);
				}
				break;
			}
			case SET_DECODER_SPEED: {
				short step = decoder.readShort();
				if (caromotive != null) {
					cars.onStepSet(caromotive, step);
				} else {
					logger.warning("Could not set speed: " + caromotiveName);
				}
				break;
			}
			case SET_DESIRED_SPEED: {
				float fraction = decoder.readFloatValue();
				if (caromotive != null) {
					cars.onSpeedSet(caromotive, fraction);
				} else {
					logger.warning("Could not set speed: " + caromotiveName);
				}
				break;
			}
			case SET_FUNCTION: {
				int function = decoder.readInt();
				boolean active = decoder.readBoolean();
				if (caromotive != null) {
					cars.onFunction(caromotive, function, active);
				} else {
					logger.warning("Could not set function: " + caromotiveName);
				}
				break;
			}
			case SET_FUNCTIONS: {
				BitVector bits = decoder.readBitVector();
				if (caromotive != null) {
					cars.onProperty(caromotive, bits);
				} else {
					logger.warning("Could not set functions: " + caromotiveName);
				}
				break;
			}
			case SET_PROPERTY: {
				LocomotiveProperty locomotiveProperty =
						(LocomotiveProperty)decoder.readEnumClass(LocomotiveProperty.class);
				Object value = decoder.readValue(locomotiveProperty);
				if (caromotive != null) {
					cars.setValue(caromotive, locomotiveProperty, value);
				} else {
					logger.warning("Could not set '" + locomotiveProperty + "' of caromotive: " + caromotiveName);
				}
				break;
			}
		}
	}

	private void handleAccessory(EventType eventType) throws IOException {
		String accessoryName = decoder.readString();
		RouteListener2 routes = getController().getAccessories();
		Signal accessory = null;
		// There are three cases. A null name means no accessory; an empty name means the accessory
		// is identified by a reference in the following fields, read through
		// readAccessoryReference before the event payload; any other name is looked up directly.
		if (accessoryName == null) {
			accessory = null;
		} else if (accessoryName.length() == 0) {
			accessory = decoder.readAccessoryReference(routes);
		} else {
			accessory = (Signal)routes.findByName(accessoryName);
		}
		switch (eventType) {
			case SET_PROPERTY: {
				ObjectProperty accessoryProperty =
						(ObjectProperty)decoder.readEnumClass(ObjectProperty.class);
				Object value = decoder.readValue(accessoryProperty);
				if (accessory != null) {
					routes.setValue(accessory, accessoryProperty, value);
				} else {
					logger.warning("Could not set '" + accessoryProperty + "' of accessory: " + accessoryName);
				}
				break;
			}
			case SET_STATE: {
				// The payload is the target state, then an int duration, in that order.
				State state = decoder.readState();
				int duration = decoder.readInt();
				if (accessory != null) {
					routes.onPosition(accessory, state, duration);
				} else {
					logger.warning("Could not set state: " + accessoryName);
				}
				break;
			}
			case RESET_STATE: {
				State state = decoder.readState();
				if (accessory != null) {
					routes.onPositionChange(accessory, state);
				} else {
					logger.warning("Could not reset state: " + accessoryName);
				}
				break;
			}
			case SET_RESERVATION: {
				ReservationState2 reservation = decoder.readReservationState();
				if (accessory != null) {
					// The third argument is always null here, and the method's result is not used.
					routes.canChange(accessory, reservation, null);
				} else {
					logger.warning("Could not set reservation: " + accessoryName);
				}
				break;
			}
		}
	}

	private void handleFeedback(EventType eventType) throws IOException {
		String feedbackName = decoder.readString();
		OccupancyFeedbackListener feedbacks = getController().getFeedbacks();
		Sensor feedback = (feedbackName == null) ? null : (Sensor) feedbacks.findByName(feedbackName);
		switch (eventType) {
			case SET_PROPERTY: {
				PropertyKey feedbackProperty =
						(PropertyKey)decoder.readEnumClass(PropertyKey.class);
				Object value = decoder.readValue(feedbackProperty);
				if (feedback != null) {
					feedbacks.setValue(feedback, feedbackProperty, value);
				} else {
					logger.warning("Could not set '" + feedbackProperty + "' of feedback: " + feedbackName);
				}
				break;
			}
			case SET_FEEDBACK_STATE: {
				// The payload is one flag, passed to onReserved.
				boolean changed = decoder.readBoolean();
				if (feedback != null) {
					feedbacks.onReserved(feedback, changed);
				} else {
					logger.warning("Could not set feedback state: " + feedbackName);
				}
				break;
			}
			case SET_FEEDBACK_INFO: {
				// The payload is an object reference, passed to onChange.
				ObjectRef identifier = decoder.readObjectRef();
				if (feedback != null) {
					feedbacks.onChange(feedback, identifier);
				} else {
					logger.warning("Could not set feedback info: " + feedbackName);
				}
				break;
			}
			case SET_FEEDBACK_WIRED: {
				boolean pending = decoder.readBoolean();
				if (feedback != null) {
					feedbacks.onOccupied(feedback, pending);
				} else {
					logger.warning("Could not set feedback wired: " + feedbackName);
				}
				break;
			}
		}
	}

	private void handleBlock(EventType eventType) throws IOException {
		String blockName = decoder.readString();
		SwitchListener blocks = getController().getBlocks();
		LayoutBlock block = (blockName == null) ? null : (LayoutBlock) blocks.findByName(blockName);
		switch (eventType) {
			case SET_PROPERTY: {
				PropertyKey2 blockProperty =
						(PropertyKey2)decoder.readEnumClass(PropertyKey2.class);
				Object value = decoder.readValue(blockProperty);
				if (block != null) {
					blocks.setValue(block, blockProperty, value);
				} else {
					logger.warning("Could not set '" + blockProperty + "' of block: " + blockName);
				}
				break;
			}
			case SET_STATE: {
				// The locomotive registry is passed so the decoder can resolve the train reference
				// it reads.
				LocationReservation blockState = decoder.readTrainRef(getController().getLocomotives());
				if (block != null) {
					blocks.onAspectChange(block, blockState, null);
				} else {
					logger.warning("Could not set block state of block: " + blockName);
				}
				break;
			}
			case SET_WAIT: {
				// As with SET_STATE, the decoder is given the locomotive registry to resolve the
				// wait period's train link.
				LocoWaitPeriod blockWait = decoder.readTrainLink(getController().getLocomotives());
				if (block != null) {
					blocks.onAspect(block, blockWait);
				} else {
					logger.warning("Could not set block wait of block: " + blockName);
				}
				break;
			}
			case SET_WIRED: {
				boolean wired = decoder.readBoolean();
				if (block != null) {
					blocks.onLock(block, wired);
				} else {
					logger.warning("Could not set wired state of block: " + blockName);
				}
				break;
			}
			case ADD_BLOCK_RESERVATION: {
				if (block != null) {
					// The next block's name is read only when the first block was found, and it is
					// looked up in the same block registry.
					String nextName = decoder.readString();
					LayoutBlock nextItem = (nextName == null) ? null : (LayoutBlock) blocks.findByName(nextName);
					if (nextItem != null) {
						blocks.onMove(block, nextItem);
					} else {
						logger.warning("Could not add reservation block for source: " + nextName);
					}
				} else {
					logger.warning("Could not add reservation block: " + blockName);
				}
				break;
			}
			case ADD_BLOCK_RESERVATION_NEXT:
			case ADD_BLOCK_RESERVATION_PREV: {
				if (block != null) {
					// Passes true for ADD_BLOCK_RESERVATION_NEXT and false for the PREV variant.
					blocks.onEnabled(block, (eventType == EventType.ADD_BLOCK_RESERVATION_NEXT));
				} else {
					logger.warning("Could not add reservation block: " + blockName);
				}
				break;
			}
			case ADD_BLOCK_RELEASE_NEXT:
			case ADD_BLOCK_RELEASE_PREV: {
				if (block != null) {
					// Here true is passed for ADD_BLOCK_RELEASE_PREV and false for the NEXT
					// variant, the opposite mapping from the reservation pair above.
					blocks.onPowered(block, (eventType == EventType.ADD_BLOCK_RELEASE_PREV));
				} else {
					logger.warning("Could not add release block: " + blockName);
				}
				break;
			}
			// No payload follows the name; the found block is cast to BlockController and hidden
			// with setVisible(false).
			case RELEASE_TRACK_ROUTE_ITEMS: {
				if (block != null) {
					((BlockController) block).setVisible(false);
				} else {
					logger.warning("Could not remove track route items block: " + blockName);
				}
				break;
			}
		}
	}

	private void handleStation(EventType eventType) throws IOException {
		String stationName = decoder.readString();
		RouteEventListener stations = getController().getStations();
		// Station names resolve to BlockController2 objects.
		BlockController2 station = (stationName == null) ? null : (BlockController2) stations.findByName(stationName);
		switch (eventType) {
			case SET_PROPERTY: {
				StationProperty stationProperty =
						(StationProperty)decoder.readEnumClass(StationProperty.class);
				Object value = decoder.readValue(stationProperty);
				if (station != null) {
					stations.setValue(station, stationProperty, value);
				} else {
					logger.warning("Could not set '" + stationProperty + "' of station: " + stationName);
				}
				break;
			}
		}
	}

	private void handleTrackRoute(EventType eventType) throws IOException {
		String trackRouteName = decoder.readString();
		ModuleListener sequences = getController().getTrackRoutes();
		ActionSequence trackRoute = (trackRouteName == null) ?
				null : (ActionSequence) sequences.findByName(trackRouteName);
		switch (eventType) {
			case SET_PROPERTY: {
				ActionSequenceProperty sequenceProperty =
						(ActionSequenceProperty)decoder.readEnumClass(ActionSequenceProperty.class);
				Object value = decoder.readValue(sequenceProperty);
				if (trackRoute != null) {
					sequences.setValue(trackRoute, sequenceProperty, value);
				} else {
					logger.warning("Could not set '" + sequenceProperty + "' of trackRoute: " + trackRouteName);
				}
				break;
			}
			case SET_TRACK_ROUTE: {
				boolean started = decoder.readBoolean();
				if (trackRoute != null) {
					// The flag enables or disables the track route directly on the object rather
					// than through the listener.
					trackRoute.setEnabled(started);
				} else {
					logger.warning("Could not set track route: " + trackRouteName);
				}
				break;
			}
		}
	}

	private void handleTrain(EventType eventType) throws IOException {
		String vehicleName = decoder.readString();
		DeviceListener devices = getController().getTrains();
		Vehicle vehicle = (vehicleName == null) ? null : (Vehicle) devices.findByName(vehicleName);
		switch (eventType) {
			case SET_PROPERTY: {
				VehicleProperty deviceProperty =
						(VehicleProperty)decoder.readEnumClass(VehicleProperty.class);
				Object value = decoder.readValue(deviceProperty);
				if (vehicle != null) {
					devices.setValue(vehicle, deviceProperty, value);
				} else {
					logger.warning("Could not set '" + deviceProperty + "' of train: " + vehicleName);
				}
				break;
			}
		}
	}

	private void handleTrainRoute(EventType eventType) throws IOException {
		String signalName = decoder.readString();
		ControllerListener routes = getController().getTrainRoutes();
		Signal2 signal = (signalName == null) ? null : (Signal2) routes.findByName(signalName);
		switch (eventType) {
			case SET_PROPERTY: {
				SequenceProperty routeProperty =
						(SequenceProperty)decoder.readEnumClass(SequenceProperty.class);
				Object value = decoder.readValue(routeProperty);
				if (signal != null) {
					routes.setValue(signal, routeProperty, value);
				} else {
					logger.warning("Could not set '" + routeProperty + "' of trainRoute: " + signalName);
				}
				break;
			}
		}
	}

	private void handleInterface(EventType eventType) throws IOException {
		String interfaceName = decoder.readString();
		ControlHandler interfaces = getController().getControlHandler();
		// Interfaces are found by name through the control handler's getConnection instead of
		// through a findByName registry lookup.
		Connection2 interfaze = (interfaceName == null) ? null : interfaces.getConnection(interfaceName);
		switch (eventType) {
			case SET_PROPERTY: {
				InterfaceChange interfaceProperty =
						(InterfaceChange)decoder.readEnumClass(InterfaceChange.class);
				Object value = decoder.readValue(interfaceProperty);
				if (interfaze != null) {
					interfaces.bindWith(interfaze, interfaceProperty, value);
				} else {
					logger.warning("Could not set '" + interfaceProperty + "' of interface: " + interfaceName);
				}
				break;
			}
		}
	}

	private void handleSettings(EventType eventType) throws IOException {
		// Settings messages still carry a name field, and it must be consumed so that the setting
		// type is read from the right position.
		decoder.readString(); // to ignore the name
		Controller controller = getController();
		switch (eventType) {
			case PROPERTY_CHANGED: {
				SettingType type = (SettingType)decoder.readEnumClass(SettingType.class);
				// The setting type is read first because readValue needs it to decode the value.
				controller.setSetting(type, decoder.readValue(type));
				break;
			}
		}
	}

	private void handleNetwork(EventType eventType) throws IOException {
		switch (eventType) {
			// A network message with event NONE is the client's introduction. Its host info is
			// stored first so that getName reports it, then the dispatcher session starts and the
			// controller is asked to refresh everything.
			case NONE: {
				HostInfo info = decoder.readHostInfo();
				this.clientInfo = info;
				dispatcher.startSession(info);
				getController().refreshAll();
				break;
			}
		}
	}

	private void reportError(Exception error) {
		// Uses getName, so log entries show the client's own name once it has introduced itself,
		// and the remote address before that.
		logger.warning(getName() + ": " + error);
	}
}
