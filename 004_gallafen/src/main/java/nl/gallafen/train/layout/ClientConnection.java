/*
 * Serves one socket peer of the train layout. Incoming messages are read from the socket, decoded
 * and applied to the server's registries of locomotives, cars, accessories, feedbacks, blocks,
 * stations, routes, trains, interfaces and settings. Outgoing messages are handed to a writer.
 * readNext reads one message and passes it to dispatch, which opens it in the shared
 * TrainDataReader, reads the object class and event type, and branches to a handler; each handler
 * reads the rest of the fields in wire order, then updates the matching registry or logs a warning
 * when the named object is unknown. start launches the input thread and waits up to five seconds
 * for a NETWORK message with the peer's host info, which sets session and releases readyLatch;
 * switchboard XML, plain or zlib-compressed, is parsed with SAX on the Swing event dispatch
 * thread.
 */
package nl.gallafen.train.layout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;


import nl.gallafen.common.MapFactory;
import nl.gallafen.io.MessageWriter;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.thread.TaskRunner;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.SettingType;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.NetworkConfig;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.decode.MessageStreamReader;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.decode.Encodings;
import nl.gallafen.train.decode.TrainDataReader;
import nl.gallafen.train.decode.TrainMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.switchboard.SwitchboardContext;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds a TCP client socket
 */
public class ClientConnection
{

   /** Logger */
   private static Logger logger = Logger.getLogger(ClientConnection.class.getName());

   /** A TCP socket on which the clients are connected to this server */
   private final Socket socket;

   /** The train server protocol */
   private final TrainDataReader protocol;

   /** A buffer to write the received data in */
   private final ItemWriter buffer;

   /** The updater bound to this connection */
   private final ClientUpdater dispatcher;

   /** The reader to use to read from the socket */
   private final MessageStreamReader reader;

   /** Writer that writes the actual data. */
   private final MessageWriter writer;

   /** The thread which is responsible for reading input from the socket. */
   private final TaskRunner inputThread;
   
   /** We keep the latch here so we can wait until the session is established. */
   private final CountDownLatch readyLatch;
   
   /** Reference to the server */
   private final Controller server;
   
   /** The host of this machine */
   private final HostInfo identity;
   
   /** The host of the client */
   private volatile HostInfo session;

   /**
    * Constructor
    *
    * @param server
    *           the server using this client connection
    * @param socket
    *           the socket to the client
    * @throws IOException if the in/outputstreams can not be created
    */
   public ClientConnection(Controller server, Socket socket) throws IOException {
       // Construction opens the socket's streams and wires the parts together but starts no
       // thread, so start() must be called afterwards to begin reading. buffer is created before
       // dispatcher because the ListenerAdapter receives it.
       this.server = server;
       this.socket = socket;
       // identity describes this machine and is what the dispatcher is given below; the peer's
       // host info arrives later and is kept in session.
       this.identity = HostInfo.forLocalHost();

       final ResourceLoader loader = ResourceLoader.getInstance();
       buffer = new ItemWriter(1024, loader);
       protocol = new TrainDataReader(server, loader);
       // Getting the socket streams throws IOException if the socket is closed or not connected,
       // and the constructor passes that on to its caller.
       reader = new MessageStreamReader(new BufferedInputStream(this.socket.getInputStream()));
       writer = new MessageWriter(new BufferedOutputStream(this.socket.getOutputStream()));
       dispatcher = new ListenerAdapter(this, server, buffer);
       // The latch starts at one and is counted down once, by handleNetwork when the peer's host
       // info arrives; start() waits on it.
       readyLatch = new CountDownLatch(1);
       // The runner gets a ConnectionHandler bound to this connection; it is only created here and
       // is started in start().
       inputThread = new TaskRunner("Client Input", new ConnectionHandler(this));
       // The dispatcher is given the local identity, not the peer's session, which is still null
       // at this point.
       dispatcher.setSession(identity);
   }

   /**
    * @return the server
    */
   public Controller getServer() {
      return server;
   }

   void send(TrainMessage msg) {
      // Package-private; hands the message to the writer's enqueue and returns, and this class
      // never writes to the output stream directly.
      writer.enqueue(msg);
   }

   /**
    * @return the updater associated with this connection.
    */
   public ClientUpdater getDispatcher() {
      return dispatcher;
   }

   /**
    * @return the session
    */
   public HostInfo getSession() {
      // Null until a NETWORK message with event NONE has been handled, so callers must allow for a
      // missing session.
      return session;
   }
   
   /** @return Remote address */
   public String getRemoteAddress() {
      // Prefers the name from the peer's host info. Before that arrives, for example right after
      // construction or after a timed-out start, the socket's numeric IP address text is used
      // instead.
      return session != null ? session.getName() : socket.getInetAddress().getHostAddress();
   }
   
   /** @return Remote port */
   public int getPort() {
      // The peer's port as reported by the socket, not the local port.
      return socket.getPort();
   }
   
   /** @return The remote address and port */
   public NetworkConfig getAddress() {
      // Built anew on each call, so its address part changes from the IP text to the session name
      // once the host info has arrived.
      return NetworkConfig.client(getRemoteAddress(), getPort());
   }

   /**
    * Start the listener.
    */
   public void start() {

      // Starts the processing of the received messages
      inputThread.start();
      // Waits at most five seconds for the peer's host info. The boolean result of await is
      // ignored, so on a timeout start carries on with session still null and getRemoteAddress
      // falling back to the IP address.
      try {
         readyLatch.await(5, TimeUnit.SECONDS);
      } catch (InterruptedException ex) {
         // Restores the interrupt flag so the caller can still see the interruption after start
         // stops waiting early.
         Thread.currentThread().interrupt();
      }

      // The guard avoids building the message string unless CONFIG logging is enabled.
      if (logger.isLoggable(Level.CONFIG)) {
         logger.config("Client connected to '" + getRemoteAddress() + "' on port " + getPort());
      }
   }

   /**
    * This method disconnects the client and deletes all existing
    * resources allocated with the referenced client thread.
    */
   public void close() {
      // The writer is closed first and the input thread stopped before the socket is closed. If
      // socket.close() throws, protocol.reset() is skipped.
      writer.shutdown();
      inputThread.cancel();
      try {
         socket.close();
         protocol.reset();
      } catch (IOException ex) {
         // A failure to close the socket is only logged, so close never throws to its caller.
         logError(ex);
      }
   }

   /**
    * Reads the available data.
    *
    * @return true if there are more messages.
    */
   boolean readNext() {
      // Reads and dispatches exactly one message per call, so a caller can loop while it returns
      // true. Only exceptions from readMessage end such a loop, because dispatch catches the
      // IOExceptions raised while decoding.
      try {
         dispatch(reader.readMessage());
         return true;
      }
      catch (SocketException | EOFException ex) {
         // SocketException and EOFException are treated as a normal disconnect and logged as a
         // warning; any other IOException is logged as severe. Both paths return false.
         logger.warning("Disconnected from '"+ getRemoteAddress() +"'.");
      }
      catch (IOException ex) {
         logger.severe("Error while reading input:" + ex);
      }
      return false;
   }

   /**
    * Updates the client with the given event
    */
   private void dispatch(TrainMessage msg) {
      // open loads the message into the shared protocol reader. Every later read call in this
      // class takes the next field of this message, so each handler's reads must follow the order
      // in which the sender wrote the fields.
      protocol.open(msg);
      try {
         // The object class and event type always come first, in this order, before any
         // handler-specific fields.
         final ObjectClass cls = protocol.readNodeType();
         final EventType eventType = protocol.readEventType();
         switch (cls) {
         case CLEAR_ALL:
            // CLEAR_ALL carries no further fields, and its event type is not used.
            getServer().clearAll();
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
         case TRACK_ROUTE:
            handleTrackRoute(eventType);
            break;
         case TRAIN:
            handleTrain(eventType);
            break;
         case TRAIN_ROUTE:
            handleTrainRoute(eventType);
            break;
         case INTERFACE:
            handleInterface(eventType);
            break;
         case SWITCHBOARDS:
            receiveXml(eventType);
            break;
         case SETTINGS:
            handleSettings(eventType);
            break;
         case NETWORK:
            handleNetwork(eventType);
            break;
         case SERVER_CLOSED:
            logger.severe("Server closed");
            // The peer reporting that its server closed shuts down the local control handler; this
            // connection itself is not closed here.
            getServer().getControlHandler().shutdown();
            break;
         default:
            // Unknown object classes are skipped without a log entry.
            break;
         }
      }
      catch (IOException ex) {
         // A decoding failure only drops this message. It is logged with the message, and dispatch
         // returns normally, so readNext still reports true and reading continues.
         logger.warning(ex + " : " + msg);
      }
   }

   private void handleLocomotive(EventType eventType) throws IOException {
      // Every locomotive message starts with the id. A null id skips the lookup, so loc stays null
      // and each branch below logs a warning instead of applying the change.
      final String id = protocol.readString();
      SignalListener dic = getServer().getLocomotives();
      Locomotive2 loc = id != null ? (Locomotive2) dic.findByName(id) : null;
      switch (eventType) {
      case LOCOMOTIVE_CHANGED: {
         // All nine fields are read before loc is checked, in the order the sender writes them.
         // They are then applied in the same order, each through its own registry call.
         float desireSpeed = protocol.readFloat();
         int decSpeed = protocol.readShortValue();
         TrainDirection dir = TrainDirection.fromSign(protocol.readInt());
         Movement movement = protocol.readMovement();
         BitVector f = protocol.readBitVector();
         DrivingMode c = DrivingMode.fromCode(protocol.readInt());
         RouteState possibleRoutes = (RouteState) protocol.readEnum(RouteState.NONE);
         BlockReservation reservation = protocol.readBlockReservation();
         RouteInfo info = protocol.readRouteInfo();
         if (loc != null) {
            dic.applyDesiredSpeed(loc, desireSpeed);
            dic.applySpeed(loc, decSpeed);
            dic.applyDirection(loc, dir);
            dic.updateValue(loc, movement);
            dic.applyFunctions(loc, f);
            dic.applyControl(loc, c);
            dic.applyRouteState(loc, possibleRoutes);
            dic.applyReservation(loc, reservation);
            dic.applyStatus(loc, info);
         } else {
            // Only the missing-object case is logged; the fields have already been consumed either
            // way.
            logger.warning("Could not change locomotive: " + id);
         }
         break;
         }
      case DECODER_INTERFACE_CHANGED: {
         // Decoder interface and speed step count arrive as two shorts and are passed to
         // updateRange together.
         short decoderInterface = protocol.readShort();
         short speedSteps = protocol.readShort();
         if (loc != null) {
            dic.updateRange(loc, decoderInterface, speedSteps);
         } else {
            logger.warning("Could not change decoder interface of locomotive: " + id);
         }
         break;
         }
      case LOCATION_DATA_CHANGED: {
         Movement movement = protocol.readMovement();
         if (loc != null) {
            dic.updateValue(loc, movement);
         } else {
            logger.warning("Could not change decoder speed of locomotive: " + id);
         }
         break;
         }
      case SPEED_DATA_CHANGED: {
         short decoderSpeed = protocol.readShort();
         TrainDirection dir = TrainDirection.fromSign(protocol.readInt());
         boolean emergencyBreak = protocol.readBoolean();
         if (loc != null) {
            dic.setSpeedDirection(loc, decoderSpeed, dir, emergencyBreak);

         } else {
            logger.warning("Could not change decoder speed of locomotive: " + id);
         }
         break;
         }
      case DIRECTION_CHANGED: {
         TrainDirection dir = TrainDirection.fromSign(protocol.readInt());
         if (loc != null) {
            dic.applyDirection(loc, dir);
         } else {
            logger.warning("Could not change desired speed of locomotive: " + id);
         }
         break;
         }
      case DECODER_SPEED_CHANGED: {
         short decoderSpeed = protocol.readShort();
         if (loc != null) {
            dic.applySpeed(loc, decoderSpeed);
         } else {
            logger.warning("Could not change desired speed of locomotive: " + id);
         }
         break;
         }
      case DESIRED_SPEED_CHANGED: {
         float desiredSpeed = protocol.readFloat();
         if (loc != null) {
            dic.applyDesiredSpeed(loc, desiredSpeed);
         } else {
            logger.warning("Could not change desired speed of locomotive: " + id);
         }
         break;
         }
      case FUNCTION_CHANGED: {
         // A single function is addressed by number; for example num 3 with true leads to
         // applyFunction(loc, 3, true). FUNCTIONS_CHANGED below passes the whole set as a bit
         // vector instead.
         int num = protocol.readInt();
         boolean funcVal = protocol.readBoolean();
         if (loc != null) {
            dic.applyFunction(loc, num, funcVal);
         } else {
            logger.warning("Could not change function: " + id);
         }
         break;
         }
      case FUNCTIONS_CHANGED: {
         BitVector funcs = protocol.readBitVector();
         if (loc != null) {
            dic.applyFunctions(loc, funcs);
         } else {
            logger.warning("Could not change functions: " + id);
         }
         break;
         }
      case CONTROL_CHANGED: {
         DrivingMode c = DrivingMode.fromCode(protocol.readInt());
         if (loc != null) {
            dic.applyControl(loc, c);
         } else {
            logger.warning("Could not change control type: " + id);
         }
         break;
         }
      case ROUTE_STATE_CHANGED: {
         RouteState routes = (RouteState) protocol.readEnum(RouteState.NONE);
         if (loc != null) {
            dic.applyRouteState(loc, routes);
         } else {
            logger.warning("Could not change route state: " + id);
         }
         break;
         }
      case ROUTE_INFO_CHANGED: {
         RouteInfo info = protocol.readRouteInfo();
         if (loc != null) {
            dic.applyStatus(loc, info);
         } else {
            logger.warning("Could not change route info: " + id);
         }
         break;
         }
      case TRACTION_CHANGED: {
         // The wire gives a count followed by that many ids of the other locomotives in the
         // traction. Null or unknown ids are skipped, so with num 2, ids "A" and "B", and only "A"
         // registered, trac holds just A.
         int num = protocol.readInt();
         List<Locomotive2> trac = new ArrayList<>();
         for (int i = 0; i < num; i++) {
            final String othId = protocol.readString();
            Locomotive2 othLoc = othId == null ? null : (Locomotive2) dic.findByName(othId);
            if (othLoc != null) {
               trac.add(othLoc);
            }
         }
         if (loc != null) {
            // One Traction object is built from the main locomotive and the members that were
            // found, and it is set on all of them so they share the same instance; with trac [A],
            // both loc and A get newTrac.
            Traction newTrac = Traction.ofCollection(loc, trac);
            dic.setValue(loc, LocomotiveProperty2.TRACTION, newTrac);
            for(Locomotive2 curLoc : trac) {
               dic.setValue(curLoc, LocomotiveProperty2.TRACTION, newTrac);
            }
         } else {
            logger.warning("Could not change traction of main loc: " + id);
         }
         break;
         }
      case PROPERTY_CHANGED: {
         // The property key is read first and decides how readValue decodes the value that follows
         // it.
         final LocomotiveProperty2 key = (LocomotiveProperty2) protocol.readEnumClass(LocomotiveProperty2.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (loc != null) {
            dic.setValue(loc, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of loc: " + id);
         }
         break;
         }
      case REMOVE:
         if (loc != null) {
            // REMOVE has no fields after the id; the removal goes through replaceLocomotive.
            dic.replaceLocomotive(loc);
         } else {
            logger.warning("Could not remove locomotive: " + id);
         }
         break;
      case ADD: {
         // readLocomotiveItem gets the existing instance, or null. It is only added when a different
         // object comes back, so an update of a known locomotive is not added twice.
         final Locomotive2 modLoc = protocol.readLocomotiveItem(loc, id);
         if (loc != modLoc) {
            dic.addLocomotive(modLoc);
         }
         break;
         }
      case SET: {
         // SET replaces the collection in bulk. A positive count is followed by id and item pairs,
         // and each item is read into the existing instance found by that id, if there is one. A
         // count of zero or less clears the registry instead.
         int num = protocol.readInt();
         if (num > 0) {
            List<Locomotive2> locList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               Locomotive2 othLoc = (Locomotive2) dic.findByName(othId);
               locList.add(protocol.readLocomotiveItem(othLoc, othId));
            }
            // The list is handed over only after every item has been read, so an IOException
            // partway through leaves the registry unchanged.
            dic.addAll(locList);
         } else {
            dic.clear();
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleCar(EventType eventType) throws IOException {
      final String id = protocol.readString();
      // Cars use the same id-first layout as locomotives, but with their own registry and fewer
      // event types.
      LocomotiveListener dic = getServer().getCars();
      LayoutCar loc = id != null ? (LayoutCar) dic.findByName(id) : null;
      switch (eventType) {
      case LOCATION_DATA_CHANGED: {
         Movement movement = protocol.readMovement();
         if (loc != null) {
            dic.applyState(loc, movement);
         } else {
            logger.warning("Could not change decoder speed of car: " + id);
         }
         break;
         }
      case DECODER_SPEED_CHANGED: {
         short decoderSpeed = protocol.readShort();
         if (loc != null) {
            dic.applyDecoderSpeed(loc, decoderSpeed);
         } else {
            logger.warning("Could not change desired speed of car: " + id);
         }
         break;
         }
      case DESIRED_SPEED_CHANGED: {
         float desiredSpeed = protocol.readFloat();
         if (loc != null) {
            dic.applyDesiredSpeed(loc, desiredSpeed);
         } else {
            logger.warning("Could not change desired speed of car: " + id);
         }
         break;
         }
      case FUNCTION_CHANGED: {
         int num = protocol.readInt();
         boolean funcVal = protocol.readBoolean();
         if (loc != null) {
            dic.applyFunction(loc, num, funcVal);
         } else {
            logger.warning("Could not change function: " + id);
         }
         break;
         }
      case FUNCTIONS_CHANGED: {
         BitVector funcs = protocol.readBitVector();
         if (loc != null) {
            dic.applyFunctions(loc, funcs);
         } else {
            logger.warning("Could not change functions: " + id);
         }
         break;
         }
      case PROPERTY_CHANGED: {
         // Car properties use LocomotiveProperty keys, whereas locomotives use
         // LocomotiveProperty2.
         final LocomotiveProperty key = (LocomotiveProperty) protocol.readEnumClass(LocomotiveProperty.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (loc != null) {
            dic.setValue(loc, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of car: " + id);
         }
         break;
         }
      case REMOVE:
         if (loc != null) {
            dic.replaceCar(loc);
         } else {
            logger.warning("Could not remove car: " + id);
         }
         break;
      case ADD: {
         // readWagon returns the instance to keep. It is added only when it differs from the
         // looked-up car, so a known car is updated in place and not added again.
         final LayoutCar modLoc = protocol.readWagon(loc, id);
         if (loc != modLoc) {
            dic.addCar(modLoc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<LayoutCar> locList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               LayoutCar othLoc = (LayoutCar) dic.findByName(othId);
               locList.add(protocol.readWagon(othLoc, othId));
            }
            dic.addAll(locList);
         } else {
            dic.clear();
         }
         break;
         }
      // This case has no braces, so desireSpeed, decSpeed, movement and f are in scope for the
      // rest of the switch. Its four fields are read before loc is checked.
      case CAR_CHANGED:
         float desireSpeed = protocol.readFloat();
         int decSpeed = protocol.readShortValue();
         Movement movement = protocol.readMovement();
         BitVector f = protocol.readBitVector();
         if (loc != null) {
            dic.applyDesiredSpeed(loc, desireSpeed);
            dic.applyDecoderSpeed(loc, decSpeed);
            dic.applyState(loc, movement);
            dic.applyFunctions(loc, f);
         } else {
            logger.warning("Could not change car: " + id);
         }
         break;
      default:
         break;
      }
   }

   private void handleAccessory(EventType eventType) throws IOException {
      final String id = protocol.readString();
      RouteListener2 dic = getServer().getAccessories();
      Signal acc;
      // A null id means no accessory. A zero-length id means the accessory is named by a reference
      // read next from the message and resolved against the registry. Any other id is looked up by
      // name.
      if (id == null) {
         acc = null;
      } else if (id.length() == 0) {
         acc = protocol.readAccessoryReference(dic);
      } else {
         acc = (Signal) dic.findByName(id);
      }

      switch (eventType) {
      case PROPERTY_CHANGED: {
         final ObjectProperty key = (ObjectProperty) protocol.readEnumClass(ObjectProperty.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (acc != null) {
            dic.setValue(acc, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of accessory: " + id);
         }
         break;
         }
      case REMOVE:
         if (acc != null) {
            dic.removeAccessory(acc);
         } else {
            logger.warning("Could not remove accessory: " + id);
         }
         break;
      case ADD: {
         // As with the other ADD cases, the registry only receives the result when readAccessory
         // returns a different object than the one looked up.
         final Signal modAcc = protocol.readAccessory(acc, id);
         if (acc != modAcc) {
            dic.addAccessory(modAcc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<Signal> accList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               Signal othAcc = (Signal) dic.findByName(othId);
               accList.add(protocol.readAccessory(othAcc, othId));
            }
            // Accessories are handed over with replaceAll, while most other registries here
            // receive addAll.
            dic.replaceAll(accList);
         } else {
            dic.clear();
         }
         break;
         }
      case ACCESSORY_CHANGED: {
         State st = protocol.readState();
         ReservationState2 reservation = protocol.readReservationState();
         if (acc != null) {
            // The combined change applies the state through clearItemState first, then the
            // reservation through isValidChange, with null as its third argument.
            dic.clearItemState(acc, st);
            dic.isValidChange(acc, reservation, null);
         } else {
            logger.warning("Could not change accessory: " + id);
         }
         break;
         }
      case STATE_CHANGING: {
         State st = protocol.readState();
         if (acc != null) {
            // A changing state goes to setItemState, whereas STATE_CHANGED and ACCESSORY_CHANGED
            // pass the state to clearItemState.
            dic.setItemState(acc, st);
         } else {
            logger.warning("Could not changing state of accessory: " + id);
         }
         break;
         }
      case STATE_CHANGED: {
         State st = protocol.readState();
         if (acc != null) {
            dic.clearItemState(acc, st);
         } else {
            logger.warning("Could not change state of accessory: " + id);
         }
         break;
         }
      case RESERVATION_CHANGED: {
         // Here the reservation arrives as a plain int code converted with fromCode, whereas
         // ACCESSORY_CHANGED reads it with readReservationState.
         ReservationState2 reservation = ReservationState2.fromCode(protocol.readInt());
         if (acc != null) {
            dic.isValidChange(acc, reservation, null);
         } else {
            logger.warning("Could not change reservation of accessory: " + id);
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleFeedback(EventType eventType) throws IOException {
      final String id = protocol.readString();
      OccupancyFeedbackListener dic = getServer().getFeedbacks();
      // Feedback lookups follow the same rule as the other handlers: a null id leaves fb null and
      // every branch only logs a warning.
      Sensor fb = id != null ? (Sensor) dic.findByName(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final PropertyKey key = (PropertyKey) protocol.readEnumClass(PropertyKey.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (fb != null) {
            dic.setValue(fb, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of feedback: " + id);
         }
         break;
         }
      case REMOVE:
         if (fb != null) {
            dic.removeFeedback(fb);
         } else {
            logger.warning("Could not remove feedback: " + id);
         }
         break;
      case ADD: {
         final Sensor modFb = protocol.readSensor(fb, id);
         if (fb != modFb) {
            dic.addFeedback(modFb);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<Sensor> fbList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               Sensor othFb = (Sensor) dic.findByName(othId);
               fbList.add(protocol.readSensor(othFb, othId));
            }
            dic.addAll(fbList);
         } else {
            dic.clear();
         }
         break;
         }
      case FEEDBACK_STATE_CHANGED:
         // This case has no braces, so locked stays in scope for the cases that follow.
         boolean locked = protocol.readBoolean();
         if (fb != null) {
            dic.setSensorLocked(fb, locked);
         } else {
            logger.warning("Could not change feedback state: " + id);
         }
         break;
      case FEEDBACK_SELECTED_CHANGED: {
         boolean selected = protocol.readBoolean();
         if (fb != null) {
            dic.setSensorEnabled(fb, selected);
         } else {
            logger.warning("Could not change feedback selected: " + id);
         }
         break;
         }
      case FEEDBACK_ON_CHANGED: {
         boolean on = protocol.readBoolean();
         if (fb != null) {
            dic.setSensorVisible(fb, on);
         } else {
            logger.warning("Could not change feedback on: " + id);
         }
         break;
         }
      case FEEDBACK_WIRED_CHANGED: {
         boolean wired = protocol.readBoolean();
         if (fb != null) {
            dic.setSensorValue(fb, wired);
         } else {
            logger.warning("Could not change feedback wired: " + id);
         }
         break;
         }
      case FEEDBACK_INFO_CHANGED: {
         ObjectRef info = protocol.readObjectRef();
         if (fb != null) {
            dic.setSensorRef(fb, info);
         } else {
            logger.warning("Could not change feedback info: " + id);
         }
         break;
         }
      case FEEDBACK_CHANGED: {
         // The four fields arrive in the order wired, selected, on, info, and are applied in that
         // order as value, enabled, visible and ref.
         boolean wired = protocol.readBoolean();
         boolean selected = protocol.readBoolean();
         boolean on = protocol.readBoolean();
         ObjectRef info = protocol.readObjectRef();
         if (fb != null) {
            dic.setSensorValue(fb, wired);
            dic.setSensorEnabled(fb, selected);
            dic.setSensorVisible(fb, on);
            dic.setSensorRef(fb, info);
         } else {
            logger.warning("Could not change feedback info: " + id);
         }
         break;
         }
      case FEEDBACKS_CHANGED: {
         // A bulk feedback update does not use the id read above. A byte interface index comes
         // first, then a count, a feedback index and a value.
         byte interfaceIndex = protocol.readByte();
         int legacyId = protocol.readCount();
         int fbIndex = protocol.readInt();
         int value = protocol.readInt();
         // The slot registered for feedbacks at that interface index supplies the interface that
         // selects the FeedbackManager; when there is no slot, findEntry is called with null.
         Slot controlSrc = server.getSignals().get(ControlType.FEEDBACKS, interfaceIndex);
         FeedbackManager feedbackList = dic.findEntry(controlSrc != null ? controlSrc.getInterface() : null);
         // When no manager matches, the update is dropped without a warning, unlike the
         // per-feedback cases.
         if(feedbackList != null) {
            feedbackList.acquireModule(legacyId, fbIndex, value);
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleBlock(EventType eventType) throws IOException {
      final String id = protocol.readString();
      SwitchListener dic = getServer().getBlocks();
      LayoutBlock block = id != null ? (LayoutBlock) dic.findByName(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final PropertyKey2 key = (PropertyKey2) protocol.readEnumClass(PropertyKey2.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (block != null) {
            dic.setValue(block, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of block: " + id);
         }
         break;
         }
      case REMOVE:
         if (block != null) {
            dic.removeBlock(block);
         } else {
            logger.warning("Could not remove block: " + id);
         }
         break;
      case ADD: {
         // The third argument to readTrack is null for a single block; only SET passes the batch
         // map.
         final LayoutBlock modLoc = protocol.readTrack(block, id, null);
         if (block != modLoc) {
            dic.addBlock(modLoc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            // Blocks in a SET are collected in a map keyed by id, and the map is passed to
            // readTrack so that an item can be resolved against blocks already read in the same
            // batch. When an id repeats, the earlier instance from this batch is reused and its
            // entry overwritten, so ids "B1", "B2", "B1" yield two blocks.
            Map<String, LayoutBlock> locList = MapFactory.newMap();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               LayoutBlock othLoc = locList.get(othId);
               // The registry is consulted only when the id has not yet been read in this batch.
               if(othLoc == null   ) {
                  othLoc = (LayoutBlock) dic.findByName(othId);
               }
               locList.put(othId, protocol.readTrack(othLoc, othId, locList));
            }
            dic.addAll(locList.values());
         } else {
            dic.clear();
         }
         break;
         }
      case BLOCK_CHANGED: {
         // Train references in block messages are resolved against the locomotive registry that is
         // passed to the reader here.
         SignalListener sigDic = getServer().getLocomotives();
         LocationReservation state = protocol.readTrainRef(sigDic);
         LocoWaitPeriod wait = protocol.readTrainLink(sigDic);
         boolean wired = protocol.readBoolean();
         // Signal aspects arrive as int codes, the previous side before the next side, and are
         // applied per Direction.
         SignalAspect2 signalPrev = SignalAspect2.fromCode(protocol.readInt());
         SignalAspect2 signalNext = SignalAspect2.fromCode(protocol.readInt());
         if (block != null) {
            dic.setRule(block, state, null);
            dic.setRoute(block, wait);
            dic.setLocked(block, wired);
            dic.setSignal(block, signalPrev, Direction.PREV);
            dic.setSignal(block, signalNext, Direction.NEXT);
         } else {
            logger.warning("Could not change block: " + id);
         }
         break;
         }
      case BLOCK_WAIT_CHANGED: {
         SignalListener sigDic = getServer().getLocomotives();
         LocoWaitPeriod wait = protocol.readTrainLink(sigDic);
         if (block != null) {
            dic.setRoute(block, wait);
         } else {
            logger.warning("Could not change block '" + id + "' in wait " + wait);
         }
         break;
         }
      case BLOCK_WIRED_CHANGED: {
         boolean wired = protocol.readBoolean();
         if (block != null) {
            dic.setLocked(block, wired);
         } else {
            logger.warning("Could not change block '" + id + "' in wired " + wired);
         }
         break;
         }
      case BLOCK_STATE_CHANGED: {
         SignalListener sigDic = getServer().getLocomotives();
         LocationReservation state = protocol.readTrainRef(sigDic);
         // A null reservation is handled like an unknown block: it is logged and not applied.
         if (block != null && state != null) {
            dic.setRule(block, state, null);
         } else {
            logger.warning("Could not change block '" + id + "' in state " + state);
         }
         break;
         }
      case BLOCK_SIGNAL_CHANGED: {
         SignalAspect2 signal = SignalAspect2.fromCode(protocol.readInt());
         Direction side = Direction.fromValue(protocol.readInt());
         // The side must be a set direction. An unset side from fromValue is logged together with
         // the signal instead of being applied.
         if (block != null && side.isSet()) {
            dic.setSignal(block, signal, side);
         } else {
            logger.warning("Could not change block '" + id
                  + "' for signal state '" + signal + "' for side " + side);
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleStation(EventType eventType) throws IOException {
      final String id = protocol.readString();
      RouteEventListener dic = getServer().getStations();
      BlockController2 st = id != null ? (BlockController2) dic.findByName(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final StationProperty key = (StationProperty) protocol.readEnumClass(StationProperty.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (st != null) {
            dic.setValue(st, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of station: " + id);
         }
         break;
         }
      case REMOVE:
         if (st != null) {
            dic.removeStation(st);
         } else {
            logger.warning("Could not remove station: " + id);
         }
         break;
      case ADD: {
         // readStation returns the instance to keep; only an object other than the looked-up
         // station is added to the registry.
         final BlockController2 modLoc = protocol.readStation(st, id);
         if (st != modLoc) {
            dic.addStation(modLoc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<BlockController2> routeList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               BlockController2 othLoc = (BlockController2) dic.findByName(othId);
               routeList.add(protocol.readStation(othLoc, othId));
            }
            dic.addAll(routeList);
         } else {
            dic.clear();
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleTrackRoute(EventType eventType) throws IOException {
      final String id = protocol.readString();
      ModuleListener dic = getServer().getTrackRoutes();
      // Track routes are looked up by name in their own registry; a null id leaves route null.
      ActionSequence route = id != null ? (ActionSequence) dic.findByName(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final ActionSequenceProperty key = (ActionSequenceProperty) protocol.readEnumClass(ActionSequenceProperty.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (route != null) {
            dic.setValue(route, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of trackRoute: " + id);
         }
         break;
         }
      case REMOVE:
         if (route != null) {
            dic.removeRoute(route);
         } else {
            logger.warning("Could not remove trackRoute: " + id);
         }
         break;
      case ADD: {
         final ActionSequence modLoc = protocol.readActionSequence(route, id);
         if (route != modLoc) {
            dic.addRoute(modLoc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<ActionSequence> routeList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               ActionSequence othLoc = (ActionSequence) dic.findByName(othId);
               routeList.add(protocol.readActionSequence(othLoc, othId));
            }
            dic.addRoutes(routeList);
         } else {
            // An empty SET disposes the routes as it clears them, unlike the plain clear used for
            // locomotives or cars.
            dic.clearAndDispose();
         }
         break;
         }
      case TRACK_ROUTE_CHANGED: {
         boolean active = protocol.readBoolean();
         if (route != null) {
            // The enabled flag is read before route is checked, so the message is fully consumed
            // even for an unknown route.
            dic.applyRouteEnabled(route, active);
         } else {
            logger.warning("Could not change track route: " + id);
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleTrain(EventType eventType) throws IOException {
      final String id = protocol.readString();
      DeviceListener dic = getServer().getTrains();
      Vehicle train = id != null ? (Vehicle) dic.findByName(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final VehicleProperty key = (VehicleProperty) protocol.readEnumClass(VehicleProperty.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (train != null) {
            dic.setValue(train, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of train: " + id);
         }
         break;
         }
      case REMOVE:
         if (train != null) {
            dic.removeTrain(train);
         } else {
            logger.warning("Could not remove train: " + id);
         }
         break;
      case ADD: {
         final Vehicle modLoc = protocol.readVehicle(train, id);
         if (train != modLoc) {
            dic.addTrain(modLoc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<Vehicle> trainList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               Vehicle othLoc = (Vehicle) dic.findByName(othId);
               trainList.add(protocol.readVehicle(othLoc, othId));
            }
            dic.addTrains(trainList);
         } else {
            // Trains also use clearAndDispose on an empty SET.
            dic.clearAndDispose();
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleTrainRoute(EventType eventType) throws IOException {
      final String id = protocol.readString();
      ControllerListener dic = getServer().getTrainRoutes();
      Signal2 route = id != null ? (Signal2) dic.findByName(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final SequenceProperty key = (SequenceProperty) protocol.readEnumClass(SequenceProperty.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (route != null) {
            dic.setValue(route, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of trainRoute: " + id);
         }
         break;
         }
      case REMOVE:
         if (route != null) {
            dic.remove(route);
         } else {
            logger.warning("Could not remove trainRoute: " + id);
         }
         break;
      case ADD: {
         final Signal2 modLoc = protocol.readRoute(route, id);
         if (route != modLoc) {
            dic.add(modLoc);
         }
         break;
         }
      case SET: {
         int num = protocol.readInt();
         if (num > 0) {
            List<Signal2> routeList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
               final String othId = protocol.readString();
               Signal2 othLoc = (Signal2) dic.findByName(othId);
               routeList.add(protocol.readRoute(othLoc, othId));
            }
            dic.addAll(routeList);
         } else {
            // For train routes, an empty SET reloads the registry instead of clearing it.
            dic.reload();
         }
         break;
         }
      default:
         break;
      }
   }

   private void handleInterface(EventType eventType) throws IOException {
      final String id = protocol.readString();
      ControlHandler dic = getServer().getControlHandler();
      // Interfaces are looked up through the control handler by id rather than through a name
      // registry.
      Connection2 connection = id != null ? dic.getConnection(id) : null;
      switch (eventType) {
      case PROPERTY_CHANGED: {
         final InterfaceChange key = (InterfaceChange) protocol.readEnumClass(InterfaceChange.class);
         final Object val = protocol.readValue((TypedEnum) key);
         if (connection != null) {
            // A property change of an interface is passed to unbind together with the key and the
            // decoded value.
            dic.unbind(connection, key, val);
         } else {
            logger.warning("Could not change '" + key + "' of interface: " + id);
         }
         break;
         }
      case SET: {
         // Unlike the other SET handlers, there is no count check. All connections are read first,
         // each into the instance found by its id; then the handler is cleared and refilled, so a
         // count of zero leaves it empty.
         int num = protocol.readInt();
         List<Connection2> interfaces = new ArrayList<>();
         for (int i = 0; i < num; i++) {
            final String othId = protocol.readString();
            Connection2 othInt = dic.getConnection(othId);
            interfaces.add(protocol.readConnection(othInt, othId));
         }
         dic.clear();
         dic.addAll(interfaces);
         break;
         }
      default:
         break;
      }
   }
   
   private void handleSettings(EventType eventType) throws IOException {
      // The id is not used for settings
      protocol.readString();
      Controller dic = getServer();
      switch (eventType) {
      case PROPERTY_CHANGED: {
         SettingType key = (SettingType) protocol.readEnumClass(SettingType.class);
         Object obj = protocol.readValue((TypedEnum) key);
         // Settings apply to the server itself, and the key decides again how readValue decodes
         // the value.
         dic.setSetting(key, obj);
         break;
         }
      default:
         break;
      }
   }
        
   private void handleNetwork(EventType eventType) throws IOException {
      switch (eventType) {
      case NONE: {
         // The peer's host info arrives as a NETWORK message with event NONE. session is assigned
         // before countDown, so a thread released from the wait in start() sees the new value.
         this.session = protocol.readHostInfo();
         readyLatch.countDown();
         break;
         }
      default:
         break;
      }
   }

   /**
    * Read the switchboards
    * @param eventType The event that occurred
    * @throws IOException if the data can not be read
    */
   public void receiveXml(EventType eventType) throws IOException {
      switch (eventType) {
      case NONE: {
         // Uncompressed switchboards arrive as characters and are parsed straight from the array.
         final char[] data = protocol.readChars();
         final Reader reader = new CharArrayReader(data);
         parseXml(reader);
         break;
      }
      case COMPRESSED: {
         // Compressed switchboards arrive as bytes in the zlib format that InflaterInputStream
         // expects by default. They are inflated and decoded with Encodings.CHARSET while the
         // parser reads, so no full copy of the text is built first.
         final byte[] data = protocol.readBytes();

         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         InflaterInputStream zi = new InflaterInputStream(bais);
         InputStreamReader isr = new InputStreamReader(zi, Encodings.CHARSET);
         parseXml(isr);
         break;
      }
      default:
         // Other event types carry no switchboard data and are ignored.
         break;
      }
   }
   
   private void parseXml(final Reader reader) {
      final AppContext ctx = getServer().getAppContext();

      // Switchboards are parsed on the Swing event dispatch thread. When the caller is already on
      // it, parsing happens directly, because invokeAndWait throws an Error if called from that
      // thread.
      if (SwingUtilities.isEventDispatchThread()) {
         parseSwitchboards(ctx, reader);
      } else {
         try {
            // invokeAndWait blocks the calling thread until the ReaderTask, given this connection,
            // the context and the reader, has run on the event dispatch thread, so receiveXml does
            // not return before then.
            SwingUtilities.invokeAndWait(new ReaderTask(this, ctx, reader));
         } catch (InterruptedException ex) {
            ex.printStackTrace();
            logError(ex);
            // An interruption or a failure inside the task is printed, logged and ends this parse
            // attempt; the message is not retried.
            return;
         } catch (InvocationTargetException ex) {
            ex.printStackTrace();
            logError(ex);
            return;
         }
      }
   }

   void parseSwitchboards(AppContext ctx, Reader reader) {
      // A new factory is created on every call, and the parser is neither validating nor
      // namespace-aware.
      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(false);
      spf.setValidating(false);
      try {
         // The document comes from the network, so external entities are not resolved
         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         SAXParser parser = spf.newSAXParser();
         XMLReader cl = parser.getXMLReader();
         // The SwitchboardContext built on the server's application context receives the SAX
         // events.
         SwitchboardContext ss = new SwitchboardContext(ctx);
         cl.setContentHandler(ss);
         cl.parse(new InputSource(reader));
         logger.fine("Switchboards parsed on client");
      } catch (IOException ex) {
         // Read and parse errors are logged rather than thrown, so a bad switchboard document does
         // not stop the reading of later messages.
         logError(ex);
      } catch (SAXException ex) {
         ex.printStackTrace();
         logError(ex);
      } catch (ParserConfigurationException ex) {
         ex.printStackTrace();
         logError(ex);
      }
   }

   void logError(final Exception ex) {
      // Only the exception's toString is logged, without a stack trace; the callers that want a
      // trace print it themselves first.
      logger.severe(ex.toString());
   }
   
}
