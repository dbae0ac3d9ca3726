package nl.gallafen.train.bidib;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CvDefinition;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.config.DecoderConfig;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class BidibAccessoryNode extends BaseDecoderType {
   /**
    * The vendor identifier this node type reports.
    */
   public static final int VENDOR_ID = 62875;
   public static final int PACKET_LENGTH = 512;

   /**
    * Byte value the base type treats as the marker for a null entry.
    */
   private static final Byte NULL_MARKER = (byte) 0xfe;

   private static final CvDefinition FEATURE_SET
         = CvDefinition.create(1024, true, CvMode.values());

   private static final ImmutableList
         DEFAULT_ADDRESSES
               = ImmutableList.of(FeedbackMode.DEFAULT,
                                  FeedbackMode.ASPECT,
                                  FeedbackMode.BIDIB_ACCESSORY);
   /**
    * Light elements get the default addresses plus the LC output mode, in that order.
    */
   private static final ImmutableList
         OUTPUT_ADDRESSES
               = DEFAULT_ADDRESSES.append(FeedbackMode.BIDIB_LC_OUTPUT);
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
   public int getLength(final DecoderConfig config) {
      return config.getLength();
   }

   @Override
   public int getBufferLimit() {
      return PACKET_LENGTH;
   }

   @Override
   public final int getBufferSize() {
      // 512 bytes expressed in bits: 4096.
      return 512 * 8;
   }

   @Override
   public Byte getNullMarker() {
      return NULL_MARKER;
   }

   @Override
   public boolean hasFault(final ControlType controlType) {
      // Only feedback and accessory control types can report a fault on this node.
      return controlType.isFeedbacks() || controlType.isAccessories();
   }

   @Override
   public final ImmutableList getAddresses(final ElementType elementType) {
      if (elementType.isLight())
         return OUTPUT_ADDRESSES;

      return DEFAULT_ADDRESSES;
   }

   @Override
   public final ImmutableList getSensorAddresses() {
      return SENSOR_ADDRESSES;
   }

   @Override
   public String getPositionName() {
      return FeedbackDevice.BIDIB_POSITION.getName();
   }

   @Override
   public String getOccupancyName() {
      return FeedbackDevice.BIDIB_OCCUPANCY.getName();
   }

   @Override
   public String getInputName() {
      return FeedbackDevice.BIDIB_INPUT.getName();
   }

   @Override
   public CvDefinition getFeatureSet() {
      return FEATURE_SET;
   }

   @Override
   public DecoderMode getKind() {
      return DecoderMode.BIDIB;
   }

   @Override
   public DecoderProvider createDecoder(final ControlType controlType) {
      return BidibDecoderFactory.create(controlType, this);
   }

   public BidibController createSession(final Connection connection) {
      return new BidibController(connection, this);
   }

   public int getMaximumQueueCount() {
      // Both stored options default to 0 when unset.
      return getIntOption(SettingKey.MAXIMUM_QUEUE_COUNT, 0);
   }

   public void setMaximumQueueCount(final int maximumQueueCount) {
      setIntOption(SettingKey.MAXIMUM_QUEUE_COUNT, maximumQueueCount, 0);
   }

   public int getReceiver() {
      return getIntOption(SettingKey.RECEIVER, 0);
   }

   public void setReceiver(final int receiver) {
      setIntOption(SettingKey.RECEIVER, receiver, 0);
   }

   @Override
   public Grouping getProtocol() {
      // Addresses are grouped in blocks of 16.
      return Grouping.BY_16;
   }

   @Override
   public ControllerListener openSession(final Connection connection) {
      // Each call opens a new controller bound to the given connection.
      return createSession(connection);
   }
}
