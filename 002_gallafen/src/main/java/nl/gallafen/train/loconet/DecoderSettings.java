package nl.gallafen.train.loconet;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;

/**
 * This class provides the LocoNet interface settings. Such settings are:
 *
 * <ul>
 * <li>new functions available or not
 * <li>supported maximum speed (128 or 512)
 * <li>switch acknowledgement, RailCom polarity and feedback report address
 * </ul>
 */
public final class DecoderSettings extends AbstractInterface {

  public static final int BUFFER_SIZE = 0x80; // 128

  public static final int CONFIG_SIZE = 5560;

  /**
   * Unlike the MFX settings, this definition also allows reading a byte.
   */
  private static final Capabilities FLAGS = Capabilities.ofMain(
                1024,
                true,
                CvMode.WRITE_BYTE,
                CvMode.WRITE_BIT,
                CvMode.READ_BYTE);

  private final ProtocolVersion version;
  private final boolean functionsEnabled;

  /**
   * Creates the LocoNet capabilities for a default feature set.
   *
   * @param context the controller context
   * @param newFunctions true when new functions are available
   */
  public DecoderSettings(final CommandStationContext context,
                         final boolean newFunctions) {
    this(context,
            ProtocolVersion.DEFAULT,
            newFunctions);
  }

  /**
   * Creates the LocoNet capabilities for a specific protocol version.
   *
   * @param context the controller context
   * @param version the protocol version
   * @param newFunctions true when new functions are available
   */
  public DecoderSettings(final CommandStationContext context,
                         final ProtocolVersion version,
                         final boolean newFunctions) {
    super(context);

    this.version = version;
    this.functionsEnabled = newFunctions;
  }

  @Override
  public final int getMaxSpeed() {
    // Large protocol versions allow 512 speed steps, others 128.
    return version.isLarge() ? 0x200 : 0x80; // 512 or 128
  }

  public final ProtocolVersion getVersion() {
    return version;
  }

  @Override
  public int getLimit(final DecoderConfig dec) {
    // Extended-function decoders allow 0x8000 with new functions and 29 without; others 5.
    return dec.supportsExtendedFunctions() ? (hasNewFunctions() ? 0x8000 : 29) : 5;
  }

  @Override
  public int getCount(final DecoderConfig dec) {
    return getDefaultCount(dec);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Capabilities getCvDefinition() {
    return FLAGS;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final ImmutableList getAspects(final ElementType n) {
    return ASPECT_PARAMS;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSupported(final ControlType controlType) {
    return true;
  }

  /**
   * Returns whether the new functions are used.
   *
   * @return true when new functions are used
   */
  public final boolean getListener() {
    return hasNewFunctions();
  }

  /**
   * Returns whether the new functions are used, defaulting to the value given at construction.
   *
   * @return true when new functions are used
   */
  public final boolean hasNewFunctions() {
    // Falls back to the value given at construction while no setting has been stored.
    return getBooleanSetting(SettingKey.NEW_FUNCTIONS, functionsEnabled);
  }

  public final void setNewFunctions(final boolean useNew) {
    setBooleanSetting(SettingKey.NEW_FUNCTIONS,
            useNew,
            functionsEnabled);
  }

  /**
   * Returns the number of slots of the command station: the locomotive slots 1 to 119 and slot 0,
   * 120 while no other count is stored.
   */
  public final int getSlotCount() {
    return getIntSetting(SettingKey.SLOT_COUNT, 120);
  }

  public final int getSwitchAcknowledgement() {
    return getIntSetting(SettingKey.SWITCH_ACKNOWLEDGEMENT, 0);
  }

  public final void setSwitchAcknowledgement(final int value) {
    setIntSetting(SettingKey.SWITCH_ACKNOWLEDGEMENT,
            value,
            0);
  }

  public final boolean getSettings() {
    return getBooleanSetting(SettingKey.RAILCOM_POLARITY_AVAILABLE, false);
  }

  public final void setRailcomPolarityAvailable(final boolean available) {
    setBooleanSetting(SettingKey.RAILCOM_POLARITY_AVAILABLE,
            available,
            false);
  }

  /**
   * Returns whether the multi sense reports hold the RailCom polarity, as those of a master that
   * reports the polarity do: then the zone has 11 bits and bit 11 is the polarity.
   */
  public final boolean isMaster() {
    return getSettings();
  }

  /**
   * Returns the pause in milliseconds after each message sent, 0 while no other pause is stored.
   */
  public final int getCommandDelay() {
    return getIntSetting(SettingKey.TRANSMISSION_INTERVAL, 0);
  }

  public final AddressRange getFeedbackReportAddress() {
    final int number = getIntSetting(SettingKey.FEEDBACK_REPORT_ADDRESS,
            0);
    // The stored integer uses the packed format of AddressRange.encode; 0 gives the empty range.
    return AddressRange.of(number);
  }

  public final void setFeedbackReportAddress(final AddressRange range) {
    setIntSetting(SettingKey.FEEDBACK_REPORT_ADDRESS,
            range.encode(),
            0);
  }

  /**
   * Creates a LocoNet controller based on the specified {@link Connection}.
   *
   * @param inbound the connection
   *
   * @return the controller listener
   */
  public LocoNetController newHandler(final Connection inbound) {
    return new LocoNetController(inbound,
            this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ControllerListener createState(final Connection inbound) {
    return newHandler(inbound);
  }

}
