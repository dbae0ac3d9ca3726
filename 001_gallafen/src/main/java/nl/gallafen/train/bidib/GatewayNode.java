/*
 * Describes a gateway node for the DccInterface framework, mostly through overrides that return
 * fixed capabilities. These are a 512-byte buffer, an address limit of 4096, one shared memory
 * layout, and lists of accessory and feedback types. Two integer settings go through the inherited
 * setting store. The connection hooks build a GatewayController bound to this node.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.ControlledStation;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.control.device.DeviceCategory;
import nl.gallafen.train.layout.Cell;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.MemoryLayout;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.util.ImmutableList;

/**
 * Interface to a BiDiB system.
 */
public final class GatewayNode extends DccInterface {
  public static final int MANUFACTURER_ID = 0x0000F59B;
  public static final int BUFFER_SIZE2 = 512;
  /**
   * One layout instance is shared by every node and handed out by getProtocol.
   */
  private static final MemoryLayout MEMORY_LAYOUT
      = MemoryLayout.of( 1024, true, CvMode.values() );
  private static final Byte DEFAULT_TYPE = (byte) -2;

  private static final ImmutableList DEFAULT_VIEW
      = ImmutableList.of(
          AccessoryType.DEFAULT,
          AccessoryType.ASPECT,
          AccessoryType.BIDIB_ACCESSORY
  );
  /**
   * DEFAULT_VIEW plus the LC output type; getSettingsFor returns it only for light elements and
   * DEFAULT_VIEW for everything else.
   */
  private static final ImmutableList OUTPUT_VIEW
      = DEFAULT_VIEW.with( AccessoryType.BIDIB_LC_OUTPUT );
  private static final ImmutableList FEEDBACK_VIEW
      = ImmutableList.of( FeedbackType.BIDIB_OCCUPANCY, FeedbackType.BIDIB_INPUT, FeedbackType.BIDIB_POSITION );

/////////////////////////////////////////////////////////////////////////////////////////////////
// - C O N S T R U C T O R
/////////
  public GatewayNode( final ConnectionSettings SETTING, final boolean ACCESSORY ) {
    // The accessory flag is fixed at construction and is what getCurrentState reports.
    super( SETTING );
    accessory = ACCESSORY;
  }
////////////////////////////////////////////////////////////////////////////////////////////////
  private final boolean accessory;
  public boolean getCurrentState() {
    return accessory;
  }
  @Override
  public int getDecoderNumber( final Decoder SETTING ) {
    return SETTING.getNumber();
  }
  @Override
  public int getBufferSize() {
    return BUFFER_SIZE2;
  }
  @Override
  public final int getAddressLimit() {
    return 4096;
  }
  @Override
  public Byte getDefaultType() {
    return DEFAULT_TYPE;
  }
  @Override
  public boolean supports( final ControlType TYPE ) {
    // Only feedback and occupancy control types are accepted; every other type is reported as
    // unsupported.
    return TYPE.isFeedbacks() || TYPE.isOccupancy();
  }
  @Override
  public final ImmutableList getSettingsFor( final ElementType ELEMENT ) {
    return ELEMENT.isLight() ? OUTPUT_VIEW : DEFAULT_VIEW;
  }
  @Override
  public final ImmutableList getFunctionSettings() {
    return FEEDBACK_VIEW;
  }
  @Override
  public String getTitle() {
    // The title, subtitle and comment reuse the display names of the three BiDiB feedback types.
    return FeedbackType.BIDIB_POSITION.getDisplayName();
  }
  @Override
  public String getSubtitle() {
    return FeedbackType.BIDIB_OCCUPANCY.getDisplayName();
  }
  @Override
  public String getComment() {
    return FeedbackType.BIDIB_INPUT.getDisplayName();
  }
  @Override
  public MemoryLayout getProtocol() {
    return MEMORY_LAYOUT;
  }
  @Override
  public DeviceCategory getMode() {
    return DeviceCategory.SEGMENT;
  }
  @Override
  public ProtocolHandler createStation( final ControlType TYPE ) {
    // StationFactory receives this node along with the control type.
    return StationFactory.create( TYPE, this );
  }
  public GatewayController createChannel( final Connection CONNECTION ) {
    return new GatewayController( CONNECTION, this);
  }
  public int getMaxQueueCount() {
    // The getter and setter both use the MAXIMUM_QUEUE_COUNT key in the inherited settings.
    return getIntSetting( SettingKey.MAXIMUM_QUEUE_COUNT, 0 );
  }
  public void setMaxQueueCount( final int VALUE ) {
    updateIntSetting( SettingKey.MAXIMUM_QUEUE_COUNT, VALUE, 0 );
  }
  public int getReceiver() {
    // The same pattern as the queue count, under the RECEIVER key.
    return getIntSetting( SettingKey.RECEIVER, 0 );
  }
  public void setReceiver( final int VALUE ) {
    updateIntSetting( SettingKey.RECEIVER, VALUE, 0 );
  }
  @Override
  public Cell getSpeedMode() {
    return Cell.BIDIB;
  }
  @Override
  public ControlledStation createHandler( final Connection CONNECTION ) {
    // Delegates to createChannel, so framework handlers and direct callers both get a
    // GatewayController for this node.
    return createChannel( CONNECTION );
  }

}
