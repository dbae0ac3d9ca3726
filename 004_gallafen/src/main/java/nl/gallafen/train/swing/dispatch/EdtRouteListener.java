/*
 * Delivers control events to subclasses on the Swing event dispatch thread. Blocked, passed and
 * cleared notifications map to onNotice, onChange and onEnd. Property updates arrive through
 * onEventWith, are cast, and pass to onUpdated. onUpdated checks allowsGuard before choosing
 * between a direct onGuarded call and a queued GuardedTask.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal;

import javax.swing.SwingUtilities;

public abstract class EdtRouteListener implements ControlListener {
  public void onBlocked(Signal event) {
    if (SwingUtilities.isEventDispatchThread())
      onNotice(event);
    else
      SwingUtilities.invokeLater(new NoticeTask(this, event));
  }

  public void onPassed(Signal event, State state) {
    if (SwingUtilities.isEventDispatchThread())
      onChange(event, state);
    else
      SwingUtilities.invokeLater(new ChangeTask(this, event, state));
  }

  public void onCleared(Signal event) {
    if (SwingUtilities.isEventDispatchThread())
      onEnd(event);
    else
      SwingUtilities.invokeLater(new EndTask(this, event));
  }

  /**
   * The value argument is dropped, so only the signal and route reach onGuarded. When allowsGuard
   * returns false, nothing is called or queued.
   */
  public void onUpdated(Signal event, ObjectProperty route, Object value) {
    // allowsGuard runs on the caller's thread, before the hand-off, so an override cannot rely on
    // being on the event dispatch thread.
    if (allowsGuard(route))
      if (SwingUtilities.isEventDispatchThread())
        onGuarded(event, route);
      else
        SwingUtilities.invokeLater(new GuardedTask(this, event, route));
  }

  public abstract void onNotice(Signal event);

  public abstract void onChange(Signal event, State state);

  public abstract void onEnd(Signal event);

  public abstract void onGuarded(Signal event, ObjectProperty route);


  /**
   * Override to decide if you listen to an given route.
   *
   * @param route route that is modified
   */
  public boolean allowsGuard(ObjectProperty route) {
    return true;
  }

  /**
   * The casts fail with ClassCastException on the caller's thread if the configurable is not a
   * Signal or the property is not an ObjectProperty.
   */
  public void onEventWith(Configurable2 configurable, Property event, Object value) {
    onUpdated((Signal) configurable, (ObjectProperty) event, value);
  }
}
