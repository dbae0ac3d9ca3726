/*
 * Station configuration for this protocol that fixes buffer size, command list, protocol and
 * device category. It stores its tunables through the inherited int and boolean setting helpers,
 * each with a default used when nothing is stored. It creates a StepList as the connection handler
 * and takes its protocol handler from DeviceAddress.create, which yields one only for booster
 * control types.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.device.DeviceCategory;
import nl.gallafen.train.control.message.FeedbackAddress;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.Decoders;
import nl.gallafen.train.model.Protocol;
import nl.gallafen.util.ImmutableList;

public class FeedbackStation extends AbstractXpressNetStation {

  public static final int INPUT_BUFFER_SIZE = 65536;
  public static final int PORT = 21105;
  public static final int DEFAULT_EVENT_INTERVAL = 1000;


  public FeedbackStation(ConnectionSettings settings) {
    super(settings);
  }

  @Override
  public final int getInputBufferSize() {
    return INPUT_BUFFER_SIZE;
  }

  /**
   * Decoders with their own limit report it, while MFX decoders and the generic decoder are capped
   * at 28 functions.
   */
  @Override
  public int getMaxFunctionCount(Decoder generator) {
    if (generator.getProtocol() != ProtocolType.MFX && generator != Decoders.GENERIC) {
      return generator.getFunctionLimit();
    }
    return 28;
  }

  @Override
  public final ImmutableList getCommands(ElementType element) {
    return commands;
  }

  @Override
  public final Protocol getProtocol() {
    return protocol;
  }

  @Override
  public final DeviceCategory getDeviceType() {
    return DeviceCategory.ROUTE;
  }

  /**
   * May return null for non-booster control types; see DeviceAddress.create.
   */
  @Override
  public final ProtocolHandler createProtocolHandler(
      nl.gallafen.train.model.ControlType type) {
    return DeviceAddress.create(type, this);
  }

  /**
   * Reports to the base station that this device offers no status query.
   */
  @Override
  protected final boolean supportsStatusQuery() {
    return false;
  }

  public final int getEventInterval() {
    return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
  }

  public final void setEventInterval(int interval) {
    updateIntSetting(SettingKey.EVENT_INTERVAL, interval, DEFAULT_EVENT_INTERVAL);
  }

  public final int getSwitchAcknowledgement() {
    return getIntSetting(SettingKey.SWITCH_ACKNOWLEDGEMENT, 0);
  }

  public final void setSwitchAcknowledgement(int value) {
    updateIntSetting(SettingKey.SWITCH_ACKNOWLEDGEMENT, value, 0);
  }

  public final boolean isRailcomPolarityAvailable() {
    return getBooleanSetting(SettingKey.RAILCOM_POLARITY_AVAILABLE, false);
  }

  public final void setRailcomPolarityAvailable(boolean value) {
    updateBooleanSetting(SettingKey.RAILCOM_POLARITY_AVAILABLE, value, false);
  }

  /**
   * Stored as the plain int from FeedbackAddress.getValue and rebuilt through FeedbackAddress.of,
   * with 0 when nothing is stored.
   */
  public final FeedbackAddress getFeedbackReportAddress() {
    return FeedbackAddress.of(getIntSetting(SettingKey.FEEDBACK_REPORT_ADDRESS, 0));
  }

  /**
   * address must not be null, since its value is read directly.
   */
  public final void setFeedbackReportAddress(FeedbackAddress address) {
    updateIntSetting(SettingKey.FEEDBACK_REPORT_ADDRESS, address.getValue(), 0);
  }

  @Override
  public final Device2 createHandler(Connection connection) {
    return new StepList(connection, this);
  }
}
