/*
 * Describes a BiDiB accessory node as a decoder type: its capabilities, feedback modes and
 * feedback devices come from static tables, and it supports only feedback and accessory control
 * types. Each connection gets its own BidibController session, either from createSession or
 * through createState. Decoder providers come from BidibDecoderFactory. Two integer settings,
 * maximum queue count and receiver, are kept in the base class's setting store.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class BidibAccessoryNode extends BaseDecoderType {
   public static final int VENDOR_ID = 62875;
   /**
    * Returned by getMaxSpeed; getSpeedSteps uses the same 512 times 8, which gives 4096.
    */
   public static final int PACKET_LENGTH = 512;

   /**
    * Boxed once and returned by getPriority; as a signed byte, 0xfe holds -2.
    */
   private static final Byte NULL_MARKER = (byte) 0xfe;

   /**
    * Built once from 1024, true and every CvMode value, and shared by all instances through
    * getCvDefinition.
    */
   private static final Capabilities FEATURE_SET
         = Capabilities.ofMain(1024, true, CvMode.values());

   /**
    * Feedback modes that getAspects offers for any element type that is not a light.
    */
   private static final ImmutableList
         DEFAULT_ADDRESSES
               = ImmutableList.of(FeedbackMode.DEFAULT,
                                  FeedbackMode.ASPECT,
                                  FeedbackMode.BIDIB_ACCESSORY);
   /**
    * The default modes with the LC output mode appended; getAspects offers these for light element
    * types.
    */
   private static final ImmutableList
         OUTPUT_ADDRESSES
               = DEFAULT_ADDRESSES.append(FeedbackMode.BIDIB_LC_OUTPUT);
   /**
    * Returned by getFlags; getName, getCode and getSuffix each return the name of one of these
    * three devices.
    */
   private static final ImmutableList
         SENSOR_ADDRESSES
               = ImmutableList.of(FeedbackDevice.BIDIB_OCCUPANCY,
                                  FeedbackDevice.BIDIB_INPUT,
                                  FeedbackDevice.BIDIB_POSITION);

   private final boolean enabled;

   public BidibAccessoryNode(final CommandStationContext context, final boolean enabled) {
      super(context);

      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }
   
   @Override
   public int getCount(final DecoderConfig config) {
      return config.getSpeedSteps();
   }

   @Override
   public int getMaxSpeed() {
      return PACKET_LENGTH;
   }

   @Override
   public final int getSpeedSteps() {
      return 512 * 8;
   }

   @Override
   public Byte getPriority() {
      return NULL_MARKER;
   }

   @Override
   public boolean isSupported(final ControlType controlType) {
      // True when the control type is a feedback type or an accessory type, and false for any
      // other.
      return controlType.isFeedbacks() || controlType.isAccessories();
   }

   @Override
   public final ImmutableList getAspects(final ElementType elementType) {
      if (elementType.isLight())
         return OUTPUT_ADDRESSES;

      return DEFAULT_ADDRESSES;
   }

   @Override
   public final ImmutableList getFlags() {
      return SENSOR_ADDRESSES;
   }

   @Override
   public String getName() {
      return FeedbackDevice.BIDIB_POSITION.getName();
   }

   @Override
   public String getCode() {
      return FeedbackDevice.BIDIB_OCCUPANCY.getName();
   }

   @Override
   public String getSuffix() {
      return FeedbackDevice.BIDIB_INPUT.getName();
   }

   @Override
   public Capabilities getCvDefinition() {
      return FEATURE_SET;
   }

   @Override
   public DecoderMode getCategory() {
      return DecoderMode.BIDIB;
   }

   @Override
   public DecoderProvider getProvider(final ControlType controlType) {
      return BidibDecoderFactory.create(controlType, this);
   }

   public BidibController createSession(final Connection connection) {
      return new BidibController(connection, this);
   }

   /**
    * A network (netBiDiB) interface pairs with the command station; a serial one needs no pairing.
    */
   public boolean isAutoPair() {
      // True only when the controller from the base class has type NETBIDIB; any other controller
      // type gives false.
      return getController().getType() == ControllerType.NETBIDIB;
   }

   public int getMaximumQueueCount() {
      // Falls back to 0 when the setting has not been stored.
      return getIntSetting(SettingKey.MAXIMUM_QUEUE_COUNT, 0);
   }

   public void setMaximumQueueCount(final int maximumQueueCount) {
      // Stores under the same key that getMaximumQueueCount reads, and passes 0 as the getter
      // does.
      setIntSetting(SettingKey.MAXIMUM_QUEUE_COUNT, maximumQueueCount, 0);
   }

   public int getReceiver() {
      return getIntSetting(SettingKey.RECEIVER, 0);
   }

   public void setReceiver(final int receiver) {
      setIntSetting(SettingKey.RECEIVER, receiver, 0);
   }

   @Override
   public Grouping getDirectionMode() {
      return Grouping.BY_16;
   }

   @Override
   public ControllerListener createState(final Connection connection) {
      return createSession(connection);
   }
}
