/*
 * Keeps named configuration values in a concurrent map plus a listener list and an optional
 * controller. Writes come in three strengths: putProperty stores or removes silently; setValue
 * checks the type, stores, and queues a PropertyChangeTask with the old value when it changed;
 * applyProperty, used by setters, calls setValue when no controller is set and otherwise passes a
 * differing value to the controller's setDefault without storing it. Typed getters fall back to 0,
 * false or null when a value is missing or of another type. Notifications go to a snapshot of the
 * listener list.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import nl.gallafen.common.Equality;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;
import nl.gallafen.common.NaturalOrderComparator;
import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.ConfigurableRegistry;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.model.Scheduler;

public abstract class PropertyObject implements Configurable2, nl.gallafen.train.model.Described2 {
  private static final Logger logger = Logger.getLogger(PropertyObject.class.getName());
  private static final NaturalOrderComparator COMPARATOR = NaturalOrderComparator.caseInsensitiveOrder();
  
  /**
   * Keyed by key.name(), so two keys with the same name share one entry; a ConcurrentHashMap
   * rejects null values, which is why putProperty and setValue remove the entry for null.
   */
  private final ConcurrentHashMap properties;
  private final ListenerList listeners;
  /**
   * Each method reads this once into a local, so a concurrent setController cannot change it
   * between the null check and the use.
   */
  protected volatile ConfigurableRegistry controller;
  
  protected PropertyObject(String name, String description) {
    properties = new ConcurrentHashMap();
    listeners = ListenerList.create();
    
    putProperty(PropertyKey.NAME, name);
    putProperty(PropertyKey.DESCRIPTION, description);
    putProperty(PropertyKey.COMMENT, "");
  }
  
  public final Layout getLayout() {
    ConfigurableRegistry c = controller;
    return c != null ? c.getLayout() : null;
  }

  public final Scheduler getSection() {
    ConfigurableRegistry c = controller;
    return c != null ? c.getScheduler() : null;
  }

  /**
   * The layout is cast to Controller, so it must be one.
   */
  protected final ResourceSet getLayoutSettings() {
    Layout layout = getLayout();
    return layout != null ? ((Controller) layout).getResources() : null;
  }
  
  public final void addListener(Handler2 handler) {
    listeners.add(handler);
  }
  
  public final void removeListener(Handler2 handler) {
    listeners.remove(handler);
  }
  
  /**
   * Delivery works on this snapshot, so adding or removing a listener during delivery does not
   * disturb it.
   */
  protected final ImmutableSet getListeners() {
    return listeners.snapshot();
  }
  
  private Configurable2 getSelf() {
    return this;
  }
  
  public final Object getValue(Property key) {
    return properties.get(key.name());
  }

  protected final void setInt2(Property key, int val) {
    putProperty(key, Integer.valueOf(val));
  }
  
  protected final void setFloat2(Property key, float val) {
    putProperty(key, Float.valueOf(val));
  }

  protected final void setBoolean2(Property key, boolean val) {
    putProperty(key, Boolean.valueOf(val));
  }

  protected final void putProperty(Property key, Object item) {
    String name = key.name();
    if (item != null) {
      properties.put(name, item);
    } else {
      properties.remove(name);
    }
  }

  /**
   * The type argument only gives the result its type; nothing is checked here, so a value of
   * another type fails where the caller uses it.
   */
  @SuppressWarnings("unchecked")
  protected final <T> T getTypedProperty(Property key, Class<T> type) {
    return (T) getValue(key);
  }

  /**
   * Compares by identity, not equals; true as soon as any key holds that exact object, false for
   * no keys.
   */
  protected final boolean hasPropertyValue(Object value, Property... keys) {
    for (Property key : keys) {
      if (getValue(key) == value) {
        return true;
      }
    }
    return false;
  }
  
  public final int getIntValue(Property key) {
    Object value = getValue(key);
    return value instanceof Number ? ((Number)value).intValue() : 0;
  }

  public final float getFloatValue(Property key) {
    Object value = getValue(key);
    return value instanceof Number ? ((Number)value).floatValue() : 0.0f;
  }

  public final boolean getBooleanValue(Property key) {
    Object value = getValue(key);
    return value instanceof Boolean ? ((Boolean)value).booleanValue() : false;
  }

  public final String getStringValue(Property key) {
    Object ret = getValue(key);
    return ret instanceof String ? (String)ret : null;
  }

  protected final void putInt(Property key, int item) {
    applyProperty(key, Integer.valueOf(item));
  }

  protected final void putFloat(Property key, float item) {
    applyProperty(key, Float.valueOf(item));
  }

  protected final void putBoolean(Property key, boolean item) {
    applyProperty(key, Boolean.valueOf(item));
  }
  
  /**
   * With a controller, a value equal to the stored one is dropped; otherwise setDefault gets it,
   * and what is stored depends on the controller.
   */
  protected final void applyProperty(Property key, Object item) {
    ConfigurableRegistry c = controller;
    if (c == null) {
      setValue(key, item);
    } else {
      Object old = getValue(key);
      if (!Equality.equalObjects(old, item)) {
        c.setDefault(getSelf(), key, item);
      }
    }
  }
  
  public final void setInt(Property key, int item) {
    setValue(key, Integer.valueOf(item));
  }

  public final void setFloat(Property key, float item) {
    setValue(key, Float.valueOf(item));
  }

  public final void setBoolean(Property key, boolean item) {
    setValue(key, Boolean.valueOf(item));
  }
  
  /**
   * Returns true only when the stored value changed. A value whose class is not assignable to
   * key.getType() is logged and refused with false, leaving the old value; for example an Integer
   * for a String-typed key. Null removes the entry and notifies if there was one.
   */
  public final boolean setValue(Property key, Object item) {
    boolean notify;
    Object old;
    String name = key.name();
    if (item == null) {
      old = properties.remove(name);
     } else {
      Class cl = key.getType();
      if (!(cl.isAssignableFrom(item.getClass()))) {
        logger.severe("Cannot put object of type " + item.getClass()
            + " into " + key);
        return false;
      }
      old = properties.put(name, item);
    }
    // Putting a value equal to the current one reports false and notifies no one.
    notify = !Equality.equalObjects(item, old);
    if (notify) {
      if (key.isReadOnly()) {
        // the controller re-registers this object under its changed name
        releaseName((String)old);
      }
      notifyPropertyChanged(key, old);
    }
    return notify;
  }
  
  /**
   * Compares by identity and clears through applyProperty, so with a controller the null goes to
   * setDefault.
   */
  protected final void clearMatching(Object value, Property ... keys) {
    for (Property key : keys) {
      if (getValue(key) == value) {
        applyProperty(key, null);
      }
    }
  }
  
  private void releaseName(String oldname) {
    ConfigurableRegistry c = controller;
    if (c != null) {
      c.register(oldname, getSelf());
    }
  }
  
  protected void notifyPropertyChanged(Property key, Object old) {
    Configurable2 item = getSelf();
    PropertyChangeTask task =
        new PropertyChangeTask(this, getListeners(), item, key, old);
    EventExecutor.executeIfNotEmpty(task);
  }
  
  /**
   * Detaches the controller first, then calls onEvent on each listener directly on the calling
   * thread instead of queuing a task.
   */
  public void reset() {
    Configurable2 item = getSelf();
    setController((ConfigurableRegistry)null);
    for (Handler2 handler : (Iterable<Handler2>)getListeners()) {
      handler.onEvent(item);
    }
  }

  public final void setController(ConfigurableRegistry controller) {
    this.controller = controller;
  }

  public final String getName2() {
    return getStringValue(PropertyKey.NAME);
  }

  public final String getDescription() {
    return getStringValue(PropertyKey.DESCRIPTION);
  }
  
  public String getComment() {
    return getStringValue(PropertyKey.COMMENT);
  }
  
  /**
   * Case-insensitive natural order of the two names.
   */
  public final int compareByName(Configurable2 other) {
    return COMPARATOR.compare(getName2(), other.getName2());
  }
  
  /**
   * Without a layout, the defaults are returned.
   */
  public final Gauge getUnits() {
    ResourceSet settings = getLayoutSettings();
    return settings != null ? settings.getTextures() : Gauge.DEFAULT;
  }

  public final SpeedControl getNumberFormat() {
    ResourceSet settings = getLayoutSettings();
    return settings != null ? settings.getScripts() : SpeedControl.DEFAULT;
  }
  
  /**
   * Name and description must be non-null here; an empty description gives the name alone,
   * otherwise for example "Hall" and "North" give "Hall / North".
   */
  public String toString() {
    String blockname = getName2();
    String desc = getDescription();
    StringBuffer sb = new StringBuffer(10 + blockname.length() + desc.length());
    sb.append(blockname);
    if (desc.length() > 0) {
      sb.append(" / ");
      sb.append(desc);
    }
    return sb.toString();
  }
  
  public int compareTo(Object other) {
    return compareByName((Configurable2)other);
  }
}
