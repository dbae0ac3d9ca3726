package nl.gallafen.train.serial;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.selectrix.SelectrixSettings;
import nl.gallafen.train.model.ControlType;

/**
 * Base configuration of Selectrix interfaces with
 * accessory and feedback bus settings.
 */
public abstract class BusConfiguration extends
  SelectrixSettings {

  /**
   * Builds an interface of this type using the given context.
   */
  public BusConfiguration(ControllerContext context) {
    super(context);
  }

  /**
   * @return the accessory bus; defaults to <code>0</code>.
   */
  public final int getAccessoryBus() {
    // A negative value turns off the accessory bus in BusSession.
    return getIntSetting(SettingKey.ACCESSORY_BUS, 0);
  }

  /**
   * Sets the accessory bus.
   *
   * @param value the accessory bus.
   */
  public final void setAccessoryBus(int value) {
    setIntSetting(SettingKey.ACCESSORY_BUS, value, 0);
  }

  /**
   * @return the feedback bus; defaults to <code>0</code>.
   */
  public final int getFeedbackBus() {
    // A negative value turns off the feedback bus in BusSession.
    return getIntSetting(SettingKey.FEEDBACK_BUS, 0);
  }

  /**
   * Sets the feedback bus.
   *
   * @param value the feedback bus.
   */
  public final void setFeedbackBus(int value) {
    setIntSetting(SettingKey.FEEDBACK_BUS, value, 0);
  }

  /**
   * Accessories and feedbacks are handled while their bus is on; all other types always.
   */
  @Override
  public boolean accepts(ControlType type) {
    if (type.isAccessories()) {
      return getAccessoryBus() >= 0;
    }
    if (type.isFeedbacks()) {
      return getFeedbackBus() >= 0;
    }
    return true;
  }

}
