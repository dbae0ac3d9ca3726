/*
 * Moves point events onto the Swing event dispatch thread. Each call runs the matching abstract
 * handler at once when already on that thread. Otherwise it queues a task that carries the same
 * arguments.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.PointListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ObservableItems;

public abstract class EdtPositionListener implements PointListener {
  /**
   * Both entry points are final, so subclasses cannot skip the thread check. They only implement
   * onPosition and onPlacement.
   */
  public final void onPointSet(ObservableItems place, int index, AccessoryColor detail) {
    if (SwingUtilities.isEventDispatchThread())
      onPosition(place, index, detail);
    else
      SwingUtilities.invokeLater(new PositionTask2(this, place, index, detail));
  }

  public final void onPointMoved(ObservableItems place, int index) {
    if (SwingUtilities.isEventDispatchThread())
      onPlacement(place, index);
    else
      SwingUtilities.invokeLater(new PlacementTask(this, place, index));
  }

  protected abstract void onPosition(ObservableItems place, int index, AccessoryColor detail);

  protected abstract void onPlacement(ObservableItems place, int index);
}
