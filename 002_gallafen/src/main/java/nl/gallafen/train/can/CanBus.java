/*
 * Describes the CAN command-station decoder type: fixed limits and capabilities, and per-station
 * settings read and written through the inherited setting store, with one default per key. It also
 * supplies the CanAddress providers and a CentralStationConnection state for each connection.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public class CanBus extends BaseDecoderType {
  /**
   * Also reported as the maximum speed by getMaxSpeed.
   */
  public static final int MAX_CHANNELS = 128;
  public static final int CONTROLLER_ID = 0x3d73;
  public static final int CONTROLLER_ID_ALT = 0x3d72;
  private static final int DEFAULT_INTERVAL = 1000;
  /**
   * Built once and shared by every instance through getCvDefinition.
   */
  private static final Capabilities CONFIG_FLAGS = Capabilities.ofMain(1024,
      true, CvMode.WRITE_BYTE, CvMode.WRITE_BIT);
  /**
   * Kept in this order: DEFAULT first, then CAN_S88.
   */
  private static final ImmutableList PRIORITY_FLAGS = ImmutableList.of(
      FeedbackDevice.DEFAULT, FeedbackDevice.CAN_S88);

  /**
   * Fallback for the import-locs setting; the public constructor sets it to true.
   */
  private final boolean importLocsDefault;

  public CanBus(CommandStationContext station) {
    this(station, true);
  }

  protected CanBus(CommandStationContext station, boolean importLocs) {
    super(station);
    importLocsDefault = importLocs;
  }

  @Override
  public final int getMaxSpeed() {
    return MAX_CHANNELS;
  }

  @Override
  public final int getLimit(DecoderConfig config) {
    // Returns 32 for every config; the argument is not read.
    return 32;
  }

  @Override
  public final String getName() {
    return FeedbackDevice.CAN_S88.getName();
  }

  @Override
  public Capabilities getCvDefinition() {
    return CONFIG_FLAGS;
  }

  @Override
  public final DecoderMode getCategory() {
    return DecoderMode.CAN;
  }

  @Override
  public final DecoderProvider getProvider(ControlType type) {
    // May be null, because CanAddress.create builds a provider only for booster or feedback types.
    return CanAddress.create(type, this);
  }

  @Override
  public boolean isSupported(ControlType type) {
    // Accepts vehicle or feedback types; for a vehicle type, getProvider returns null.
    return type.isVehicles() || type.isFeedbacks();
  }

  @Override
  public final ImmutableList getFlags() {
    return PRIORITY_FLAGS;
  }

  public final int getChannelInterval() {
    // Each getter and its setter pass the same default: 1000 for the interval, 0 for the module
    // count and -1 for the feedback id.
    return getIntSetting(SettingKey.CHANNEL_INTERVAL, DEFAULT_INTERVAL);
  }

  public final void setChannelInterval(int interval) {
    setIntSetting(SettingKey.CHANNEL_INTERVAL, interval, DEFAULT_INTERVAL);
  }

  public final int getS88ModuleCount() {
    return getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
  }

  public final void setS88ModuleCount(int count) {
    setIntSetting(SettingKey.S88_MODULE_COUNT, count, 0);
  }

  public final int getCanFeedbackId() {
    return getIntSetting(SettingKey.CAN_FEEDBACK_ID, -1);
  }

  public final void setCanFeedbackId(int id) {
    setIntSetting(SettingKey.CAN_FEEDBACK_ID, id, -1);
  }

  public final boolean isImportLocs() {
    // The default comes from the constructor, so a subclass can start with import off.
    return getBooleanSetting(SettingKey.IMPORT_LOCS, importLocsDefault);
  }

  public final void setImportLocs(boolean flag) {
    setBooleanSetting(SettingKey.IMPORT_LOCS, flag, importLocsDefault);
  }

  @Override
  public Grouping getDirectionMode() {
    return Grouping.BLOCK_1000_BY_16;
  }

  @Override
  public ControllerListener createState(Connection connection) {
    // Each call makes a new connection state tied to this bus.
    return new CentralStationConnection(connection, this);
  }
}
