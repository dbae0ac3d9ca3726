/*
 * Adapts ElementListener callbacks so that subclasses handle layout events on the Swing event
 * dispatch thread. Each callback checks the current thread. On that thread it calls the matching
 * abstract handler directly, so the handler finishes before the callback returns. On any other
 * thread it wraps the arguments in a task and queues it with invokeLater, then returns at once.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

public abstract class TrainEventDispatcher3 implements ElementListener {
  public void onEntered(Layout2 layout, Signal signal) {
    // invokeLater runs queued tasks in posting order, so events fired from one thread reach the
    // handlers in the order they were sent.
    if (SwingUtilities.isEventDispatchThread())
      onArrival(layout, signal);
    else
      SwingUtilities.invokeLater(new ArrivalTask(this, layout, signal));
  }

  public void onLeft(Layout2 layout, Signal signal) {
    if (SwingUtilities.isEventDispatchThread())
      onDeparture(layout, signal);
    else
      SwingUtilities.invokeLater(new DepartureTask(this, layout, signal));
  }

  public void onCreated(Layout2 layout) {
    if (SwingUtilities.isEventDispatchThread())
      onReset(layout);
    else
      SwingUtilities.invokeLater(new ResetTask(this, layout));
  }

  /**
   * The new value is dropped; onRoute receives only the layout, the signal and the changed
   * property.
   */
  public void onChanged(Layout2 layout, Signal signal, ObjectProperty property, Object value) {
    if (SwingUtilities.isEventDispatchThread())
      onRoute(layout, signal, property);
    else
      SwingUtilities.invokeLater(new RouteTask3(this, layout, signal, property));

  }

  public void onRemoved(Layout2 layout) {
    if (SwingUtilities.isEventDispatchThread())
      onStop(layout);
    else
      SwingUtilities.invokeLater(new StopTask2(this, layout));
  }

  protected abstract void onArrival(Layout2 layout, Signal signal);

  protected abstract void onDeparture(Layout2 layout, Signal signal);

  protected abstract void onReset(Layout2 layout);

  protected abstract void onRoute(Layout2 layout, Signal signal, ObjectProperty property);

  protected abstract void onStop(Layout2 layout);
}
