/*
 * Turns changes in the layout model into TrainMessage packets and hands each one to the subclass's
 * dispatch method. Every send method follows the same steps under a lock on the one shared
 * ItemWriter: reset it, write the object category and the event command, usually write the item
 * name, write a payload, then build the packet and dispatch it while the lock is still held.
 * startSession records the host and then sends CLEAR_ALL, the settings, the interfaces, every item
 * list and all current states, in that order. It ends with the switchboard unless the host's
 * operating system disables streaming. The switchboard is rendered on the Swing event thread,
 * deflated, and sent as one COMPRESSED message.
 */
package nl.gallafen.train.layout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;

import javax.swing.SwingUtilities;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.OperatingSystem;
import nl.gallafen.common.geom.IndentingWriter;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.SettingType;
import nl.gallafen.train.decode.Encodings;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.decode.TrainMessage;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.switchboard.SwitchboardWriter;

public abstract class ClientUpdater
{
   private static Logger LOGGER = Logger.getLogger(ClientUpdater.class.getName());

   /**
    * The layout model read by startSession, sendSettings, sendAllStates and writeSwitchboard;
    * getBoard returns it typed as a Layout.
    */
   private final Controller boardSource;
   /**
    * The single message buffer used by every send method. It holds one message at a time, so each
    * method resets it, writes and dispatches inside synchronized (messageBuilder). Without the
    * lock, two threads could mix their fields into one packet, or one could reset the other's
    * half-written message.
    */
   private final ItemWriter messageBuilder;
   /**
    * Volatile, so a host set by startSession or setSession on one thread is seen by getSession on
    * another. It is null until one of those two methods runs.
    */
   private volatile HostInfo session;
   
   public ClientUpdater(Controller layout, ItemWriter writer)
   {
      boardSource = layout;
      messageBuilder = writer;
   }
   
   public Layout getBoard()
   {
      return boardSource;
   }

   public HostInfo getSession()
   {
      return session;
   }
   
   /**
    * Sets the session host without sending anything, as a client does with its own identity
    * before the first message is read.
    */
   public void setSession(HostInfo info)
   {
      session = info;
   }
   
   /**
    * Delivers a finished packet. It is always called while the lock on messageBuilder is held, so
    * an implementation that blocks also holds up every other send on this updater.
    */
   protected abstract void dispatch(TrainMessage msg);

   /**
    * Layout: category, SET_PROPERTY, the item name, then the attribute id and its value as encoded
    * by writeAttribute. sendPropertyChanged builds the same layout with PROPERTY_CHANGED.
    */
   public void sendPropertySet(ObjectClass category, String name, TypedEnum id, Object o)
   {
      synchronized (messageBuilder)
      {
         // reset discards whatever the previous message left in the writer; every send method
         // starts with it before writing a header.
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(EventType.SET_PROPERTY);
         messageBuilder.writeString(name);
         messageBuilder.writeAttribute(id, o);
         // The packet is built and dispatched inside the lock, so no other thread can reset the
         // writer between createPacket and dispatch.
         dispatch(messageBuilder.createPacket());
      }
   }
   
   public void sendPropertyChanged(ObjectClass category, String name, TypedEnum id, Object o)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(EventType.PROPERTY_CHANGED);
         messageBuilder.writeString(name);
         messageBuilder.writeAttribute(id, o);
         dispatch(messageBuilder.createPacket());
      }
   }
   
   /**
    * A header-only message, with the category and NONE and no name or payload; startSession uses
    * it with CLEAR_ALL.
    */
   public void sendEmpty(ObjectClass category)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(EventType.NONE);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The host argument is written into the message and is not stored, so getSession does not
    * change.
    */
   public void sendNetwork(HostInfo host)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.NETWORK);
         messageBuilder.writeCommand(EventType.NONE);
         messageBuilder.writeHostInfo(host);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The command carries only the item name and no payload.
    */
   public void sendMessage(ObjectClass category, String name, EventType id)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         dispatch(messageBuilder.createPacket());
      }
   }

   public void sendBoolean(ObjectClass category, String name, EventType id, boolean flag)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeBoolean(flag);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The value is written with writeInt2, while sendIndexedInt writes the same layout with
    * writeInt. The choice of method picks the encoding.
    */
   public void sendInt(ObjectClass category, String name, EventType id, int index)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeInt2(index);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The value goes through writeFloat2, while sendFloatValue uses writeFloat; the two messages
    * are otherwise built the same way.
    */
   public void sendFloat(ObjectClass category, String name, EventType id, float value)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeFloat2(value);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The category comes from categoryOf. The payload is the distance as a double followed by the
    * nano time as a long.
    */
   public void sendTotal(TurntableModel car, double distance, long nanoTime)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(categoryOf(car));
         messageBuilder.writeCommand(EventType.SET_TOTAL);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeDouble(distance);
         messageBuilder.writeLong(nanoTime);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The same message for a car, whose category is always CAR.
    */
   public void sendTotal(LayoutCar car, double distance, long nanoTime)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.CAR);
         messageBuilder.writeCommand(EventType.SET_TOTAL);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeDouble(distance);
         messageBuilder.writeLong(nanoTime);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The value is encoded with writeInt; compare sendInt, which uses writeInt2.
    */
   public void sendIndexedInt(ObjectClass category, String name, EventType id, int index)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeInt(index);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Same as sendIndexedInt: the value is written with writeInt.
    */
   public void dispatchChange(ObjectClass category, String name, EventType id, int value)
   {
      sendIndexedInt(category, name, id, value);
   }

   public void sendFloatValue(ObjectClass category, String name, EventType id, float value)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeFloat(value);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Two strings follow the command: first the item name, then the value s.
    */
   public void sendText(ObjectClass category, String name, EventType id, String s)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeString(s);
         dispatch(messageBuilder.createPacket());
      }
   }

   public void sendEnum(ObjectClass category, String name, EventType id, Enum e)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeEnum(e);
         dispatch(messageBuilder.createPacket());
      }
   }

   public void sendAccessory(Signal accessory, EventType id, State displayState)
   {
      // The name is read once, before locking, and is used both for the header and for the
      // empty-name test below.
      String name = accessory.getName2();
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.ACCESSORY);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         // an accessory without a name is identified by its full state
         if (name.length() == 0)
            messageBuilder.writeAccessoryState(accessory);
         // The display state is written in every case, after the full accessory state when the
         // name is empty.
         messageBuilder.writeAccessoryBase(displayState);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The payload is an int written with writeInt, followed by the boolean flag.
    */
   public void sendIntAndFlag(ObjectClass category, String name, EventType id, int value, boolean flag)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeInt(value);
         messageBuilder.writeBoolean(flag);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The payload is the bit vector as encoded by writeBitVector.
    */
   public void sendObject(ObjectClass category, String name, EventType id, BitVector value)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeBitVector(value);
         dispatch(messageBuilder.createPacket());
      }
   }

   public void sendLocomotiveFlag(Locomotive2 car, EventType traction, LayoutBlock dir, Boolean flag)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.LOCOMOTIVE);
         messageBuilder.writeCommand(traction);
         messageBuilder.writeString(car.getName2());
         // The block is cast to Configurable2 so it can be written as an item reference; a block
         // that is not a Configurable2 throws ClassCastException here.
         messageBuilder.writeItemRef((Configurable2)dir);
         // The trailing boolean is written only for a non-null flag, so a null flag gives a
         // message one field shorter.
         if (flag != null)
            messageBuilder.writeBoolean(flag.booleanValue());
         dispatch(messageBuilder.createPacket());
      }
   }
   
   /**
    * The sensor's name is followed by the object reference passed in, not the one the sensor
    * holds.
    */
   public void sendFeedback(Sensor sensor, EventType id, ObjectRef info)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.FEEDBACK);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(sensor.getName2());
         messageBuilder.writeObjectRef(info);
         dispatch(messageBuilder.createPacket());
      }
   }
   
   /**
    * The category is passed in by the caller; the wait period is encoded by writeTimer after the
    * name.
    */
   public void sendWait(ObjectClass route, String name, EventType id, LocoWaitPeriod wait)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(route);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeTimer(wait);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The reservation is encoded by writeTrainRef after the name.
    */
   public void sendState(ObjectClass category, String name, EventType id, LocationReservation value)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(category);
         messageBuilder.writeCommand(id);
         messageBuilder.writeString(name);
         messageBuilder.writeTrainRef(value);
         dispatch(messageBuilder.createPacket());
      }
   }
   
   /**
    * The command is always ROUTE_INFO_CHANGED, whatever the category.
    */
   public void sendRouteInfo(ObjectClass route, String name, RouteInfo value)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(route);
         messageBuilder.writeCommand(EventType.ROUTE_INFO_CHANGED);
         messageBuilder.writeString(name);
         messageBuilder.writeRouteInfo(value);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Sends the whole set in one SET message: a null name, the count, and then each element's
    * description followed by its connection data. Every element must be a Connection2, or the cast
    * in the loop throws ClassCastException. An empty collection gives a count of 0 and no entries.
    */
   @SuppressWarnings("rawtypes")
   public void sendInterfaceSet(Collection interfaces)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.INTERFACE);
         messageBuilder.writeCommand(EventType.SET);
         // No single item is named, so the name field is written as null, as sendItems and
         // sendFeedbacks also do.
         messageBuilder.writeString(null);
         // The count comes first so that a reader knows how many description and connection pairs
         // follow.
         messageBuilder.writeInt(interfaces.size());
         for (Object o : interfaces)
         {
            Connection2 interf = (Connection2)o;
            messageBuilder.writeString(interf.getDescription());
            messageBuilder.writeConnection(interf);
         }
         dispatch(messageBuilder.createPacket());
      }
   }
   
   /**
    * Sends two PROPERTY_CHANGED messages for SETTINGS with no item name: the resource set's
    * textures under the SCALE id, then its scripts under the SPEEDS id.
    */
   public void sendSettings()
   {
      ResourceSet style = boardSource.getResources();
      sendPropertyChanged(ObjectClass.SETTINGS, null, SettingType.SCALE, style.getTextures());
      sendPropertyChanged(ObjectClass.SETTINGS, null, SettingType.SPEEDS, style.getScripts());
   }

   /**
    * Always takes the binary path, so the switchboard goes out deflated as a COMPRESSED message.
    */
   public void sendSwitchboard()
   {
      this.writeSwitchboard(true);
   }

   /**
    * Returns without sending when the controller has no app context. In binary mode, characters
    * pass through an OutputStreamWriter in Encodings.CHARSET into a DeflaterOutputStream that
    * writes into a byte buffer with an initial size of 4096. Otherwise the text is gathered in a
    * StringWriter and sent uncompressed through sendSequence.
    */
   private void writeSwitchboard(boolean binary)
   {
      AppContext window = boardSource.getAppContext();
      if (window == null)
         return;
      ItemGroup coll = window.getStatus();
      if (binary)
      {
         ByteArrayOutputStream bas = new ByteArrayOutputStream(4096);
         DeflaterOutputStream out = new DeflaterOutputStream(bas);
         Writer writer = new OutputStreamWriter(out, Encodings.CHARSET);
         renderSwitchboard(coll, writer);
         try
         {
            // The order matters. flush pushes characters still buffered in the OutputStreamWriter
            // into the deflater, and finish writes the remaining compressed data and the trailer
            // into bas. Sending before both have run would transmit an incomplete stream.
            writer.flush();
            out.finish();
            sendCompressedStream(ObjectClass.SWITCHBOARDS, bas);
            out.close();
         }
         catch (IOException e)
         {
            // If flush or finish throws, sendCompressedStream is skipped and no switchboard
            // message goes out; only a warning is logged.
            LOGGER.warning("Could not finish deflater");
         }
      }
      else
      {
         StringWriter writer = new StringWriter(4096);
         renderSwitchboard(coll, writer);
         sendSequence(ObjectClass.SWITCHBOARDS, writer.getBuffer());
      }
   }

   /**
    * Wraps the writer in an IndentingWriter with a null second argument, and then in a
    * SwitchboardWriter, and writes the item group through it. The write runs inline on the event
    * thread and through invokeAndWait from any other thread.
    */
   private void renderSwitchboard(ItemGroup coll, Writer writer)
   {
      IndentingWriter indenting = new IndentingWriter(writer, null);
      SwitchboardWriter elementWriter2 = new SwitchboardWriter(indenting);
      // the switchboard must be written on the Swing event thread
      if (SwingUtilities.isEventDispatchThread())
         elementWriter2.writeCarRef(coll);
      else
      {
         try
         {
            // invokeAndWait blocks this thread until SwitchboardWriteTask has run on the event
            // thread, so all output is in the writer before the caller flushes it. Calling
            // invokeAndWait from the event thread itself throws an Error, which is why the thread
            // is checked first.
            SwingUtilities.invokeAndWait(new SwitchboardWriteTask(this,elementWriter2,coll));
         }
         catch (InterruptedException e)
         {
            e.printStackTrace();
            // After an interruption or an exception inside the task, the stack trace is printed
            // and the message is logged as severe. The method then returns normally, and the
            // caller still sends whatever was written.
            reportError(e);
         }
         catch (InvocationTargetException e)
         {
            e.printStackTrace();
            reportError(e);
         }
      }
   }

   /**
    * The rendered text is sent uncompressed with the NONE command and no item name before the
    * character sequence.
    */
   void sendSequence(ObjectClass switchboards, CharSequence sb)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(switchboards);
         messageBuilder.writeCommand(EventType.NONE);
         messageBuilder.writeCharSequence(sb);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The COMPRESSED command is followed directly by the deflated bytes in bas, with no item name
    * written.
    */
   void sendCompressedStream(ObjectClass switchboards, ByteArrayOutputStream bas)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(switchboards);
         messageBuilder.writeCommand(EventType.COMPRESSED);
         messageBuilder.writeStream(bas);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * An ADD message: the item name followed by the encoding that writeByType chooses for the given
    * category. sendItems uses the same per-item layout.
    */
   public void sendAddItem(ObjectClass type, Configurable2 item)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(type);
         messageBuilder.writeCommand(EventType.ADD);
         messageBuilder.writeString(item.getName2());
         messageBuilder.writeByType(type, item);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Only the name identifies the removed item; no item data follows.
    */
   public void sendRemoveItem(ObjectClass type, Configurable2 item)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(type);
         messageBuilder.writeCommand(EventType.REMOVE);
         messageBuilder.writeString(item.getName2());
         dispatch(messageBuilder.createPacket());
      }
   }

   public void sendItems(ObjectClass type, TrainHandle items)
   {
      // getAll runs before locking, so the lock on messageBuilder is not held while the list is
      // fetched.
      ImmutableList list = items.getAll();
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(type);
         messageBuilder.writeCommand(EventType.SET);
         messageBuilder.writeString(null);
         // The count precedes the entries; an empty list sends a count of 0 and nothing after it.
         messageBuilder.writeInt(list.size());
         {
            // The unchecked cast treats every element as a Configurable2; the loop throws
            // ClassCastException at the first element that is not one.
            for (Configurable2 item : (Iterable<Configurable2>)list)
            {
               messageBuilder.writeString(item.getName2());
               messageBuilder.writeByType(type, item);
            }
         }
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Full car state: deceleration with writeFloat2 and target step with writeInt2, then the
    * movement's distance, velocity and nano time, and last the function bits.
    */
   public void sendCar(LayoutCar car)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.CAR);
         messageBuilder.writeCommand(EventType.CAR_CHANGED);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeFloat2(car.getDeceleration());
         messageBuilder.writeInt2(car.getTargetStep());
         Movement move = car.getMovement();
         messageBuilder.writeDouble(move.getDistance());
         messageBuilder.writeDouble(move.getVelocity());
         messageBuilder.writeLong(move.getNanos());
         messageBuilder.writeBitVector(car.getFunctionState());
         dispatch(messageBuilder.createPacket());
      }

   }
   /**
    * Starts like sendCar but adds the direction sign after the target step, and takes the movement
    * from getOccupancy. The control mode code, route state, block reservation and route info
    * follow the function bits.
    */
   public void sendLocomotive(Locomotive2 car)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.LOCOMOTIVE);
         messageBuilder.writeCommand(EventType.LOCOMOTIVE_CHANGED);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeFloat2(car.getDeceleration());
         messageBuilder.writeInt2(car.getTargetStep());
         messageBuilder.writeInt(car.getDirection().getSign());
         Movement move = car.getOccupancy();
         messageBuilder.writeDouble(move.getDistance());
         messageBuilder.writeDouble(move.getVelocity());
         messageBuilder.writeLong(move.getNanos());
         messageBuilder.writeBitVector(car.getFunctionState());
         messageBuilder.writeInt(car.getControlMode().getCode());
         messageBuilder.writeEnum(car.getRouteState());
         messageBuilder.writeBlockReservation(car.getReservation());
         messageBuilder.writeRouteInfo(car.getRouteInfo());
         dispatch(messageBuilder.createPacket());
      }

   }
   /**
    * The function and interface numbers are each written with writeShort, after the locomotive
    * name.
    */
   public void sendDecoderInterface(Locomotive2 car, int function, int interfac)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.LOCOMOTIVE);
         messageBuilder.writeCommand(EventType.DECODER_INTERFACE_CHANGED);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeShort(function);
         messageBuilder.writeShort(interfac);
         dispatch(messageBuilder.createPacket());
      }
   }
   

   /**
    * Example: a control type of CARS gives CAR. Any other value, including null, fails the == test
    * and gives LOCOMOTIVE.
    */
   private ObjectClass categoryOf(TurntableModel car)
   {
      return car.getControlType() == ControlType.CARS? ObjectClass.CAR : ObjectClass.LOCOMOTIVE;
   }
   /**
    * The category is chosen by categoryOf, as in sendTotal, and the movement is encoded by
    * writeMovement.
    */
   public void sendLocation(TurntableModel car, Movement movement)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(categoryOf(car));
         messageBuilder.writeCommand(EventType.LOCATION_DATA_CHANGED);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeMovement(movement);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The same message for a car, whose category is always CAR.
    */
   public void sendLocation(LayoutCar car, Movement movement)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.CAR);
         messageBuilder.writeCommand(EventType.LOCATION_DATA_CHANGED);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeMovement(movement);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Payload: the speed step with writeInt2, the direction as its sign with writeInt, then the
    * brake flag.
    */
   public void sendSpeed(Locomotive2 car, int speed, TrainDirection trainDirection,
         boolean brake)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.LOCOMOTIVE);
         messageBuilder.writeCommand(EventType.SPEED_DATA_CHANGED);
         messageBuilder.writeString(car.getName2());
         messageBuilder.writeInt2(speed);
         messageBuilder.writeInt(trainDirection.getSign());
         messageBuilder.writeBoolean(brake);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The message is named after the traction's head. The payload is the chain's size, then each
    * locomotive's name in chain order.
    */
   public void sendTraction(Traction traction)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.LOCOMOTIVE);
         messageBuilder.writeCommand(EventType.TRACTION_CHANGED);
         messageBuilder.writeString(traction.getHead().getName2());
         List<Locomotive2> trains = traction.getChain();
         messageBuilder.writeInt(trains.size());
         for (Locomotive2 train : trains)
            messageBuilder.writeString(train.getName2());
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * The current accessory state followed by its reservation; sendAllStates sends one of these for
    * each accessory.
    */
   public void sendAccessoryState(Signal accessory)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.ACCESSORY);
         messageBuilder.writeCommand(EventType.ACCESSORY_CHANGED);
         messageBuilder.writeString(accessory.getName2());
         messageBuilder.writeAccessoryBase(accessory.getAccessoryState());
         messageBuilder.writeReservationState(accessory.getReservation());
         dispatch(messageBuilder.createPacket());
      }

   }
   
   /**
    * Four numbers in three encodings: sensorRanks as a byte, sensorCount as a var int, and
    * typeRanks and typeCount with writeInt. The name is null because no single sensor is meant.
    */
   public void sendFeedbacks(int sensorRanks, int sensorCount, int typeRanks, int typeCount)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.FEEDBACK);
         messageBuilder.writeCommand(EventType.FEEDBACKS_CHANGED);
         messageBuilder.writeString(null);
         messageBuilder.writeByte(sensorRanks);
         messageBuilder.writeVarInt(sensorCount);
         messageBuilder.writeInt(typeRanks);
         messageBuilder.writeInt(typeCount);
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * The three flags always go in the order enabled, visible, locked, followed by the sensor's own
    * reference.
    */
   public void sendFeedbackState(Sensor feedback)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.FEEDBACK);
         messageBuilder.writeCommand(EventType.FEEDBACK_CHANGED);
         messageBuilder.writeString(feedback.getName2());
         messageBuilder.writeBoolean(feedback.isEnabled());
         messageBuilder.writeBoolean(feedback.isVisible());
         messageBuilder.writeBoolean(feedback.isLocked());
         messageBuilder.writeObjectRef(feedback.getRef());
         dispatch(messageBuilder.createPacket());
      }
   }
   
   /**
    * Reuses sendBoolean, so the message is TRACK_ROUTE_CHANGED with the route name and its enabled
    * flag.
    */
   public void sendTrackRoute(ActionSequence route)
   {
      sendBoolean(ObjectClass.TRACK_ROUTE, route.getName2(), EventType.TRACK_ROUTE_CHANGED,route.isEnabled());
   }

   /**
    * Neither signal may be null, since getCode is called on both.
    */
   public void sendBlock(LayoutBlock block)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.BLOCK);
         messageBuilder.writeCommand(EventType.BLOCK_CHANGED);
         messageBuilder.writeString(block.getName2());

         // The fields follow in a fixed order: side info as a train ref, relay state as a timer,
         // the hidden flag, then the front and back signal codes.
         messageBuilder.writeTrainRef(block.getSideInfo());
         messageBuilder.writeTimer(block.getRelayState());
         messageBuilder.writeBoolean(block.isHidden());
         messageBuilder.writeInt(block.getSignalFront().getCode());
         messageBuilder.writeInt(block.getSignalBack().getCode());
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * The locomotive is cast to Configurable2 and sent as an item reference after the block name.
    */
   public void sendBlockReservation(LayoutBlock block, Locomotive2 item)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.BLOCK);
         messageBuilder.writeCommand(EventType.BLOCK_RESERVATION_CHANGED);
         messageBuilder.writeString(block.getName2());
         messageBuilder.writeItemRef((Configurable2)item);
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * The wait period is encoded by writeTimer after the block name.
    */
   public void sendBlockWait(LayoutBlock block, LocoWaitPeriod waiting)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.BLOCK);
         messageBuilder.writeCommand(EventType.BLOCK_WAIT_CHANGED);
         messageBuilder.writeString(block.getName2());
         messageBuilder.writeTimer(waiting);
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * The reservation state is encoded as a train ref, as sendState does for any category.
    */
   public void sendBlockState(LayoutBlock block, LocationReservation reservationState)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.BLOCK);
         messageBuilder.writeCommand(EventType.BLOCK_STATE_CHANGED);
         messageBuilder.writeString(block.getName2());
         messageBuilder.writeTrainRef(reservationState);
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * The aspect code and then the direction value, both written with writeInt.
    */
   public void sendBlockSignal(LayoutBlock block, SignalAspect2 signalState, Direction within)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.BLOCK);
         messageBuilder.writeCommand(EventType.BLOCK_SIGNAL_CHANGED);
         messageBuilder.writeString(block.getName2());
         messageBuilder.writeInt(signalState.getCode());
         messageBuilder.writeInt(within.getValue());
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Same payload layout as sendSpeed (step, direction sign, boolean) but with the SET_LOCOMOTIVE
    * command.
    */
   public void sendSetLocomotive(Locomotive2 train, int step, TrainDirection direction, boolean on)
   {
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.LOCOMOTIVE);
         messageBuilder.writeCommand(EventType.SET_LOCOMOTIVE);
         messageBuilder.writeString(train.getName2());
         messageBuilder.writeInt2(step);
         messageBuilder.writeInt(direction.getSign());
         messageBuilder.writeBoolean(on);
         dispatch(messageBuilder.createPacket());
      }
   }

   /**
    * Same layout as sendAccessory with SET_STATE, plus the axis written last with writeInt.
    */
   public void sendAccessorySetState(Signal accessory, State displayState, int axis)
   {
      String name = accessory.getName2();
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.ACCESSORY);
         messageBuilder.writeCommand(EventType.SET_STATE);
         messageBuilder.writeString(name);
         if (name.length() == 0)
            messageBuilder.writeAccessoryState(accessory);
         messageBuilder.writeAccessoryBase(displayState);
         messageBuilder.writeInt(axis);
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * Uses sendAccessory's layout with RESET_STATE: name, full state when the name is empty, then
    * the display state.
    */
   public void sendAccessoryReset(Signal accessory, State displayState)
   {
      String name = accessory.getName2();
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.ACCESSORY);
         messageBuilder.writeCommand(EventType.RESET_STATE);
         messageBuilder.writeString(name);
         if (name.length() == 0)
            messageBuilder.writeAccessoryState(accessory);
         messageBuilder.writeAccessoryBase(displayState);
         dispatch(messageBuilder.createPacket());
      }
   }
   /**
    * This message has no full-state fallback: the name, even when empty, is followed directly by
    * the reservation state.
    */
   public void sendAccessoryReservation(Signal accessory, ReservationState2 state)
   {
      String name = accessory.getName2();
      synchronized (messageBuilder)
      {
         messageBuilder.reset();
         messageBuilder.writeItemType(ObjectClass.ACCESSORY);
         messageBuilder.writeCommand(EventType.SET_RESERVATION);
         messageBuilder.writeString(name);
         messageBuilder.writeReservationState(state);
         dispatch(messageBuilder.createPacket());
      }
   }
   
   public void startSession(HostInfo info)
   {
      Controller board = boardSource;
      // The OS type is read before session is assigned, so a failure here leaves the stored
      // session unchanged.
      OperatingSystem os = info.getDetails().getOsType();
      session = info;
      // CLEAR_ALL goes out first. The state messages from sendAllStates name items by name, so
      // they come only after every item list has been sent.
      this.sendEmpty(ObjectClass.CLEAR_ALL);
      this.sendSettings();
      // getSignals supplies the interface collection, and each of its elements must be a
      // Connection2 for sendInterfaceSet.
      sendInterfaceSet(board.getSignals().getAll());
      // Feedback items come from getFeedbacks, and sendAllStates reads its sensors from the same
      // list.
      sendItems(ObjectClass.FEEDBACK, board.getFeedbacks());
      sendItems(ObjectClass.ACCESSORY, board.getAccessories());
      sendItems(ObjectClass.TRACK_ROUTE, board.getTrackRoutes());
      sendItems(ObjectClass.BLOCK, board.getBlocks());
      sendItems(ObjectClass.STATION, board.getStations());
      sendItems(ObjectClass.TRAIN_ROUTE, board.getTrainRoutes());
      sendItems(ObjectClass.TRAIN, board.getTrains());
      sendItems(ObjectClass.LOCOMOTIVE, board.getLocomotives());
      sendItems(ObjectClass.CAR, board.getCars());
      sendAllStates();
      // Hosts whose OS type disables streaming get everything except the switchboard; that choice
      // is only logged at config level.
      if (os.isStreamingDisabled())
      {
         LOGGER.config("SwitchBoard not streamed for " + os);
      }
      else
         sendSwitchboard();
   }

   /**
    * Sends one state message for each feedback, accessory, track route, block, locomotive and car,
    * in that order. Tractions are collected while the locomotives are sent and are sent once all
    * locomotives are done.
    */
   public void sendAllStates()
   {
      Controller board = boardSource;
      for (Sensor feedback : (Iterable<Sensor>)board.getFeedbacks().getAll())
         sendFeedbackState(feedback);

      for (Signal accessory : (Iterable<Signal>)board.getAccessories().getAll())
         sendAccessoryState(accessory);
      
      for (ActionSequence route : (Iterable<ActionSequence>)board.getTrackRoutes().getAll())
         sendTrackRoute(route);
      
      for (LayoutBlock tr : (Iterable<LayoutBlock>)board.getBlocks().getAll())
         sendBlock(tr);

      List<Traction> chains = ListFactory.newList();
      
      for (Locomotive2 car : (Iterable<Locomotive2>)board.getLocomotives().getAll())
      {
         sendLocomotive(car);
         Traction traction = car.getTraction();
         // A traction is collected only from its head locomotive. Example: three locomotives
         // sharing one Traction add it once, through the head, so sendTraction runs once rather
         // than three times.
         if (traction != null && traction.getHead() == car)
            chains.add(traction);
      }
      // Every traction message comes after all locomotive messages.
      for (Traction traction : chains )
         sendTraction(traction);
      
      for (LayoutCar car : (Iterable<LayoutCar>)board.getCars().getAll())
         sendCar(car);
   }

   /**
    * Brings the clients up to date with the current state of every item, as after a start.
    */
   public void flush()
   {
      sendAllStates();
   }

   public void logInfo(String message)
   {
      LOGGER.info(message);
   }

   public void logSevere(String message)
   {
      LOGGER.severe(message);
   }

   /**
    * Logs only the exception's message at severe level; the callers print the stack trace
    * themselves.
    */
   private void reportError(Exception e)
   {
      logSevere(e.getMessage());
   }

}
