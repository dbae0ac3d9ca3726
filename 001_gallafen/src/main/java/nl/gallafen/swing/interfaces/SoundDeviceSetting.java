/*
 * A choice field of sound devices that the settings host reports. RefreshableSetting drives it, in
 * the same way as the interface list. SoundDevice.EMPTY stands for "no device" instead of null, so
 * clearing and choosing with an empty name both select EMPTY. A name that is not listed selects a
 * device built by SoundDevice.fromName; after a refresh, findSelected swaps it for the listed
 * device with the same name.
 */
package nl.gallafen.swing.interfaces;

import java.util.function.Predicate;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.swing.settings.RefreshableSetting;
import nl.gallafen.swing.render.SoundDeviceRenderer;
import nl.gallafen.train.events.SettingTask;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

public final class SoundDeviceSetting extends RefreshableSetting
{
    public SoundDeviceSetting(final SettingsHost trainDevice)
    {
        this(trainDevice, LABEL, REFRESH_KEY, REFRESH_INTERVAL);
    }

    public SoundDeviceSetting(final SettingsHost trainDevice, final String ccbLabel,
            final String btnLabel, final int interval)
    {
        super(trainDevice, ccbLabel, btnLabel, interval);
        setItemRenderer(new SoundDeviceRenderer());
    }

    @Override
    protected SettingTask getModel()
    {
        return new SoundDeviceUpdater(this);
    }

    @Override
    protected void applyTo(final SettingsHost trainDevice, final boolean restart)
    {
        trainDevice.refreshSoundDevices(restart);
    }

    @Override
    protected Object findMatch(ImmutableList values)
    {
        return findSelected(values);
    }

    /**
     * When the chosen device has no same-named entry in values, the old chosen object itself is
     * returned instead of null. The result is then non-null, so loadValues skips its first-entry
     * fallback.
     */
    protected SoundDevice findSelected(final ImmutableList values)
    {
        // match by name
        SoundDevice selected = (SoundDevice) getSelected();
        if (selected != null)
        {
            final String deviceName = selected.getName();
            for (SoundDevice d : (Iterable<SoundDevice>) values)
            {
                if (d.getName().equals(deviceName))
                {
                    return d;
                }
            }
        }

        return selected;
    }

    @Override
    public void clearSelection()
    {
        // Clearing selects EMPTY instead of no item, so hasValue returns false afterwards.
        setSelected(SoundDevice.EMPTY);
    }

    /**
     * @return the refresh button, placed after the field
     */
    public javax.swing.JButton getTrailing()
    {
        return getRefreshButton();
    }

    /**
     * @return true when a device other than the default one is selected
     */
    public boolean hasValue()
    {
        final SoundDevice selected = (SoundDevice) getSelected();
        return selected != null && selected != SoundDevice.EMPTY;
    }

    /**
     * @return the name of the selected device
     */
    public String getValue()
    {
        return onRefreshTick();
    }

    /**
     * Same as {@link #selectByName(String)}.
     */
    public void setValue(final String name)
    {
        selectByName(name);
    }

    public String onRefreshTick()
    {
        SoundDevice selected = (SoundDevice) getSelected();
        // Returns an empty string only when the selection is null. When EMPTY is chosen, it
        // returns whatever name EMPTY has.
        return selected != null ? selected.getName() : "";
    }

    public void selectByName(final String name)
    {
        // Unlike the interface list, a null or empty name actively selects EMPTY instead of
        // leaving the choice unchanged.
        if (name == null || name.isEmpty())
        {
            setSelected(SoundDevice.EMPTY);
            return;
        }

        SoundDevice match = (SoundDevice) findItem((Predicate<SoundDevice>) c -> c.getName().equals(name));
        if (match == null)
        {
            // Builds a device from the bare name, so a saved choice stays shown until a list
            // containing it arrives.
            match = SoundDevice.fromName(name);
        }

        setSelected(match);
    }


    private static final String REFRESH_KEY = "interface.refresh";
    private static final String LABEL = "sound.device";

    /**
     * Delay given to the base before the host listener is dropped and the refresh button is
     * enabled again.
     */
    private static final int REFRESH_INTERVAL = 2000;

}
