package nl.gallafen.train.can;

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
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * Decoder type for the CAN bus: limits, options and the controller factory.
 */
public class CanBus extends BaseDecoderType {
  public static final int MAX_CHANNELS = 128;
  public static final int CONTROLLER_ID = 0x3d73;
  public static final int CONTROLLER_ID_ALT = 0x3d72;
  private static final int DEFAULT_INTERVAL = 1000;
  /**
   * Configuration flags sit at CV 1024 and can be written as a byte or a bit.
   */
  private static final CvDefinition CONFIG_FLAGS = CvDefinition.create(1024,
      true, CvMode.WRITE_BYTE, CvMode.WRITE_BIT);
  /**
   * The default device comes before CAN S88 in this priority list.
   */
  private static final ImmutableList PRIORITY_FLAGS = ImmutableList.of(
      FeedbackDevice.DEFAULT, FeedbackDevice.CAN_S88);

  private final boolean importLocsDefault;

  public CanBus(CommandStationContext station) {
    this(station, true);
  }

  protected CanBus(CommandStationContext station, boolean importLocs) {
    super(station);
    importLocsDefault = importLocs;
  }

  @Override
  public final int getMaxAddress() {
    return MAX_CHANNELS;
  }

  @Override
  public final int getMaxPacketSize(DecoderConfig config) {
    return 32;
  }

  @Override
  public final String getBusName() {
    return FeedbackDevice.CAN_S88.getName();
  }

  @Override
  public CvDefinition getFlags() {
    return CONFIG_FLAGS;
  }

  @Override
  public final DecoderMode getType() {
    return DecoderMode.CAN;
  }

  @Override
  public final DecoderProvider createDevice(ControlType type) {
    return CanAddress.create(type, this);
  }

  @Override
  public boolean isSupported(ControlType type) {
    return type.isVehicles() || type.isFeedbacks();
  }

  @Override
  public final ImmutableList getPriority() {
    return PRIORITY_FLAGS;
  }

  public final int getChannelInterval() {
    // Each option reads and writes with its own default: 1000 for the interval, 0 for S88 modules,
    // -1 for the feedback id.
    return readOption(SettingKey.CHANNEL_INTERVAL, DEFAULT_INTERVAL);
  }

  public final void setChannelInterval(int interval) {
    writeOption(SettingKey.CHANNEL_INTERVAL, interval, DEFAULT_INTERVAL);
  }

  public final int getS88ModuleCount() {
    return readOption(SettingKey.S88_MODULE_COUNT, 0);
  }

  public final void setS88ModuleCount(int count) {
    writeOption(SettingKey.S88_MODULE_COUNT, count, 0);
  }

  public final int getCanFeedbackId() {
    return readOption(SettingKey.CAN_FEEDBACK_ID, -1);
  }

  public final void setCanFeedbackId(int id) {
    writeOption(SettingKey.CAN_FEEDBACK_ID, id, -1);
  }

  public final boolean isImportLocs() {
    // Importing locos defaults to the constructor flag, which the public constructor sets to true.
    return readOption(SettingKey.IMPORT_LOCS, importLocsDefault);
  }

  public final void setImportLocs(boolean flag) {
    writeOption(SettingKey.IMPORT_LOCS, flag, importLocsDefault);
  }

  @Override
  public Grouping getSpec() {
    return Grouping.BLOCK_1000_BY_16;
  }

  @Override
  public ControllerListener createController(Connection connection) {
    // Each call returns a new controller for the given connection.
    return new CentralStationConnection(connection, this);
  }
}
