/*
 * Drives a 16-channel feedback module through a Messenger. onStart asks for the module's identity
 * and over-current limits, then publishes a node with one temperature channel and sixteen current
 * channels. It then sets the slow-stat period and polls fast stats. Afterwards handleEvent answers
 * identify and serialize requests. It turns fast stats into occupancy flags and vehicle tags, and
 * slow stats into range values and samples. deviceInfo and overCurrentScale are volatile; they are
 * written during start-up and read while later messages are handled.
 */
package nl.gallafen.train.control.device;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.AppInfo;
import nl.gallafen.app.Version;
import nl.gallafen.chart.Scale;
import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.control.node.Sample;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.ObjectList;

public final class FeedbackModuleDriver extends AbstractStubInterface
{
   private static final Logger LOGGER = Logger.getLogger(FeedbackModuleDriver.class.getName());

   public static final Identifier DEVICE_ADDRESS = Identifier.of(1);
   private static int CHANNEL_COUNT = 16;
   private static int TRIGGER_MODE = 0b00000001;
   private static int FLAGS = 0b00000000100000;

   private final Messenger messenger;
   private final int updateInterval;

   private volatile Device deviceInfo;
   /**
    * Starts at 2.5 and is replaced by the largest per-channel limit the module reports; it sets
    * the current colour ranges and divides the slow-stat readings.
    */
   private volatile float overCurrentScale = 2.5f;

   public FeedbackModuleDriver(Connection connection, FeedbackModuleFactory factory)
   {
      super(factory);
      updateInterval = 1;
      messenger = new Messenger(connection, factory.getOwner(), this::handleEvent);
   }

   public Device getDeviceInfo()
   {
      return deviceInfo;
   }

   @Override
   public void onStart()
   {
      setProgress(5);
      // The messenger must be running before any poll or request below can get an answer.
      messenger.start();

      setProgress(20);
      // Identity comes first because publishDeviceInfo needs the deviceInfo it sets; with no reply
      // nothing is published and a warning is logged.
      requestIdentity();

      setProgress(40);
      // Limits are read before publishing so the current ranges come from the module's reported
      // maximum rather than the default.
      readOverCurrentLimits();
      publishDeviceInfo(deviceInfo, overCurrentScale);

      setProgress(60);
      setSlowUpdate(updateInterval);

      setProgress(80);
      requestFastStats();

      setProgress(100);
      onError();
   }

   @Override
   protected void onInit()
   {
      messenger.stop();
   }

   private void publishDeviceInfo(Device info, float limit)
   {
      if(info == null)
      {
         LOGGER.warning("No device info for creating channels");
         return;
      }

      Map props = MapFactory.newMap(4);
      props.put("name", info.getName());
      props.put("serial", info.getSerial());
      props.put("version", info.getVersion());

      ImmutableList channels = buildChannels(limit);
      Node node = Node.of(DEVICE_ADDRESS, props, channels);
      publish(NodeGroup.of(info.getProperty("Firmware"), node));
   }

   private static ImmutableList buildChannels(float overCurrent)
   {
      // Warning and error levels sit 1 either side of the limit from 2 upward, otherwise 0.5: 2.5
      // gives 1.5 and 3.5, while 1.5 gives 1.0 and 2.0.
      float warner = overCurrent >= 2 ? overCurrent - 1 : overCurrent - 0.5f;
      float error = overCurrent >= 2 ? overCurrent + 1 : overCurrent + 0.5f;

      float[] ampRange = {warner, overCurrent, error};
      Scale[] ampColors = {Scale.LOW, Scale.MEDIUM, Scale.HIGH};
      float[] tempRange = {40, 70, 100};
      Scale[] tempColors = {Scale.TOP, Scale.PEAK, Scale.MAX};

      // Index 0 is temperature and 1 to 16 are currents, the same indices parseSlowStat uses for
      // its samples.
      ObjectList channels = ObjectList.withCapacity(17);
      channels.add(MeasureFactory.of(0, Measure.TEMPERATURE, tempRange, tempColors));

      for(int n = 1; n <= 16; n++)
      {
         String name = Measure.CURRENT.getLabel() + n;
         channels.add(MeasureFactory.of(n, Measure.CURRENT, name, ampRange, ampColors));
      }

      return channels.toList();
   }

   public void requestIdentity()
   {
      ModuleMessage answer = messenger.poll(MessageType.IDENTIFY);
      if(answer != null) parseIdentity(answer);
   }

   public void requestFastStats()
   {
      ModuleMessage answer = messenger.poll(MessageType.FAST_STAT_GET);
      if(answer != null) parseFastStat(answer);
   }

   public void requestSlowStats()
   {
      ModuleMessage answer = messenger.poll(MessageType.SLOW_STAT_GET);
      if(answer != null) parseSlowStat(answer);
   }

   private void readOverCurrentLimits()
   {
      int count = CHANNEL_COUNT;
      PayloadBuilder builder = new PayloadBuilder(4 * count);
      // Each 4-byte entry asks about one channel: a 3, the FLAGS word and the channel index.
      for(int n = 0; n < count; n++) builder.putByte(3).putWord(FLAGS).putByte(n);

      ModuleMessage answer = ModuleMessage.of(MessageType.CONF_GET, builder);
      answer = messenger.request(answer);
      // From offset 3 the reply holds one entry per channel, each a length byte followed by a
      // value of that many bytes. Only the largest converted limit is kept. With no usable reply
      // the previous scale stays.
      if(answer != null && answer.getLength() > 3)
      {
         float max = 0;
         int index = -1;
         int pos = 3;
         while(++index < count)
         {
            int len = answer.readByte(pos++);
            int scaledLimit = answer.readValue(pos, len);
            float limit = ValueConverter.toOverCurrent(scaledLimit);
            if(limit > max) max = limit;
            LOGGER.config("OC limit=" + limit);
            pos += len;
         }
         overCurrentScale = max;
      }
   }

   private void setSlowUpdate(int seconds)
   {
      PayloadBuilder builder = new PayloadBuilder(8);
      // The payload is a 2, the TRIGGER_MODE word, a 1 and the period in seconds; a zero at reply
      // offset 2 is logged as success.
      builder.putByte(2).putWord(TRIGGER_MODE).putByte(1).putByte(seconds);

      ModuleMessage answer = ModuleMessage.of(MessageType.CONF_SET, builder);
      answer = messenger.request(answer);
      if(answer != null && answer.getLength() >= 3)
      {
         if(answer.readByte(2) == 0 && LOGGER.isLoggable(Level.CONFIG))
            LOGGER.config("Slow update set to " + seconds + " s.");
      }
   }

   private void send(ModuleMessage request)
   {
      messenger.send(request.copy());
   }

   private void sendWithData(ModuleMessage request, PayloadBuilder builder)
   {
      messenger.send(request.withPayload(builder));
   }

   private void handleEvent(ModuleMessage event)
   {
      if(event.isAck()) LOGGER.fine("Ack in event processing: " + event);

      MessageType type = event.getType();
      switch(type)
      {
         case DEBUG:
            if(LOGGER.isLoggable(Level.CONFIG))
               LOGGER.config("Debug: " + event.readString(0, event.getLength()));
            break;
         case IDENTIFY:
            AppInfo appInfo = AppInfo.getInstance();
            PayloadBuilder builder = new PayloadBuilder(64);
            // The identify reply carries a zero word, then the vendor string, the application
            // name, a fixed serial string and the application version.
            builder.putInt(0).putString("Examplesoft").putString(appInfo.getName()).putString("123456");
            builder.putString(appInfo.getVersion().formatWith(""));
            sendWithData(event, builder);
            break;
         case REQ_UPDATE:
            LOGGER.config("Request update");
            break;
         case SERIALIZE:
            sendWithData(event, new PayloadBuilder(4).putInt(118626673));
            LOGGER.config("Serialize");
            break;
         case FAST_STAT_GET:
         // Stat messages, whether polled or unsolicited, are parsed and then echoed back to the
         // module.
         case FAST_STAT_NFC:
            parseFastStat(event);
            send(event);
            break;
         case SLOW_STAT_GET:
         case SLOW_STAT_NFC:
            parseSlowStat(event);
            send(event);
            break;
         default:
            // Other messages are echoed only when they ask for a reply.
            if(event.needsReply()) send(event);
            LOGGER.info("Event: " + event);
      }
   }

   private void parseIdentity(ModuleMessage ident)
   {
      if(ident.getLength() < 8)
      {
         if(LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Illegal size of identity message: " + ident);
         return;
      }

      // Layout: a 4-byte word, then vendor, product and serial, each as a length byte plus that
      // many characters, then the version as the remainder. For example, a vendor length of 5 at
      // offset 4 reads offsets 5 to 9 and moves pos to 10.
      int pos = 0;
      // the leading word is read but not used
      ident.readInt(pos);
      pos += 4;
      int len = ident.readLength(pos);
      String vendor = ident.readString(pos + 1, len);
      pos += 1 + len;
      len = ident.readLength(pos);
      String product = ident.readString(pos + 1, len);
      pos += 1 + len;
      len = ident.readLength(pos);
      String serial = ident.readString(pos + 1, len);
      pos += 1 + len;
      String version = ident.readRest(pos);

      Device device = Device.of(product, vendor, Version.parse(version), serial);
      notifyInfo(device.getProperty("Firmware"));
      this.deviceInfo = device;

      if(LOGGER.isLoggable(Level.CONFIG))
         LOGGER.config("Vendor=" + vendor + ", Product=" + product + ", Version=" + version + ", Serial=" + serial);
   }

   private void parseFastStat(ModuleMessage stat)
   {
      int count = CHANNEL_COUNT;
      // Needs at least 43 bytes: 8 header bytes, 16 two-byte vehicle words and 3 status bytes.
      if(stat.getLength() < 8 + (2 * count) + 3)
      {
         if(LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Illegal size of fast stat message: " + stat);
         return;
      }

      // The short at offset 4 is the occupancy mask, with bit n for channel n. The short at 6
      // fills flag bits 0 to 15, and the mask fills bits 16 to 31.
      int mask = stat.readShort(4);
      applyMask(0, stat.readShort(6), 16);
      applyMask(16, mask, 16);
      int pos = 8;
      for(int n = 0; n < count; n++)
      {
         boolean occupied = (mask & (1 << n)) != 0;
         int vehicle = stat.readShort(pos);
         setFlag(n, occupied);
         // Bit 15 marks a detected vehicle, bit 14 its polarity and the low 14 bits its number;
         // without bit 15 the channel's tags are cleared.
         if((vehicle & 0x8000) != 0)
         {
            Polarity polarity = (vehicle & 0x4000) != 0 ? Polarity.INVERTED : Polarity.NORMAL;
            setFeedbacks3(n, VehicleChain.of(vehicle & 0x3fff, polarity));
         }
         else clearTags3(n);
         pos += 2;
      }

      int flags = stat.readByte(pos++);
      int modFlags = stat.readByte(pos++);
      int output = stat.readByte(pos++);
      int flags0 = (flags & 0xF) << 4;
      int flags1 = (modFlags & 0xFF) << 8;
      // Output's low nibble goes to bits 0-3, flags' low nibble to 4-7 and modFlags to 8-15, all
      // applied from bit 32. For example, output 0x3, flags 0x15 and modFlags 0x81 give 0x8153.
      int options = (output & 0xF) | flags0 | flags1;
      applyMask(32, options, 16);

      if(LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.finer(Codec.toBinaryPadded(output, 4, "Output: "));
         LOGGER.finer(Codec.toBinaryPadded(flags, 8, "Flags: "));
         LOGGER.finer(Codec.toBinaryPadded(modFlags, 8, "ModuleFlags: "));
      }
   }

   private void parseSlowStat(ModuleMessage stat)
   {
      int count = CHANNEL_COUNT;
      // Needs at least 22 bytes: 4 header bytes, one byte per channel, then temperature and flags.
      if(stat.getLength() < 4 + count + 2)
      {
         if(LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Illegal size of slow stat message: " + stat);
         return;
      }

      Sample[] values = new Sample[1 + count];
      float limit = overCurrentScale;
      int pos = 4;
      for(int n = 0; n < count; n++)
      {
         int index = 1 + n;
         float value = ValueConverter.toVolts(stat.readByte(pos++));
         // Each reading is passed on as a fraction of overCurrentScale, or as NaN when it is zero
         // or less.
         scaleRange(n, value > 0 ? value / limit : Float.NaN);
         values[index] = new Sample(index, value);
      }
      // Temperature comes in half-degree steps, so a byte of 90 gives 45.0.
      float temperature = 0.5f * stat.readByte(pos++);
      int flags = stat.readByte(pos++);

      if(LOGGER.isLoggable(Level.FINER)) LOGGER.finer(Codec.toBinaryPadded(flags, 8, "ModuleFlags: "));

      // Slot 0 holds the temperature so the sample indices match the channels built in
      // buildChannels.
      values[0] = new Sample(0, temperature);
      ImmutableList list = ImmutableList.copyOf(values);
      notifyAspects(ImmutableList.singleton(DeviceInfo2.of(DEVICE_ADDRESS, list)));
   }
}
