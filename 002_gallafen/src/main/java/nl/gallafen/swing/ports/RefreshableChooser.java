/*
 * Base for combo boxes whose items come from an asynchronous request to a host. scheduleRefresh
 * disables the refresh button, schedules a timeout of refreshDelay on the host's scheduler, then
 * runs applyState there, which registers the listener and lets the subclass send the request. When
 * the answer reaches refreshItems, the listener is removed, the timeout is cancelled and the list
 * is loaded on the event thread, with the subclass choosing the item to keep. While pendingTask is
 * set, further refreshes are skipped. A timeout also unregisters the listener and re-enables the
 * button.
 */
package nl.gallafen.swing.ports;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.events.VehicleLifecycleListener;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.util.ImmutableList;

public abstract class RefreshableChooser extends ComboBase {

  private final Switchable host;
  private final int refreshDelay;
  private final JButton refreshButton;
  /**
   * Holds the timeout handle of the running request, or null; while it is set, scheduleRefresh
   * returns at once.
   */
  private final AtomicReference pendingTask;
  private final VehicleLifecycleListener listener;

  protected RefreshableChooser(final Switchable host, final String title,
      final String refreshKey, final int refreshDelay) {
    super(title, null);
    this.host = host;
    this.refreshDelay = refreshDelay;

    if (refreshKey != null) {
      refreshButton = new JButton();
      Localizer.applyTo(refreshButton, refreshKey);
      refreshButton.setIcon(IconLookup.lookupAlias("refresh",
          IconSize.NORMAL));
      // A click counts as a user refresh (true); the first load from the constructor passes false.
      refreshButton.addActionListener(event -> scheduleRefresh(true));
    } else {
      refreshButton = null;
    }
    pendingTask = new AtomicReference<>(null);
    // Called during this constructor, so subclass fields are not yet initialized when
    // createListener runs.
    listener = createListener();
    scheduleRefresh(false);
  }

  protected abstract VehicleLifecycleListener createListener();

  protected abstract void applyRefresh(final Switchable host,
      final boolean refresh);

  protected abstract Object resolveItem(final ImmutableList items);

  public void refreshItems(final ImmutableList items) {
    // Unregisters first, so no further answers arrive until the next refresh adds the listener
    // again.
    host.removeListener(listener);
    // Cancels the timeout and clears pendingTask, allowing new refreshes.
    replacePending((TaskHandle) null);
    SwingUtil.runOnEdt(() -> loadItems(items));
  }

  public void loadItems(final ImmutableList items) {
    final Object item = resolveItem(items);
    setItemsSelectingValue(items, item);
    validateLayout();

    // updateRefreshButton(true) re-enables the button and returns true if it was disabled before,
    // as during a pending refresh; the popup then opens, and a change is fired when resolveItem
    // gave no item.
    if (updateRefreshButton(true) && !items.isEmpty()) {
      if (item == null) {
        fireChanged();
      }
      getCombo().showPopup();
    }
  }

  public void scheduleRefresh(final boolean refresh) {
    if (pendingTask.get() != null) {
      return;
    }

    final Scheduler scheduler = host.getTrack();
    // Without a scheduler no request is sent and the button keeps its state.
    if (scheduler == null) {
      return;
    }

    updateRefreshButton(false);
    // The timeout is scheduled before the request runs, so an early answer finds a handle to
    // cancel.
    replacePending(scheduler.schedule(this::refreshTimedOut, refreshDelay));
    scheduler.execute(() -> applyState(refresh));
  }

  final void applyState(final boolean refresh) {
    host.addListener(listener);
    applyRefresh(host, refresh);
  }

  public final JButton getRefreshButton() {
    return refreshButton;
  }

  @Override
  public final void setEnabled3(final boolean enabled) {
    super.setEnabled3(enabled);
    if (refreshButton != null) {
      refreshButton.setEnabled(enabled);
    }
  }

  @Override
  public final void setVisible(final boolean visible) {
    super.setVisible(visible);
    if (refreshButton != null) {
      refreshButton.setVisible(visible);
    }
  }

  // Stops waiting for an answer and makes the refresh button usable again.
  private void refreshTimedOut() {
    host.removeListener(listener);
    pendingTask.set(null);
    SwingUtil.runOnEdt(() -> updateRefreshButton(true));
  }

  final void replacePending(final TaskHandle newTask) {
    final TaskHandle oldTask = (TaskHandle) pendingTask.getAndSet(newTask);
    if (oldTask != null) {
      oldTask.cancel(false);
    }
  }

  final boolean updateRefreshButton(final boolean pause) {
    if (refreshButton == null) {
      return false;
    }
    final boolean change = !refreshButton.isEnabled();
    // Enabled only when pause is true and the chooser itself is enabled; the result tells whether
    // it was disabled before this call.
    refreshButton.setEnabled(pause && isEnabled());
    return change;
  }

}
