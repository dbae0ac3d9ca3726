package nl.gallafen.train.accessory;

import java.io.IOException;

import nl.gallafen.util.Progress;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.ServiceState;

/**
 * Base for a driver session of one device. It receives the changes of the model, as an adapter
 * whose listener methods do nothing until a subclass overrides them, and passes speed and function
 * changes of decoders on to the send hooks of the subclass.
 * <p>
 * The session is opened with {@link #initialize()}: {@link #onOpen()} and then {@link #onPrepare()}
 * are called. {@link #onStart()} calls {@link #onReady()}; {@link #close()} calls {@link #onClose()}.
 */
public abstract class BufferedSession extends ModelAdapter {

	/** The definition of the device this session belongs to */
	private final Session2 config;

	/** The size of the buffer for outgoing data, in bytes */
	private final int sendBufferSize;

	/** The size of the buffer for incoming data, in bytes */
	private final int receiveBufferSize;

	private volatile boolean loaded;

	private volatile String description;

	/**
	 * Constructor
	 * @param config the definition of the device
	 * @param sendBufferSize the size of the buffer for outgoing data, in bytes
	 * @param receiveBufferSize the size of the buffer for incoming data, in bytes
	 */
	protected BufferedSession(Session2 config, int sendBufferSize, int receiveBufferSize) {
		this.config = config;
		this.sendBufferSize = sendBufferSize;
		this.receiveBufferSize = receiveBufferSize;
	}

	/** @return the definition of the device */
	public final Session2 getConfig() {
		return config;
	}

	public final int getSendBufferSize() {
		return sendBufferSize;
	}

	public final int getReceiveBufferSize() {
		return receiveBufferSize;
	}

	/** @return the description of the device, such as its version; null until one is set */
	public final String getDescription() {
		return description;
	}

	protected final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Passes a communication error on to the owning controller.
	 */
	protected final void reportFailure(IOException error) {
		config.getErrorListener().onIoError(error);
	}

	/**
	 * Passes a communication error on to the owning controller, as {@link #reportFailure(IOException)}.
	 */
	protected final void onError(IOException error) {
		reportFailure(error);
	}

	/**
	 * Reports the state of one feedback input to the owning controller.
	 * @param index the index of the input
	 * @param value the state, 0 for off
	 */
	protected final void setFeedback(int index, int value) {
		config.getContext().setAddressEnabled(Address2.of(index), value != 0);
	}

	/**
	 * Reports the states of consecutive feedback inputs to the owning controller.
	 * @param first the index of the first input
	 * @param count the number of inputs
	 * @param bits the states, the first input in bit 0
	 */
	protected final void setFeedbackBits(int first, int count, int bits) {
		for (int i = 0; i < count; i++) {
			setFeedback(first + i, (bits >>> i) & 1);
		}
	}

	/** @return the owning controller */
	protected final ControllerContext getController() {
		return config.getContext();
	}

	/**
	 * Sets the state of the owning controller, such as running, stopped or programming.
	 */
	protected final void setControlAction(ControlAction action) {
		config.getContext().setControlAction(action);
	}

	/**
	 * Shows how far a transfer has come, in percent; a negative value clears it.
	 */
	protected final void setProgress(int percent) {
		config.getContext().setProgress(Progress.ofPercent(percent));
	}

	/** Records that the device switched the track power on */
	protected final void markPowerOn() {
		setControlAction(ControlAction.GO);
	}

	/** Records that the device switched the track power off */
	protected final void markPowerOff() {
		setControlAction(ControlAction.STOP);
	}

	/**
	 * Waits the given time before the next message is sent.
	 */
	protected final void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Reports that the device did not answer while the session was opened.
	 */
	protected final void openFailed() {
		loaded = false;
		reportFailure(new IOException("No answer from the device"));
	}

	/**
	 * Called when the device did not answer the version request while the session was opened.
	 */
	protected void onVersionMissing() {
		openFailed();
	}

	/**
	 * Closes the session.
	 */
	public final void close() {
		loaded = false;
		onClose();
	}

	// ---------- hooks ----------

	/** Called first when the session opens; starts the communication */
	protected void onOpen() {
	}

	/** Called after {@link #onOpen()}, to read what the device offers */
	protected void onPrepare() {
	}

	/** Called when the model starts, once the session is open; starts the regular work */
	protected void onReady() {
	}

	/** Called when the session closes; stops the communication */
	protected void onClose() {
	}

	/** Called when a decoder has been added, to send its state */
	public void decoderChanged(Decoder decoder) {
	}

	/** Called when an accessory has been added, to send its state */
	public void accessoryChanged(Accessory accessory) {
	}

	/** Switches the main track on */
	public void enableMain() {
	}

	/** Asks the device for the state of its feedback inputs */
	public void checkFeedback() {
	}

	/** Asks the device for the state of its feedback inputs, as far as it reports them on request */
	public void requestFeedbacks() {
	}

	/** Reads again what the device holds, as after opening */
	public void onReload() {
	}

	/**
	 * Called when the device enters or leaves the service mode, or asks for track power.
	 * @param value a value other than 0 to switch on
	 */
	protected void onServiceMode(ServiceState state, int value) {
	}

	/** Writes or reads a CV of a locomotive decoder */
	public void onLocoProgram(Decoder decoder, Address2 address, Register register, DataValue value) {
	}

	/** Writes or reads a CV of an accessory decoder */
	public void onAccessoryProgram(Accessory accessory, Address2 address, Register register, DataValue value) {
	}

	/**
	 * Switches an accessory.
	 * @return whether it was sent
	 */
	protected boolean applyAccessory(AccessoryHolder holder, boolean on) {
		return false;
	}

	/**
	 * Sends a value to an accessory decoder.
	 * @return whether it was sent
	 */
	protected boolean setAccessoryValue(int number, int value) {
		return false;
	}

	/**
	 * Runs a command built by {@link #passThroughCommand(AccessoryAddress, int, Accessory)}.
	 */
	protected CommandResult applyCommand(AccessoryCommand command, boolean on) {
		return CommandResult.FAILED;
	}

	/**
	 * @return the command that switches the accessory at the address; null when the device has none
	 */
	protected AccessoryCommand passThroughCommand(AccessoryAddress address, int changes, Accessory accessory) {
		return null;
	}

	/**
	 * Sends a speed to a locomotive.
	 * @return whether it was sent
	 */
	protected abstract boolean sendSpeed(LocoAddress address, int speed);

	/**
	 * Sends the functions of a decoder.
	 * @param frame the function states of the decoder
	 * @param first the index of the first changed function
	 * @param count the number of changed functions
	 * @return whether they were sent
	 */
	protected abstract boolean sendFrame(Frame2 frame, int first, int count);

	// ---------- ModelListener ----------

	@Override
	public void initialize() {
		onOpen();
		onPrepare();
		loaded = true;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void onAccessoryAdded(Accessory accessory) {
		accessoryChanged(accessory);
	}

	@Override
	public void onStart() {
		onReady();
	}

	@Override
	public void onReset() {
		onReload();
	}

	@Override
	public void onPowerOn() {
		enableMain();
	}

	@Override
	public void onDecoderAdded(Decoder decoder) {
		decoderChanged(decoder);
	}

	@Override
	public void onDecoderFunction(Decoder decoder, int functionCode, Direction dir) {
		sendFrame(Frame2.fromDecoder(decoder), functionCode, 1);
	}

	@Override
	public void onDecoderValue(Decoder decoder, int value) {
		sendSpeed(LocoAddress.of(decoder), value);
	}
}
