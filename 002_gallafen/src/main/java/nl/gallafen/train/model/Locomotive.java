package nl.gallafen.train.model;

import nl.gallafen.train.events.ChangeListener2;

/**
 ** A decoder-equipped object.
 **/
public interface Locomotive
  extends ConfigHolder
        , RouteHolder
        , VehicleModel
{
  /**
   * -1 is the no-address marker used with plain ints, separate from Address2.NULL, which holds
   * value 0.
   */
  public static final int NO_ADDRESS = -1;

  public Identifier getId();

  /**
   * @return the text the tables show for the vehicle: its name
   */
  public default String getLabel()
  {
    return getName();
  }

  public Address2 getAddress();

  public void setAddress(final Address2 address);

  /**
   * The accessory that goes with this locomotive, or null when it has none.
   */
  public Accessory getAccessory();

  /**
   * The address at which the accessory of this locomotive reports its changes.
   */
  public Address3 getLocoAddress();

  /**
   * @return the address the locomotive is driven by: the first of its address list, as the editor
   *         edits it and the layout file keeps it; for an mfx locomotive the id its station gave it
   *         ({@link #getAddress()}). 0 when the address is not set.
   */
  public default int getAddressValue()
  {
    return getProfileData().isMfx() ? getAddress().getValue() : getRouteIndex();
  }

  public nl.gallafen.train.model.decoder.DecoderConfig getProfile2();

  /**
   * How far the program controls this vehicle.
   */
  public ControlProfile getControlProfile();

  public void setControlProfile(ControlProfile profile);

  /**
   * @return the decoder configuration; the same as {@link #getProfile2()}.
   */
  public default nl.gallafen.train.model.decoder.DecoderConfig getDecoderConfig()
  {
    return getProfile2();
  }

  /**
   * @return the hardware decoder of the vehicle, as its decoder configuration describes it
   */
  public default nl.gallafen.train.model.hardware.Decoder getHardwareDecoder()
  {
    return nl.gallafen.train.model.hardware.Decoder.of(getDecoderConfig());
  }

  public default nl.gallafen.train.control.protocol.ProtocolType getProfileData()
  {
    // getProfile2() must not return null, or this default throws.
    return getProfile2().getProtocol();
  }

  /**
   * Whether the tables show this vehicle marked; a vehicle that keeps no mark is never highlighted.
   */
  public default boolean isHighlighted()
  {
    return false;
  }

  public void stop();

  public void start();

  public void reverseDirection();

  /**
   * Forward is the default unless an implementation overrides it.
   */
  public default Direction2 getDefaultDirection()
  {
    return Direction2.FORWARD;
  }

  public boolean isMoving();

  public int getSpeed3();

  public void setSpeed(final int speed);

  /**
   * Sets the speed step, as {@link #setSpeed(int)} does; the vehicles that hand the step to
   * their list first override it.
   */
  public default void setSpeedStep(final int step) {
    setSpeed(step);
  }

  /**
   * The speed step, as {@link #getSpeed3()} gives it; the vehicles that keep the step apart
   * override it.
   */
  public default int getSpeedStep() {
    return getSpeed3();
  }

  /**
   * Sets the number of speed steps, separate from the speed itself.
   */
  public void setSpeedSteps(final int m100sofHectokm);

  public int getMaxSpeed();

  /**
   * @return the number of speed steps, as {@link #getMaxSpeed()} keeps it
   */
  public default int getSpeedSteps() {
    return getMaxSpeed();
  }

  /**
   * @return whether the speed of the vehicle may be controlled: its control profile is not off
   */
  public default boolean hasSpeedControl() {
    return !getControlProfile().getLevel().isOff();
  }

  /**
   * @return whether the direction of the vehicle may be controlled: its control profile is not off
   */
  public default boolean hasDirectionControl() {
    return !getControlProfile().getLevel().isOff();
  }

  public boolean isEnabled();

  /**
   * @return whether the vehicle may be driven from the control menus: it is bound to a controller
   */
  /**
   * @return the addresses of the vehicle, the same list as {@link #getRoute()}
   */
  public default AddressList getAddresses() {
    return getRoute();
  }

  /**
   * Turns the direction of travel around, as {@link #reverseDirection()}.
   */
  public default void reverse() {
    reverseDirection();
  }

  /**
   * Stops the vehicle, as {@link #stop()}.
   */
  public default void halt() {
    stop();
  }

  /**
   * @return whether the vehicle is moving, as {@link #isMoving()}
   */
  public default boolean isRunning() {
    return isMoving();
  }

  /**
   * @return the speed step, as {@link #getSpeedStep()}
   */
  public default int getStep() {
    return getSpeedStep();
  }

  /**
   * Sets the speed step, as {@link #setSpeedStep(int)}.
   */
  public default void setStep(final int step) {
    setSpeedStep(step);
  }

  /**
   * @return the configuration of the vehicle, as {@link #getConfig()}
   */
  public default ParameterList getConfiguration() {
    return getConfig();
  }

  public default boolean isControllable() {
    return isControlled();
  }

  /**
   * @return whether the vehicle takes commands: it is enabled and bound to a controller
   */
  public default boolean isReady() {
    return isEnabled() && isControllable();
  }

  public Direction2 getDirection();

  public void setDirection(final Direction2 direction);

  public void resetFunctions();

  public int getFunctionCount();

  public BitMask getFunctionGroup();

  public void setFunction(final int target, final boolean isFunctionMode);

  public void setFunctionGroup(BitMask bitSet);

  public SparseTable getSoundGroup();

  public void setSoundGroup(SparseTable bitSet);

  /**
   * @return the id of the light finder of the decoder; {@link LightFinderId#NONE} while none is
   *         set.
   */
  public default LightFinderId getLightFinderId()
  {
    return LightFinderId.NONE;
  }

  public void setLight(final boolean on);

  public void refresh();

  /**
   * Called when another decoder is set for this vehicle.
   */
  public void onDecoderChanged();

  /**
   * Called when the settings of the interface that drives this vehicle's decoder change.
   */
  public void onDecoderEvent(nl.gallafen.train.control.DecoderEvent event);

  public boolean isInRange(final int address, final int magnitude);

  public boolean setDecoderStep(final int func);

  public boolean updateDirection(final Direction2 direction);

  /**
   * @return the function group as a {@link FunctionMask}
   */
  public default FunctionMask getFunctionMask()
  {
    final BitMask group = getFunctionGroup();
    final long[] words = new long[group.wordCount()];
    for (int i = 0; i < words.length; i++)
    {
      words[i] = group.getWord(i);
    }
    return FunctionMask.ofWords(words);
  }

  public boolean setFunctionFlag(final int func, final boolean on);

  public boolean isFunctionGroup(final BitMask otherBitMask);

  public void setRange(int start, int length);

  /**
   * Puts the locomotive back to the given start values: speed step zero, in its default
   * direction.
   */
  public default void apply(final Defaults defaults) {
    setSpeedStep(0);
    setDirection(getDefaultDirection());
  }

  /**
   * Registers a listener for changes of this locomotive.
   */
  public void addListener(ChangeListener2 listener);

  public void removeListener(ChangeListener2 listener);

  /**
   * The decoder addresses of this locomotive, lead address first, or null when it has none.
   */
  public default ConsistEntry getConsist() {
    return ConsistEntry.of(getRoute());
  }

  /**
   * The composition of the train this vehicle runs in, or null when it runs in no train.
   */
  public default Consist getMultiUnit() {
    if (this instanceof WagonDetails) {
      Train2 train = ((WagonDetails) this).getTrain3();
      return train != null ? train.getConsist() : null;
    }
    return null;
  }

  /**
   * The power type of the locomotive, as its decoder settings hold it; MISC when it has none.
   */
  public default LocomotiveType getPowerType() {
    return this instanceof DecoderLocomotive ? ((DecoderLocomotive) this).getType() : LocomotiveType.MISC;
  }
}
