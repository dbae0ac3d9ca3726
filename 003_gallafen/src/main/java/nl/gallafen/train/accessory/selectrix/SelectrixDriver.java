package nl.gallafen.train.accessory.selectrix;

import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.selectrix.SelectrixBusState;

/**
 * Base for the driver of an extended Selectrix interface that has one or more buses: the bus
 * session, with the hook names the drivers use.
 */
public abstract class SelectrixDriver extends SelectrixBus {

	/**
	 * @param config the definition of the interface
	 * @param address the address of the interface on the bus
	 * @param offset the offset for mapping locomotive addresses to accessory addresses
	 * @param channelCounts the number of channels of each bus of the interface
	 */
	protected SelectrixDriver(Session2 config, int address, int offset, int... channelCounts) {
		super(config, address, offset, channelCounts);
	}

	/** @return whether the option is set for the interface */
	protected final boolean isEnabled(ConfigKey2 option) {
		return hasOption(option);
	}

	/** @return the bus mode of the interface: the number of its buses */
	protected final int getBusMode() {
		return getBusCount();
	}

	/** Applies a channel value that the interface reported to the state of its bus */
	protected final void setChannelValue(SelectrixBusState bus, int channel, int value) {
		dispatchToBus(bus, channel, value);
	}

	/** Resets the accessories: writes the default value to every channel of the accessory bus */
	protected final void sendDefaultState() {
		sendDefaults();
	}

	/** @return the accessory states to write at the start, as {@link #getInitMessage()} */
	protected final int[] initAccessoriesMessage() {
		return getInitMessage();
	}

	/** Writes the accessory states to the accessory bus, as {@link #sendInitMessage(int[])} */
	protected final void send(int[] states) {
		sendInitMessage(states);
	}

	/** Opens the connection */
	protected void startConnection() {
	}

	/** Sends what the accessories need at the start */
	protected void initAccessories() {
	}

	protected void disableFeedback() {
	}

	/** Closes the connection */
	protected void shutdown() {
	}

	/** Asks the interface for the value of a channel */
	protected void updateChannel(SelectrixBusState bus, int address) {
	}

	/** @return whether the driver sends the messages of the decoder */
	protected boolean supportsMessage(Decoder decoder) {
		return false;
	}

	@Override
	protected final void onOpen() {
		startConnection();
	}

	@Override
	protected final void onInitialize() {
		initAccessories();
	}

	@Override
	protected final void onDisable() {
		disableFeedback();
	}

	@Override
	protected final void onClose() {
		shutdown();
	}

	@Override
	protected final void readChannel(SelectrixBusState bus, int channel) {
		updateChannel(bus, channel);
	}

	@Override
	protected final boolean handlesDecoder(Decoder decoder) {
		return supportsMessage(decoder);
	}
}
