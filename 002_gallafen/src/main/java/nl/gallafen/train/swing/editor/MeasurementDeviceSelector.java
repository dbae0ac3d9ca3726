/*
 * Source editor that picks a measurement channel in two steps: first a device that offers
 * measurement channels, then one of that device's channels. install registers a
 * MeasurementDeviceListListener and fills the device list; uninstall removes it and empties the
 * list. Each time the channel list is rebuilt, it goes through selectChannel, which tells the
 * change listener. The chosen device and channel id become MeasurementSourceSettings, and the
 * chosen channel becomes a MeasurementSource. A channel id of -1 means no channel is chosen.
 */
package nl.gallafen.train.swing.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.event.DeviceListListener;
import nl.gallafen.train.event.SourceListener;
import nl.gallafen.train.model.ControllerList;
import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.model.MeasurementChannels;
import nl.gallafen.train.model.MeasurementSource;
import nl.gallafen.train.model.MeasurementSourceSettings;
import nl.gallafen.train.model.Project;
import nl.gallafen.train.model.Source;
import nl.gallafen.train.model.SourceKind;
import nl.gallafen.train.model.SourceOwner;
import nl.gallafen.train.model.SourceSettings;
import nl.gallafen.train.swing.prefs.units.UnitSettings;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.train.swing.field.choice.ItemChoiceField;
import nl.gallafen.train.swing.field.choice.NamedChoiceField;
import nl.gallafen.util.Messages;
import nl.gallafen.common.SimpleList;

public final class MeasurementDeviceSelector implements SourceEditor {
    private final Project project;
    private final ItemChoiceField deviceField;
    private final NamedChoiceField channelField;
    private final DeviceListListener deviceListListener;
    /**
     * This stays null until setChangeListener is called, and fireChanged checks for that.
     */
    private ChangeListener changeListener;

    public MeasurementDeviceSelector(MainWindow mainWindow) {
        project = mainWindow.getProject();
        deviceField = ItemChoiceField.create("interface");
        deviceField.addChangeListener(event -> {
            // Picking another device in the field resets the channel to the first one.
            selectChannel(0);
        });
        deviceListListener = new MeasurementDeviceListListener(this);
        channelField = new NamedChoiceField("item.name");
    }

    @Override
    public SourceKind getKind() {
        return SourceKind.DEVICE;
    }

    // Only devices that offer measurement channels are listed.
    void loadDevices(ControllerList devices) {
        // The current device and channel are read before the list is rebuilt, so they can be
        // restored afterwards.
        Controller selected = getDevice();
        int channelId = getChannelId();
        SimpleList list = SimpleList.create();
        int index = 0;
        int count = 0;
        boolean kept = false;
        for (Controller device : (Iterable<Controller>) devices) {
            if (!device.getMeasurementChannels().isEmpty()) {
                // The index counts only listed devices. For example, with devices A (no channels),
                // B and C, where C is selected, the list is [B, C] and the index is 1.
                if (!kept && device.equals(selected)) {
                    index = count;
                    kept = true;
                }
                list.add(device);
                count++;
            }
        }
        // The chosen device stays selected; otherwise index 0 selects the first device in the list
        // when there is one.
        deviceField.setItems(list, index);
        // The channel id is restored only when the same device is still listed; otherwise the
        // first channel is picked. An id of -1, meaning none, also ends at the first channel.
        selectChannel(kept ? channelId : 0);
    }

    private void selectChannel(int channelId) {
        Controller device = getDevice();
        if (device == null) {
            // With no device, the channel field is emptied and the listener is still told, so
            // dependent forms see the cleared state.
            channelField.setItems(new MeasurementChannel[0]);
            channelField.clearSelection();
            fireChanged();
            return;
        }
        MeasurementChannels channels = device.getMeasurementChannels();
        // Ids of zero or below are never looked up, so both 0 and -1 fall through to index 0, the
        // first channel.
        if (channelId > 0) {
            for (MeasurementChannel channel : (Iterable<MeasurementChannel>) channels) {
                if (channel.getId() == channelId) {
                    // The matching channel object is selected, rather than an index.
                    channelField.setItems(channels.getAll(), channel);
                    fireChanged();
                    return;
                }
            }
        }
        channelField.setItems(channels.getAll(), 0);
        fireChanged();
    }

    @Override
    public void install() {
        ControllerList devices = project.getDevices();
        devices.addListener(deviceListListener);
        loadDevices(devices);
    }

    @Override
    public void uninstall() {
        project.getDevices().removeListener(deviceListListener);
        // Only the device field is emptied here.
        deviceField.setItems(new Controller[0]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        channelField.setEnabled(enabled);
        deviceField.setEnabled(enabled);
    }

    @Override
    public void addFields(FormBuilder form) {
        form.addLabel(Messages.get("interface.device"));
        form.add(deviceField.getLabel());
        form.add(deviceField.getComponent());
        form.add(channelField.getLabel());
        form.add(channelField.getComponent());
    }

    @Override
    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
        // The listener is both kept for fireChanged and added to the channel field, so direct
        // channel picks notify it as well.
        channelField.addChangeListener(changeListener);
    }

    private void fireChanged() {
        if (changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    @Override
    public boolean isComplete() {
        // Complete as soon as any channel is selected, since getChannelId returns -1 only when
        // none is.
        return getChannelId() >= 0;
    }

    public int getChannelId() {
        MeasurementChannel channel = (MeasurementChannel) channelField.getSelected();
        return channel != null ? channel.getId() : -1;
    }

    public Controller getDevice() {
        return (Controller) deviceField.getSelected();
    }

    public MeasurementSource createMeasurementSource(SourceOwner owner, SourceListener listener) {
        MeasurementChannel channel = (MeasurementChannel) channelField.getSelected();
        if (channel == null) {
            // There is no source without a channel.
            return null;
        }
        UnitSettings units = project.getUnitSettings();
        return new MeasurementSource(owner, channel, units, listener);
    }

    public MeasurementSourceSettings getMeasurementSettings() {
        int channelId = getChannelId();
        Controller device = getDevice();
        // Both a device and a channel are needed; otherwise there are no settings.
        if (device != null && channelId >= 0) {
            return new MeasurementSourceSettings(channelId, device);
        }
        return null;
    }

    @Override
    public void load(SourceSettings settings) {
        if (settings instanceof MeasurementSourceSettings) {
            MeasurementSourceSettings measurementSettings = (MeasurementSourceSettings) settings;
            Controller device = measurementSettings.getDevice();
            // Settings of another kind, or with a null device, leave the fields unchanged. After
            // the device is set, the explicit selectChannel decides the channel, using the stored
            // id.
            if (device != null) {
                deviceField.setSelected(device);
                selectChannel(measurementSettings.getChannelId());
            }
        }
    }

    @Override
    public Source createSource(SourceOwner owner, SourceListener listener) {
        return createMeasurementSource(owner, listener);
    }

    @Override
    public SourceSettings getSettings() {
        return getMeasurementSettings();
    }
}
