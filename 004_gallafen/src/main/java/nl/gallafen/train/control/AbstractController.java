package nl.gallafen.train.control;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ObjectFilter;
import nl.gallafen.common.Platform;
import nl.gallafen.common.Progress;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LocomotiveHolder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.LocDirectory;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.layout.AccessoryModuleManager;
import nl.gallafen.train.layout.BlockListener2;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.train.layout.FeedbackModule;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * Partial implementation of the traffic controller logic and commands.
 * <p>
 * The tasks and supporting methods that are used in the interfaces are grouped
 * together.
 */
public abstract class AbstractController implements Request {
	/** The logger. */
	private static Logger logger = Logger.getLogger(AbstractController.class.getName());

	/** Locomotive definitions. */
	private final LocomotiveRegistry deviceManager;
	/** The event model. */
	private final Layout2 events;
	/** The store of feedback modules, values and flags. */
	private final LayoutModel dataStore;
	/** The trackers. */
	private final BlockController trackers;
	/** Accessory definitions. */
	private final LocomotiveListener commands;

	/** Sink to write changes to. */
	private final ConnectionListener sink;
	/** supported features. */
	private final EnumSet features;
	/** Filter for modules. */
	private final ObjectFilter moduleFilter;

	/**
	 * Creates a controller on the given layout.
	 * 
	 * @param model
	 *            The model of the layout.
	 * @param sink
	 *            The sink to write changes to.
	 */
	public AbstractController(Layout model, ConnectionListener sink) {
		this.deviceManager = ((Controller) model).getLocomotives();
		this.events = ((Controller) model).getAccessories();
		this.dataStore = ((Controller) model).getFeedbacks();
		this.trackers = ((Controller) model).getBlocks();
		this.commands = ((Controller) model).getCars();
		this.sink = sink;
		this.features = sink.getControlTypes();
		// The filter holds a reference back to this controller.
		this.moduleFilter = new PredicateAdapter(this);
	}

	/**
	 * Sets the speed of a train.
	 * 
	 * @param entry
	 *            The locomotive ID.
	 * @param speed
	 *            The new speed.
	 */
	@Override
	public void setLocSpeed(Locomotive2 entry, int speed)
			throws IOException {
		// Speed changes resend the whole control, with the current direction and with function 0
		// as the light.
		sendLocControl(entry, speed, entry.getDirection(), entry.getFunctionState().isSet(0));
	}

	/**
	 * Sets the direction of a train.
	 * 
	 * @param entry
	 *            The locomotive ID.
	 * @param dir
	 *            The new direction.
	 */
	@Override
	public void setLocDirection(Locomotive2 entry, TrainDirection dir)
			throws IOException {
		// Direction changes keep the current speed step and the light from function 0.
		sendLocControl(entry, entry.getCurrentStep(), dir, entry.getFunctionState().isSet(0));
	}

	/**
	 * Sets a function of a train.
	 * 
	 * @param entry
	 *            The locomotive ID.
	 * @param fkt
	 *            The function to change.
	 * @param on
	 *            The new value.
	 */
	@Override
	public void setLocFunction(Locomotive2 entry, int fkt,
			boolean on) throws IOException {
		// Only the changed bit is altered, but the whole function vector is sent.
		sendLocFunctions(entry, entry.getFunctionState().withBit(fkt, on));
	}

	/**
	 * Configures a single function of an accessory.
	 * 
	 * @param entry
	 *            The entry to set.
	 * @param index
	 *            The function position.
	 * @param state
	 *            The function value.
	 */
	public void setAccessoryState(LayoutCar entry, int index,
			boolean state) {
		// The other functions keep their current values; only the given index is changed.
		setCarFunctions(entry, entry.getFunctionState().withBit(index, state));
	}

	

	/**
	 * Sets the state of a feedback.
	 * 
	 * @param feedback
	 *            The ID of the device
	 * @param state
	 *            The new value of the feedback.
	 */
	public final void setFeedback(Signal feedback, State state)
			throws IOException {
		sink.getInterface().setAccessory(feedback, state);
	}

	public final ConnectionListener getSink() {
		return this.sink;
	}

	/**
	 * Handles an I/O exception.
	 * 
	 * @param e
	 *            The exception.
	 */
	public void onError(IOException e) {
		this.sink.onError(e);
	}

	/**
	 * Reports that this interface can't do the given operation; the call is ignored.
	 * 
	 * @param operation
	 *            The name of the operation.
	 */
	protected final void unsupported(String operation) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(getClass().getSimpleName() + " does not support " + operation + ", ignored");
		}
	}

	/**
	 * Returns the directory object reached through the locomotive manager.
	 * 
	 * @return The directory object.
	 */
	protected final LocDirectory getLocManagerDirectory() {
		// Three calls are chained, so each step must return non-null.
		return getLocManager().getControlTypes().getPlatform();
	}

	/**
	 * Returns the connection object of this interface.
	 * 
	 * @return The connection object ID.
	 */
	protected final Connection2 getConnection() {
		return this.sink.getInterface();
	}

	/**
	 * Assigns a status message to be published to the interface.
	 * <p>
	 * Updates are lightweight, and no buffering or delay is applied.
	 * 
	 * @param status
	 *            The new status.
	 */
	public final void publishStatus(InterfaceStatus status) {
		this.sink.setAttribute(InterfaceChange.STATUS, status);
	}

	/**
	 * Assigns a device report to be published to the interface. Some parsing
	 * may be applied.
	 * <p>
	 * Updates are lightweight, and no buffering or delay is applied.
	 * 
	 * @param deviceList
	 *            The new devices.
	 */
	public final void publishDeviceText(String deviceList) {
		publishDeviceList(DeviceCategory.of(deviceList));
	}

	/**
	 * Assigns a device report to be published to the interface.
	 * <p>
	 * Updates are lightweight, and no buffering or delay is applied.
	 * 
	 * @param devices
	 *            The new device list.
	 */
	public final void publishDeviceList(DeviceCategory devices) {
		this.sink.setAttribute(InterfaceChange.DEVICES, devices);
	}

	/**
	 * Assigns a measurement to be published to the interface.
	 * <p>
	 * Updates are lightweight, and no buffering or delay is applied.
	 * 
	 * @param measurement
	 *            The new measurement.
	 */
	public final void publishMeasurements(DeviceInfo measurement) {
		this.sink.setAttribute(InterfaceChange.MEASUREMENTS, measurement);
	}

	/**
	 * Assigns a progress value to be published to the interface.
	 * <p>
	 * Updates are lightweight, and no buffering or delay is applied.
	 * 
	 * @param progress
	 *            The new progress indicator.
	 */
	public final void publishProgress(Progress progress) {
		this.sink.setAttribute(InterfaceChange.PROGRESS, progress);
	}

	/**
	 * Assigns a progress value to be published to the interface.
	 * <p>
	 * Updates are lightweight, and no buffering or delay is applied.
	 * 
	 * @param progress
	 *            The new progress indicator.
	 */
	public final void publishProgressValue(int progress) {
		publishProgress(Progress.of(progress));
	}

	/**
	 * Obtains the locomotive device manager.
	 * 
	 * @return The locomotive device manager.
	 */
	protected final LocomotiveRegistry getLocManager() {
		return this.deviceManager;
	}

	/**
	 * Obtains the associated listener for the current active connection. The
	 * listener can be <code>null</code> when there is no active listener.
	 * 
	 * @return The block listener for the active connection.
	 */
	protected final BlockListener2 getBlockListener() {
		LocomotiveRegistry deviceManager = getLocManager();
		Connection2 connection = getConnection();
		return deviceManager.findByController(connection);
	}

	/**
	 * Returns if this controller support locomotives.
	 * 
	 * @return <code>true</code> if this supports locomotives.
	 */
	protected final boolean hasLocomotives() {
		return this.features.contains(ControlType.VEHICLES);
	}

	/**
	 * Returns if this controller supports accessories.
	 * 
	 * @return <code>true</code> if this supports accessories.
	 */
	protected final boolean hasAccessories() {
		return this.features.contains(ControlType.ACCESSORIES);
	}

	/**
	 * Returns if this controller supports feedbacks.
	 * 
	 * @return <code>true</code> if this supports feedbacks.
	 */
	protected final boolean hasFeedbacks() {
		return this.features.contains(ControlType.FEEDBACKS);
	}

	/**
	 * Obtains the loc for a certain name.
	 * 
	 * @param name
	 *            The name of the loc.
	 * @return The loc, or <code>null</code>.
	 */
	protected final Locomotive2 getLocByName(String name) {
		return (Locomotive2) this.getLocManager().findByName(name);
	}

	/**
	 * Returns the locs with the given address on the active connection.
	 * 
	 * @param locId
	 *            The loc address.
	 * @return The locs, empty when there is no block listener.
	 */
	protected final ImmutableSet<Locomotive2> getLocInfo(int locId) {
		BlockListener2 listener2 = getBlockListener();
		// With no listener this yields an empty set instead of null, so callers can iterate
		// directly.
		return listener2 == null ? ImmutableSet.empty() : listener2.getAddress(locId);
	}

	/**
	 * Returns if the given address is active on the active connection.
	 * 
	 * @param locId
	 *            The loc address.
	 * @return <code>false</code> when there is no block listener.
	 */
	protected final boolean isLocActive(int locId) {
		BlockListener2 listener2 = getBlockListener();
		return listener2 != null ? listener2.hasAddress(locId) : false;
	}

	/**
	 * Returns a list of all filtered locomotives.
	 * 
	 * @return The filtered locomotives.
	 */
	protected final ImmutableList getFilteredLocs() {
		return getLocManager().getAll().filter(this.moduleFilter);
	}

	/**
	 * Updates speed and direction of a loc in the model, keeping the light
	 * state.
	 */
	public final void applyLocControlDefault(Locomotive2 entry, int speed, TrainDirection direction) {
		applyLocControl(entry, speed, direction, entry.getFunctionState().isSet(0));
	}

	/**
	 * Updates speed, direction and light state of a loc in the model.
	 */
	public final void applyLocControl(Locomotive2 entry, int speed, TrainDirection direction, boolean light) {
		getLocManager().setSpeedDirection(entry, speed, direction, light);
	}

	/**
	 * Updates the speed of a loc in the model.
	 */
	protected final void updateLocSpeed(Locomotive2 entry, int speed) {
		getLocManager().applySpeed(entry, speed);
	}

	/**
	 * Updates the speed of a loc in the model as a fraction.
	 */
	protected final void setLocSpeedFraction(Locomotive2 active,
			float fraction) {
		getLocManager().applyDesiredSpeed(active, fraction);
	}

	/**
	 * Updates the direction of a loc in the model.
	 */
	protected final void updateLocDirection(Locomotive2 entry, TrainDirection direction) {
		getLocManager().applyDirection(entry, direction);
	}

	/**
	 * Updates a single function of a loc in the model.
	 */
	protected final void setLocFunctionState(Locomotive2 entry, int index, boolean on) {
		getLocManager().applyFunction(entry, index, on);
	}

	/**
	 * Updates all functions of a loc in the model.
	 * 
	 * @param message
	 *            The function values to set.
	 */
	protected final void setLocFunctions(Locomotive2 active,
			BitVector message) {
		getLocManager().applyFunctions(active, message);
	}

	/**
	 * Same as {@link #findLoc(String, int, Protocol)} with the protocol of the given decoder; without
	 * a decoder any protocol matches.
	 */
	protected final Locomotive2 findLoc(String name, int address, DecoderSpec decoder) {
		return findLoc(name, address, decoder != null ? decoder.getProtocol() : null);
	}

	/**
	 * Finds a loc by name, and otherwise by address. A loc found by name
	 * without an address gets the given address.
	 * 
	 * @param name
	 *            The loc name.
	 * @param address
	 *            The loc address.
	 * @param protocol
	 *            The required protocol for a match by address, or
	 *            <code>null</code> for any.
	 * @return The loc, or <code>null</code> if none matches.
	 */
	protected final Locomotive2 findLoc(String name, int address, Protocol protocol) {
		Locomotive2 loc = getLocByName(name);
		if (loc != null) {
			int locAddress = loc.getAddress();
			// Address 0 marks a loc with no address yet, and this call assigns one to it.
			if (locAddress == 0) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Loc found by name '" + name + "', but without address, so give it address " + address);
				}
				loc.setAddress(address);
				return loc;
			}
			// When the name matches but the address differs, the lookup falls through to a search
			// by address.
			if (locAddress == address) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Loc found by name '" + name + "' and address " + address);
				}
				return loc;
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Loc found by name '" + name + "', but address is different " + locAddress + " instead of " + address);
			}
		}
		for (Object element : getLocInfo(address)) {
			Locomotive2 candidate = (Locomotive2) element;
			// Protocols are compared by id, not by identity.
			if (protocol != null && candidate.getDecoder().getProtocol().getId() != protocol.getId()) {
				continue;
			}
			if (logger.isLoggable(Level.FINE)) {
				String candidateName = candidate.getName2();
				logger.fine("Loc found by address " + address + ", but name is different '" + candidateName + "' instead of '" + name + "'");
			}
			// The first candidate that passes the protocol check is returned, even if its name
			// differs.
			return candidate;
		}
		return null;
	}

	/**
	 * Returns the name, or the name with a number appended, that no loc has
	 * yet.
	 */
	protected final String uniqueLocName(String name) {
		int count = 1;
		String candidate;
		// Suffixes start at -2, so "A" taken gives "A-2", then "A-3".
		for (candidate = name; getLocByName(candidate) != null; candidate = name + "-" + ++count) {
		}
		return candidate;
	}

	/**
	 * Returns the event model.
	 * 
	 * @return The event model.
	 */
	protected final Layout2 getEvents() {
		return this.events;
	}

	/**
	 * Returns the signal table of the active connection.
	 */
	protected final AccessoryModuleManager getSignalTable() {
		return getEvents().getItemFor(getConnection());
	}

	protected final void publishEvent(Signal signal, State state) {
		getEvents().setItemState(signal, state);
	}

	protected final void publishEventTimed(Signal signal, State state) {
		getEvents().setItemStateWithOutput(signal, state, signal.getStateDelay());
	}

	protected final void updateSignalAspect(Signal signal, SignalAspect aspect) {
		getEvents().setItemState(signal, aspect);
	}

	protected final Signal getItem(String name) {
		return (Signal) getEvents().findByName(name);
	}

	/**
	 * Returns the first table entry for the address, or <code>null</code>.
	 */
	protected final LinkedItem getListenersAt(int number, AccessoryColor type) {
		AccessoryModuleManager table = getSignalTable();
		return table != null ? table.findAccessory(number, type) : null;
	}

	/**
	 * Updates the state of all other signals at the given address.
	 */
	protected void notifyListeners(Signal source, Address address) {
		for (LinkedItem item = getListenersAt(address.getNumber(), address.getDirection()); item != null; item = item.getNext()) {
			Signal other = (Signal) item.getItem();
			if (other != source) {
				State state = other.requestState(address.getNumber(), address.getDirection(), true);
				// Signals whose state at this address is NO are left as they are.
				if (state != AccessoryState2.NO) {
					// Immediate signals switch now, and others switch after their own delay.
					if (other.isOccupied()) {
						publishEvent(other, state);
					} else {
						publishEventTimed(other, state);
					}
				}
			}
		}
	}

	/**
	 * Returns a list of the accessories bound to this controller's connection.
	 * 
	 * @return The filtered accessories.
	 */
	protected final ImmutableList getFilteredFeedbacks() {
		// An accessory is bound to its connection through its interface reference.
		return getEvents().getAll().filter(item -> {
			Slot binding = ((Signal) item).getInterfaceRef();
			return binding != null && binding.getInterface() == getConnection();
		});
	}

	/**
	 * Returns if the item is bound to the connection of this controller.
	 */
	public final boolean isConnectedTo(LocomotiveHolder item) {
		Slot binding = item.getLocomotive();
		// The connection is compared by identity, so an equal but distinct connection does not
		// count.
		return binding != null && binding.getInterface() == getConnection();
	}

	/**
	 * Binds the item to the connection given by its key.
	 */
	protected void bindConnection(LocomotiveHolder item) {
		item.setLocomotive(getSink().getSlotForType(item.getControlType()));
	}

	/**
	 * Returns the store of feedback modules, values and flags.
	 * 
	 * @return The model.
	 */
	protected LayoutModel getDataStore() {
		return this.dataStore;
	}

	/**
	 * Returns the trackers.
	 * 
	 * @return The trackers.
	 */
	protected final BlockController getTrackers() {
		return this.trackers;
	}

	/**
	 * Returns the feedback table of the active connection.
	 */
	protected final FeedbackManager getCurrentTable() {
		return getDataStore().findEntry(getConnection());
	}

	/**
	 * Returns the feedback module at the given position.
	 */
	protected final SensorSlots getModule(int page) {
		FeedbackManager table = getCurrentTable();
		// A null manager gives null instead of an exception.
		return table != null ? table.getModule(page) : null;
	}

	/**
	 * Obtains the size of the device table.
	 * 
	 * @return The table size.
	 */
	protected final int getTableSize() {
		FeedbackManager table = getCurrentTable();
		return table != null ? table.getPageSize() : 0;
	}

	/**
	 * Obtains the modules of the device table.
	 * 
	 * @return The modules.
	 */
	protected final List getTableEntries() {
		FeedbackManager table = getCurrentTable();
		return table == null ? ImmutableList.empty() : table.getAllPages();
	}

	/**
	 * Sets a value with the full 16 bit mask.
	 */
	protected final void setValue(int providerId, int value) {
		// The arguments go through as data=providerId, index=value, value=0xFFFF, so the mask
		// lands in the last parameter.
		setValueAt(providerId, value, 0xFFFF);
	}

	/**
	 * Sets a value on the active connection.
	 */
	protected final void setValueAt(int data, int index, int value) {
		LayoutModel dataStore = getDataStore();
		Connection2 connection = getConnection();
		dataStore.setValue(connection, data, index, value);
	}

	/**
	 * Sets a flag on the active connection.
	 */
	protected final void setFlag(int flagId, boolean flag) {
		LayoutModel dataStore = getDataStore();
		Connection2 connection = getConnection();
		dataStore.setFlag(connection, flagId, flag);
	}

	/**
	 * Returns the accessory definitions.
	 * 
	 * @return The accessory definitions.
	 */
	protected LocomotiveListener getCommands() {
		return this.commands;
	}

	protected final void setAccessoryValue(LayoutCar entry, int value) {
		LocomotiveListener queue = getCommands();
		queue.applyDecoderSpeed(entry, value);
	}

	protected final void setAccessoryFlag(LayoutCar entry, int index, boolean on) {
		LocomotiveListener queue = getCommands();
		queue.applyFunction(entry, index, on);
	}

	protected final void setAccessoryFunctions(LayoutCar entry, BitVector message) {
		LocomotiveListener queue = getCommands();
		queue.applyFunctions(entry, message);
	}


	/**
	 * Writes text to a file in the iTrain folder of the user directory. No
	 * interface events are generated.
	 * 
	 * @param file
	 *            The file to write to.
	 * @param deviceList
	 *            The text to write.
	 */
	protected void publishDeviceTextTo(String file, String deviceList) {
		Writer writer = null;
		try {
			// The folder is not created here, so writing fails when it is missing.
			File home = new File(Platform.userHome(), "iTrain");
			writer = new BufferedWriter(new FileWriter(new File(home, file)), 1024);
			writer.append(deviceList);
			writer.flush();
		} catch (IOException e) {
			// Errors are printed and swallowed, so callers never see a failed write.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	

}
