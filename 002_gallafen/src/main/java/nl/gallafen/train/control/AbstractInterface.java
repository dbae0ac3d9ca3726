/*
 * Serves as the common base of a command station interface: it answers identity and context
 * queries by delegating to the owning CommandStationContext, and forwards change notifications to
 * the owner's TrackEventListener when one is set. Typed settings are read and written through a
 * lazily filled copy of the owner's Specifics. Setters replace that copy with a new instance, and
 * reload pushes a changed copy back to the owner and clears it. The remaining methods supply
 * defaults for speed steps, limits, aspects, flags and groupings that subclasses can override, and
 * each subclass must supply createState.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control4.TrackEventListener;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Property;
import nl.gallafen.util.LinkStatus;

public abstract class AbstractInterface
    implements ControllerContext, Describable {
  /**
   * Both step constants are 1024, and they are what getSpeedSteps and getMaxSpeed return unless a
   * subclass overrides them.
   */
  public static final int SPEED_STEPS = 1024;

  public static final int MAX_SPEED_STEPS = SPEED_STEPS;

  /**
   * Shared immutable lists handed out by getAspects and getFlags, so every call returns the same
   * instance.
   */
  protected static final ImmutableList DEFAULT_PARAMS = ImmutableList.of(FeedbackMode.DEFAULT);
  protected static final ImmutableList ASPECT_PARAMS = ImmutableList.of(FeedbackMode.DEFAULT, FeedbackMode.ASPECT);
  protected static final ImmutableList DEFAULT_FLAGS = ImmutableList.of(FeedbackDevice.DEFAULT);

  protected static final int FUNCTION_COUNT = 128;

  /**
   * Supplies the context, name, number, connection, listener and stored specifics; the settings
   * cache below is filled from it and written back to it.
   */
  private final CommandStationContext owner;
  /**
   * Working copy of the owner's specifics, guarded by this object's monitor; it is null until a
   * setter first runs, and reload sets it back to null when it hands the copy to the owner.
   */
  private Specifics cachedSettings;

  protected AbstractInterface(CommandStationContext owner) {
    this.owner = owner;
  }

  public final TrainContext getTrainContext() {
    return owner.getContext();
  }

  public final Scheduler getSpeedTable() {
    return owner.getContext().getDecoderSettings().getLayout();
  }

  public final IoErrorCallback getOwner() {
    return owner;
  }

  @Override
  public final Controller getController() {
    return owner;
  }

  @Override
  public final String getTitle() {
    return owner.getName();
  }

  @Override
  public final int getNumber() {
    return owner.getNumber();
  }

  @Override
  public final Service getHardware() {
    return owner.getConnection();
  }

  @Override
  public int getMaxSpeed() {
    return MAX_SPEED_STEPS;
  }

  @Override
  public int getSpeedSteps() {
    return SPEED_STEPS;
  }

  @Override
  public Byte getPriority() {
    return null;
  }

  private TrackEventListener getListener() {
    return owner.getListener();
  }

  /**
   * Each notify method looks the listener up on every call, so a listener set or cleared on the
   * owner later takes effect at once; when there is no listener the event is dropped.
   */
  public final void notifyChange(ControlAttribute attribute, Object value) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.setProperty(getController(), attribute, value);
    }
  }

  public final void notifyCommand(ControlAction power) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.notifyAdded(getController(), power);
    }
  }

  public final void notifyName(String name) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.notifyNameChanged(getController(), name);
    }
  }

  public final void notifyAspects(ImmutableList aspects) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.notifyListChanged(getController(), aspects);
    }
  }

  public final void notifyValue(LinkStatus value) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.notifyDataChanged(getController(), value);
    }
  }

  public final void notifyIdentifierChange(Identifier id, boolean flag) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.notifyMoved(getController(), id, flag);
    }
  }

  public final void notifyIndex(int index) {
    TrackEventListener listener = getListener();
    if (listener != null) {
      listener.notifyIndexChanged(getController(), index);
    }
  }

  /**
   * Returns null when there is no owner, and each typed getter below turns null into its default
   * value.
   */
  protected final Property lookupSetting(SettingKey key) {
    return owner != null ? readSettings().getProperty(key.getCode()) : null;
  }

  // A read uses the cached copy once a setter has filled it, but does not fill it itself.
  private synchronized Specifics readSettings() {
    return cachedSettings != null ? cachedSettings : owner.getSpecifics();
  }

  protected final boolean getBooleanSetting(SettingKey key, boolean defaultValue) {
    Property value = lookupSetting(key);
    return value != null ? value.getBoolean() : defaultValue;
  }

  /**
   * For example getIntSetting(key, 5) gives 5 when lookupSetting returns null, and otherwise the
   * stored property's integer value.
   */
  protected final int getIntSetting(SettingKey key, int defaultValue) {
    Property value = lookupSetting(key);
    return value != null ? value.getInteger() : defaultValue;
  }

  protected final float getFloatSetting(SettingKey key, float defaultValue) {
    Property value = lookupSetting(key);
    return value != null ? value.getFloat() : defaultValue;
  }

  protected final String getStringSetting(SettingKey key, String defaultValue) {
    Property value = lookupSetting(key);
    return value != null ? value.getString() : defaultValue;
  }

  /**
   * Each setter takes the working copy, filling it from the owner on first use, derives a new
   * Specifics from it under the key's code, and stores the result only when a different instance
   * comes back.
   */
  protected final void setBooleanSetting(SettingKey key, boolean value, boolean defaultValue) {
    Specifics settings = getCurrentSettings();
    updateSettings(settings, settings.withBoolean(key.getCode(), value, defaultValue));
  }

  protected final void setIntSetting(SettingKey key, int value, int defaultValue) {
    Specifics settings = getCurrentSettings();
    updateSettings(settings, settings.withInteger(key.getCode(), value, defaultValue));
  }

  protected final void setFloatSetting(SettingKey key, float value, float defaultValue) {
    Specifics settings = getCurrentSettings();
    updateSettings(settings, settings.withFloat(key.getCode(), value, defaultValue));
  }

  protected final void setStringSetting(SettingKey key, String value, String defaultValue) {
    Specifics settings = getCurrentSettings();
    updateSettings(settings, settings.withString(key.getCode(), value, defaultValue));
  }

  /**
   * Compares by identity: when the withX call returned the very same Specifics, the cache is left
   * as it is and false is returned.
   */
  private boolean updateSettings(Specifics oldSettings, Specifics newSettings) {
    if (oldSettings == newSettings) {
      // Unchanged
      return false;
    }
    setSettings(newSettings);
    return true;
  }

  /**
   * The first call copies the owner's specifics into the cache; from then on readSettings sees
   * this copy, including changes not yet handed back by reload.
   */
  private synchronized Specifics getCurrentSettings() {
    if (cachedSettings == null) {
      cachedSettings = owner.getSpecifics();
    }
    return cachedSettings;
  }

  private synchronized void setSettings(Specifics settings) {
    cachedSettings = settings;
  }

  /** Hands the cached settings back to the owner when they are no longer its current settings,
   * and clears the cache. */
  @Override
  public final synchronized void reload() {
    Specifics settings;
    synchronized (this) {
      settings = cachedSettings;
      if (settings == null) {
        // No settings were cached
        return;
      }
      if (owner.getSpecifics().sameItems(settings)) {
        // Cache is still valid
        return;
      }
      // The cache is cleared before the copy is handed over, so later reads fall through to the
      // owner, which then holds these settings.
      cachedSettings = null;
    }
    owner.setSpecifics(settings);
  }

  public final boolean isVirtual() {
    return getBooleanSetting(SettingKey.VIRTUAL, false);
  }

  public final void setVirtual(boolean enabled) {
    setBooleanSetting(SettingKey.VIRTUAL, enabled, false);
  }

  /**
   * For example, a configuration that is neither MFX nor the default instance and reports 28 speed
   * steps gives 28.
   */
  protected static final int getDefaultCount(DecoderConfig protocol) {
    // MFX decoders and the default configuration use 14
    if (protocol.getProtocol() != ProtocolType.MFX &&
        protocol != GenericProtocol.DEFAULT_INSTANCE) {
      return protocol.getSpeedSteps();
    }
    return 14;
  }

  @Override
  public int getCount(DecoderConfig profile) {
    return profile.getSpeedSteps();
  }

  @Override
  public final int computeSpeed(Locomotive loco) {
    DecoderConfig profile = loco.getProfile2();
    int limit = getLimit(profile);
    // Worked example: a function count of 40 and a limit of 32768 give 40; with a route of 3
    // addresses where isLast is false and 16 usable bits, clampValue gives 16 and the result is 40
    // + 2 * 16 = 72.
    int result = Math.min(profile.getFunctionCount(), limit);
    AddressList consist = loco.getRoute();
    // A locomotive with no address, or a single one, gets only the capped minimum; each extra
    // address adds its function bits.
    if (consist != null && !consist.isLast()) {
      int delta = clampValue(profile, limit);
      result += (consist.size() - 1) * delta;
    }
    return result;
  }

  /**
   * Cap used by computeSpeed for both the function count and the per-address bits; subclasses may
   * override it.
   */
  @Override
  public int getLimit(DecoderConfig profile) {
    return 32768;
  }

  /**
   * Returns the profile's usable bits, at most limit; with a limit of 32768, a profile of 16
   * usable bits gives 16.
   */
  public int clampValue(DecoderConfig profile, int limit) {
    return Math.min(profile.getUsableBits(), limit);
  }

  @Override
  public ImmutableList getAspects(ElementType type) {
    return DEFAULT_PARAMS;
  }

  @Override
  public ImmutableList getFlags() {
    return DEFAULT_FLAGS;
  }

  /**
   * Empty strings mean this base class gives no name, code or suffix of its own.
   */
  @Override
  public String getName() {
    return "";
  }

  @Override
  public String getCode() {
    return "";
  }

  @Override
  public String getSuffix() {
    return "";
  }

  @Override
  public Capabilities getCvDefinition() {
    return Capabilities.NONE;
  }

  @Override
  public DecoderMode getCategory() {
    return DecoderMode.DEFAULT;
  }

  /**
   * Null by default: there is no decoder provider for any control type.
   */
  @Override
  public DecoderProvider getProvider(ControlType type) {
    return null;
  }

  /**
   * Every grouping mode defaults to NORMAL; subclasses override the ones they handle differently.
   */
  @Override
  public Grouping getPowerMode() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getDirectionMode() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getFunctionMode() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getSpeedMode() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getCrossingGrouping() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getTrackGrouping() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getTrainGrouping() {
    return Grouping.NORMAL;
  }

  @Override
  public Grouping getSignalGrouping() {
    return Grouping.NORMAL;
  }

  /**
   * @return true when the interface sends the function states of vehicles it does not drive
   *         itself; interfaces that do override this
   */
  /**
   * Called when the station reports that another device drives the vehicle at this address and
   * no vehicle of the layout uses it. Interfaces that track such addresses override this.
   */
  public void stopLoc(int address) {
  }

  public boolean sendsFunctions() {
    return false;
  }

  /**
   * Each subclass builds the listener that drives the given connection.
   */
  public abstract ControllerListener createState(Connection connection);

  /**
   * Returns a new ControlBase bound to this interface on each call.
   */
  public ControlBase createHelper() {
    return new ControlBase(this);
  }
}
