package nl.gallafen.train.model;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioSystem;

import nl.gallafen.communication.serial.jserialcomm.JSerialCommDriver;
import nl.gallafen.sound.SoundDevice;
import nl.gallafen.train.control4.ThreadPoolScheduler2;
import nl.gallafen.train.events.SettingTask;
import nl.gallafen.util.ImmutableList;

/**
 * The device settings of this machine: lists its network interfaces, serial ports and sound
 * devices on request and reports the lists to its listeners.
 */
public final class LocalSettingsHost implements SettingsHost {

	private static final Logger log = Logger.getLogger(LocalSettingsHost.class.getName());

	/**
	 * The devices of this machine
	 */
	public static final LocalSettingsHost INSTANCE = new LocalSettingsHost();

	private final List<SettingTask> listeners = new CopyOnWriteArrayList<>();

	private final Scheduler backgroundTask = ThreadPoolScheduler2.createScheduler("Device settings");

	/**
	 * Answer the settings that list the serial ports, which are these settings
	 */
	public SettingsHost getPortList() {
		return this;
	}

	@Override
	public void refreshInterfaces(boolean refreshing) {
		final List<String> names = new ArrayList<>();
		try {
			for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				names.add(iface.getName());
			}
		}
		catch (SocketException e) {
			log.log(Level.WARNING, "The network interfaces can not be listed", e);
			names.clear();
		}
		final ImmutableList values = ImmutableList.copyOfList(names);
		for (SettingTask listener : listeners) {
			listener.interfacesChanged(this, values);
		}
	}

	@Override
	public void refreshSerialPorts(boolean refreshing) {
		final ImmutableList values = new JSerialCommDriver().getAllPorts();
		for (SettingTask listener : listeners) {
			listener.serialPortsChanged(this, values);
		}
	}

	@Override
	public void refreshSoundDevices(boolean refreshing) {
		final ImmutableList values = ImmutableList.mapArray(AudioSystem.getMixerInfo(),
				info -> SoundDevice.of(info.getName(), info.getVendor()));
		for (SettingTask listener : listeners) {
			listener.soundDevicesChanged(this, values);
		}
	}

	@Override
	public void addListener(SettingTask listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(SettingTask listener) {
		listeners.remove(listener);
	}

	@Override
	public Scheduler getBackgroundTask() {
		return backgroundTask;
	}
}
