package nl.gallafen.train.accessory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Progress;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.ServiceState;
import nl.gallafen.train.model.TurnoutFeedback;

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

	/** Per feedback input: the turnout feedback it reports, or null */
	private TurnoutFeedback[] accessories = new TurnoutFeedback[0];

	/** Per feedback input: the current it reports, as a fraction of the maximum */
	private float[] currents = new float[0];

	/** Per vehicle address: the last RailCom value reported for it */
	private final Map railCom = MapFactory.newHashMap();

	/** The nodes and bindings the device has reported */
	private final ObjectList nodes = ObjectList.empty();

	/** Per vehicle address and CV: the last value read or written, -1 after a failure */
	private final Map locoCvs = MapFactory.newHashMap();

	/** Per accessory address and CV: the last value read or written, -1 after a failure */
	private final Map accessoryCvs = MapFactory.newHashMap();

	/** Per programming register: the last value read or written */
	private final Map registers = MapFactory.newHashMap();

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
	 * Passes a communication error on to the owning controller, as {@link #reportFailure(IOException)}.
	 */
	protected final void onIoError(IOException error) {
		reportFailure(error);
	}

	/** @return whether the owning controller handles feedbacks */
	protected final boolean supportsFeedback() {
		return config.getContext().acceptsMessage(ControlType.FEEDBACKS);
	}

	/**
	 * Tells the listeners of the owning controller its current state, after the device changed it.
	 */
	protected final void notifyStateChanged() {
		ControllerContext context = config.getContext();
		context.getController().dispatchState(context, context.getControlAction());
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

	/**
	 * Reports the states of consecutive feedback inputs, as {@link #setFeedbackBits(int, int, int)}.
	 */
	protected final void updateFeedbacks(int first, int count, int bits) {
		setFeedbackBits(first, count, bits);
	}

	/**
	 * Reports whether one feedback input is on.
	 */
	protected final void setFeedback(int index, boolean on) {
		setFeedback(index, on ? 1 : 0);
	}

	/**
	 * Reports a value of one feedback input, as {@link #setFeedback(int, int)}.
	 */
	protected final void setFeedbackValue(int index, int value) {
		setFeedback(index, value);
	}

	/**
	 * Reports one feedback input as off.
	 */
	protected final void clearFeedback(int index) {
		setFeedback(index, 0);
	}

	/**
	 * Shows a status text of the device, such as its version and modules, as its description.
	 */
	protected final void setStatus(String status) {
		setDescription(status);
	}

	/**
	 * Restarts the session: closes it and opens it again.
	 */
	protected final void restart() {
		close();
		initialize();
	}

	/** Sets the turnout feedback a feedback input reports. */
	protected final synchronized void updateAccessory(int index, TurnoutFeedback feedback) {
		if (index >= accessories.length) {
			accessories = Arrays.copyOf(accessories, index + 1);
		}
		accessories[index] = feedback;
	}

	/** Clears the turnout feedback of a feedback input. */
	protected final void clearAccessory(int index) {
		updateAccessory(index, null);
	}

	/** Returns the turnout feedback of a feedback input, or null. */
	public final synchronized TurnoutFeedback getAccessory(int index) {
		return index < accessories.length ? accessories[index] : null;
	}

	/** Sets the turnout with the accessory address and position that a feedback input reports. */
	protected final void setTurnout(int index, int address, Polarity position) {
		updateAccessory(index, TurnoutFeedback.of(address, position));
	}

	/** Clears the turnout a feedback input reports, when it is the one with the accessory address. */
	protected final synchronized void clearTurnout(int index, int address) {
		TurnoutFeedback feedback = getAccessory(index);
		if ((feedback != null) && (feedback.getAddress() == address)) {
			clearAccessory(index);
		}
	}

	/** Sets the current a feedback input reports, as a fraction of the maximum. */
	protected final synchronized void updateCurrent(int index, float fraction) {
		if (index >= currents.length) {
			final int old = currents.length;
			currents = Arrays.copyOf(currents, index + 1);
			Arrays.fill(currents, old, index, Float.NaN);
		}
		currents[index] = fraction;
	}

	/** Returns the current of a feedback input as a fraction of the maximum; NaN when none was reported. */
	public final synchronized float getCurrent(int index) {
		return index < currents.length ? currents[index] : Float.NaN;
	}

	/**
	 * Sets the value a vehicle reported over RailCom for the request with the sequence number; -128
	 * stands for an acknowledge and -1 for a refusal.
	 */
	protected final synchronized void updateRailCom(int vehicle, int sequence, int value) {
		railCom.put(vehicle, value);
	}

	/** Returns the last RailCom value of a vehicle, or null when none was reported. */
	public final synchronized Integer getRailCom(int vehicle) {
		return (Integer) railCom.get(vehicle);
	}

	/** Adds a node the device has reported. */
	protected final synchronized void publish(Node node) {
		nodes.add(node);
	}

	/** The key of a CV of an address in the CV tables */
	private static Long cvKey(int address, int cv) {
		return Long.valueOf(((long) address << 32) | (cv & 0xFFFFFFFFL));
	}

	/**
	 * Records the value of a CV of a vehicle, as the device reported it; -1 marks a failure.
	 */
	protected final synchronized void reportLocoCv(int address, int cv, int value) {
		locoCvs.put(cvKey(address, cv), value);
	}

	/**
	 * Records the value of a CV of an accessory, as the device reported it; -1 marks a failure.
	 */
	protected final synchronized void reportAccessoryCv(int address, int cv, int value) {
		accessoryCvs.put(cvKey(address, cv), value);
	}

	/**
	 * Records the value of a programming register.
	 */
	protected final synchronized void onRegisterRead(int register, int value) {
		registers.put(register, value);
	}

	/** @return the last value of the programming register, null when none is known */
	public final synchronized Integer getRegister(int register) {
		return (Integer) registers.get(register);
	}

	/** Adds the bindings the device has reported. */
	protected final synchronized void publish(ImmutableList bindings) {
		bindings.forEach(nodes::add);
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
