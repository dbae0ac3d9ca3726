package nl.gallafen.swing.settings;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.events.SettingTask;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

/**
 * Give the user the option to scan for added/removed interfaces or devices  
 */
public abstract class RefreshableSetting extends ChoiceField
{
    /**
     * optional button for refresh
     * 
     * @param trainDevice train to refresh
     * @param ccbLabel text to show a label (or null)
     * @param btnLabel localized text to show on button  (or null)
     * @param interval schedule interval
     */
    protected RefreshableSetting(final SettingsHost trainDevice, final String ccbLabel,
            final String btnLabel, final int interval)
    {
        super(ccbLabel, null);
        this.device = trainDevice;
        this.refreshInterval = interval;

        if (btnLabel != null)
        {
            refreshButton = new JButton();
            Localizer.setButton(refreshButton, btnLabel);
            refreshButton.setIcon(ResourceIcon.create("refresh", IconSize.NORMAL));
            refreshButton.addActionListener(new RefreshButtonListener(this));
        } else
        {
            refreshButton = null;
        }

        pending = new AtomicReference<>(null);
        // getModel is called from this constructor, before the subclass constructor body runs, so
        // implementations must not rely on subclass fields.
        updater = getModel();
        // Starts the first scan immediately without restart.
        scheduleRefresh(false);
    }

    /**
     * @return NEW refresh listener for this setting 
     */
    protected abstract SettingTask getModel();

    /**
     * Update the train with the current selected value
     * 
     * @param trainDevice update
     * @param restart state; optionally restart after apply
     */
    protected abstract void applyTo(SettingsHost trainDevice, boolean restart);

    /**
     * @param values (new) list to check
     * 
     * @return item that corresponds with the current selected value (if any)
     */
    protected abstract Object findMatch(ImmutableList values);

    /**
     * Update (start) for next lookup 
     * 
     * @param values the new values to display
     * 
     * @implSpec can be called off edt
     */
    public void replaceValues(final ImmutableList values)
    {
        // Each update detaches the listener and cancels the repeating tick, so one refresh gives
        // at most one list update.
        device.removeListener(updater);
        replacePending(null);

        // update the list on the edt
        SwingUtil.runOnEdt(() -> loadValues(values));
    }

    /**
     * @param values showing values
     */
    public void loadValues(final ImmutableList values)
    {
        // The match is computed before setItems replaces the items, so the old selection can still
        // be read.
        final Object newItem = findMatch(values);
        setItems(values, newItem);
        updateView();

        // setRefreshEnabled returns true when the button was disabled, i.e. a refresh was running.
        // Only then is a default picked and the popup shown; with no button nothing happens here.
        if (setRefreshEnabled(true) && !values.isEmpty())
        {
            if (newItem == null)
            {
                selectIndex(0);
            }

            showPopupIfShowing();
        }
    }

    /**
     * Refresh current list
     * 
     * @param restart start background scanner
     */
    public void scheduleRefresh(final boolean restart)
    {
        // a refresh is already pending
        if (pending.get() != null)
        {
            return;
        }

        final Scheduler s = device.getBackgroundTask();
        // Without a scheduler nothing is scheduled and the button state is left unchanged.
        if (s == null)
        {
            return;
        }

        // button is enabled again in loadValues() or when the interval ends
        setRefreshEnabled(false);

        // The tick ends the refresh after refreshInterval if no update arrives.
        replacePending(s.schedule(this::onRefreshTick, refreshInterval));

        // connect so we can get updates in the future
        s.execute(() -> connectUpdater(restart));
    }

    /**
     * helper method for asynchronous connect
     * 
     * @param restart optionally restart after apply
     * 
     * @implSpec can be called off edt
     */
    final void connectUpdater(final boolean restart)
    {
        device.addListener(updater);
        applyTo(device, restart);
    }

    /**
     * @return button or null 
     */
    public final JButton getRefreshButton()
    {
        return refreshButton;
    }

    @Override
    public final void setEnabled(final boolean flag)
    {
        super.setEnabled(flag);
        if (refreshButton != null)
        {
            refreshButton.setEnabled(flag);
        }
    }

    @Override
    public final void setVisible(final boolean flag)
    {
        super.setVisible(flag);
        if (refreshButton != null)
        {
            refreshButton.setVisible(flag);
        }
    }

    /**
     * Called when the scheduled interval ends: stop listening and enable the refresh button again.
     * 
     * @implNote can be called off edt
     */
    private void onRefreshTick()
    {
        device.removeListener(updater);
        replacePending(null);

        SwingUtil.runOnEdt(() -> setRefreshEnabled(true));
    }

    /**
     * Swaps the handle atomically and deactivates the previous one, so a stale tick cannot keep
     * running.
     */
    final void replacePending(final TaskHandle newH)
    {
        TaskHandle prev = (TaskHandle) pending.getAndSet(newH);
        if (prev != null)
        {
            prev.cancel(false);
        }
    }

    /**
     * Returns the previous disabled state. The button is enabled only while the field itself is
     * enabled.
     */
    final boolean setRefreshEnabled(final boolean flag)
    {
        if (refreshButton == null)
        {
            return false;
        }

        final boolean prev = !refreshButton.isEnabled();
        refreshButton.setEnabled(flag && isEnabled());
        return prev;
    }

    private final JButton refreshButton;
    private final SettingsHost device;
    private final SettingTask updater;
    private final AtomicReference pending;
    private final int refreshInterval;
}
