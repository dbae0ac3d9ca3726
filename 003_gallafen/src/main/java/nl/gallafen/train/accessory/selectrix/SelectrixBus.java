package nl.gallafen.train.accessory.selectrix;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.accessory.ModelAdapter;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.selectrix.SelectrixBusState;

/**
 * Base for a session with a Selectrix interface that has one or more buses. It receives the changes of the
 * model as an adapter; the subclass opens, sets up and closes the interface in its hooks.
 */
public abstract class SelectrixBus extends ModelAdapter {

	/** The definition of the interface */
	private final Session2 config;

	/** The address of the interface on the bus */
	private final int address;

	/** The offset for mapping locomotive addresses to accessory addresses */
	private final int offset;

	/** The state of every bus of the interface, by bus number */
	private final SelectrixBusState[] buses;

	private volatile boolean loaded;

	/**
	 * @param config the definition of the interface
	 * @param address the address of the interface on the bus
	 * @param offset the offset for mapping locomotive addresses to accessory addresses
	 * @param channelCounts the number of channels of each bus of the interface
	 */
	protected SelectrixBus(Session2 config, int address, int offset, int... channelCounts) {
		this.config = config;
		this.address = address;
		this.offset = offset;
		this.buses = new SelectrixBusState[channelCounts.length];
		for (int i = 0; i < channelCounts.length; i++) {
			buses[i] = new SelectrixBusState(i, channelCounts[i]);
		}
	}

	public final Session2 getConfig() {
		return config;
	}

	protected final int getAddress() {
		return address;
	}

	protected final int getOffset() {
		return offset;
	}

	/** @return whether the option is set for the interface */
	protected final boolean hasOption(ConfigKey2 option) {
		return config.isSet(option);
	}

	/** @return the number of buses of the interface */
	protected final int getBusCount() {
		return buses.length;
	}

	/** @return the state of the bus, or null when the interface has no such bus */
	protected final SelectrixBusState getBusState(int bus) {
		return (bus >= 0 && bus < buses.length) ? buses[bus] : null;
	}

	/** @return the bus for accessory commands, or null when they are not sent */
	protected abstract SelectrixBusState getAccessoryBusState();

	/** @return the bus that reports feedback, or null when none is read */
	protected abstract SelectrixBusState getFeedbackBusState();

	/** Opens the connection */
	protected void onOpen() {
	}

	/** Sends what the accessories need at the start */
	protected void onInitialize() {
	}

	protected void enableFeedback() {
	}

	/** Stops the feedback; called before {@link #onClose()} */
	protected void onDisable() {
	}

	/** Closes the connection */
	protected void onClose() {
	}

	/** Asks the interface for the value of a channel */
	protected void readChannel(SelectrixBusState bus, int channel) {
	}

	/**
	 * Writes a value to a channel.
	 * @return whether it was sent
	 */
	protected boolean writeChannel(SelectrixBusState bus, int channel, int value) {
		return false;
	}

	/**
	 * Called with a channel value that the interface reported.
	 * @return whether it was feedback and has been handled
	 */
	protected boolean handleFeedback(SelectrixBusState bus, int address, int value) {
		return false;
	}

	/** @return whether the session sends the messages of the decoder */
	protected boolean handlesDecoder(Decoder decoder) {
		return false;
	}

	/**
	 * Applies a channel value that the interface reported to the state of its bus, and passes it
	 * on as feedback.
	 */
	protected final void dispatchToBus(SelectrixBusState bus, int channel, int value) {
		bus.setValue(channel, value);
		handleFeedback(bus, channel, value);
	}

	/**
	 * Resets the accessories: writes the default value 0 to every channel of the accessory bus;
	 * nothing is sent when accessory commands are not sent.
	 */
	protected final void sendDefaults() {
		SelectrixBusState bus = getAccessoryBusState();
		if (bus != null) {
			for (int channel = 0; channel < bus.getChannelCount(); channel++) {
				bus.setValue(channel, 0);
				writeChannel(bus, channel, 0);
			}
		}
	}

	/**
	 * @return the accessory states to write at the start: the value the accessory bus holds for
	 *         each of its channels; empty when accessory commands are not sent
	 */
	protected final int[] getInitMessage() {
		SelectrixBusState bus = getAccessoryBusState();
		if (bus == null) {
			return new int[0];
		}
		int[] states = new int[bus.getChannelCount()];
		for (int channel = 0; channel < states.length; channel++) {
			states[channel] = bus.getValue(channel);
		}
		return states;
	}

	/**
	 * Writes the accessory states to the accessory bus, channel by channel.
	 */
	protected final void sendInitMessage(int[] states) {
		SelectrixBusState bus = getAccessoryBusState();
		if (bus != null) {
			for (int channel = 0; (channel < states.length) && (channel < bus.getChannelCount()); channel++) {
				writeChannel(bus, channel, states[channel]);
			}
		}
	}

	/**
	 * Applies the status value of the central unit that the interface reported: bit 7 set means the
	 * track power is on.
	 */
	protected final void applyFeedback(int value) {
		config.getContext().setControlAction(((value & 0x80) != 0) ? ControlAction.GO : ControlAction.STOP);
	}


	@Override
	public void initialize() {
		onOpen();
		onInitialize();
		enableFeedback();
		loaded = true;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void onStop() {
		loaded = false;
		onDisable();
		onClose();
	}
}
