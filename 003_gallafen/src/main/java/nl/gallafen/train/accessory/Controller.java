package nl.gallafen.train.accessory;

import java.util.Set;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.model.Accessory3;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackDelay;
import nl.gallafen.train.model.Identifiable;
import nl.gallafen.train.model.Image;
import nl.gallafen.train.model.MeasurementDevices;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SwitchableEvent;
import nl.gallafen.train.model.file.CacheListener;
import nl.gallafen.train.model.file.Cacheable;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Progress;
import nl.gallafen.util.ValueHolder;

/**
 * A controller can be used to access objects on a device. 
 */
public interface Controller extends
		CommandOperations,
		Connectable,
		AccessoryOperations,
		ProfileProvider,
		ConfigProvider,
		SwitchableEvent,
		Cacheable,
		Identifiable
{
	/** the default read timeout (millis) */
	public static final int DEFAULT_TIMEOUT    = 250;
	
	/** Default buffer size */
	public static final int DEFAULT_BUFFER_SIZE = 128;
	
	/** the default transmission interval between status queries */
	public static final int DEFAULT_INTERVAL   = 2000;
	
	/**
	 * Holds every ConfigKey2 flag.
	 */
	public static final FlagSet OPTIONS_KEY = FlagSet.allOf(ConfigKey2.class);
	
	/**
	 * Sets the cache listener
	 * @param listener the listener to set
	 */
	public void setCacheListener(CacheListener listener);
	
	/**
	 * @return the value holder that belongs to this controller
	 */
	@Override
	public ValueHolder getValueHolder();
	
	/**
	 * @return the context
	 */
	public ModelContext getSpecifics();
	
	/**
	 * @return true if the control action is active
	 */
	public default boolean isDriving() {
		// True for any action whose code is positive, which includes STOP and SHORT_CIRCUIT, not
		// only GO.
		return this.getControlAction().isActive();
	}
	
	/**
	 * @return true if the control action is stop
	 */
	public default boolean isStopAction() {
		return this.getControlAction().isStop();
	}
	
	/**
	 * Resets the controller
	 */
	public void reset();

	/**
	 * @return the controlAction
	 */
	public ControlAction getControlAction();
	
	/**
	 * @param value sets the control action
	 */
	public void setControlAction(ControlAction value);
	
	/**
	 * Checks if the specified action matches the current control action
	 * @param action the action to verify
	 * @return true, if the currently expected action matches the specified action
	 */
	public boolean canSetControlAction(ControlAction action);
	
	/**
	 * @return the progress
	 */
	public Progress getProgress();
	
	/**
	 * Sets the current progress value
	 * @param progress the progress to set
	 * @return true, if the progress actually changed
	 */
	public boolean setProgress(Progress progress);
	
	/** @return the description */
	public String getDescription();

	/**
	 * @param description the description to set
	 * @return <code>true</code> if the description effectively changed
	 */
	public boolean setDescription(String description);
	
	/**
	 * @return the items
	 */
	public ImmutableList getItems();
	
	/**
	 * Specifies an updated list of items
	 * @param items the items
	 * @return true, if the items effectively changed
	 */
	public boolean setItems(ImmutableList items);
	
	/**
	 * @return the currentImage
	 */
	public Image getImage();
	
	/**
	 * Specifies the current image
	 * @param source the image source
	 */
	public void setImage(Image source);
	
	/**
	 * @return the nodes
	 */
	public NodeSet getNodes();
	
	/**
	 * @return the nodes
	 */
	public default NodeSet getNodeSet() {
		return getNodes();
	}
	
	/**
	 * @param nodes the new nodes
	 */
	public void setNodes(NodeSet nodes);
	
	/** @return the measurement devices attached to the controller */
	public MeasurementDevices getMeasurementDevices();
	
	/**
	 * Retrieves the metadata for a device
	 * @return the deviceData
	 */
	public Node getDeviceData();
	
	/**
	 * Retrieves the specifics set
	 * @return the specificSet
	 */
	public Specifics getSpecificSet();
	
	/**
	 * @return active
	 */
	public boolean isActive();
	
	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active);
	
	/**
	 * Defines whether the address is enabled
	 * @param address the address 
	 * @param enabled true, if the address is enabled
	 */
	public void setAddressEnabled(Address2 address, boolean enabled);
	
	/**
	 * Sets or removes the flag at the specified address
	 * @param address the address to update
	 * @param set true:  flag is set for this address<br>
	 * 			  false: flag is removed for this address
	 */
	public void setAddressFlag(Address2 address, boolean set);
	
	/** Refreshes the hardware data */
	public void refresh();
	
	/**
	 * Disconnects the controller
	 */
	public void disconnect();
	
	/**
	 * @return the type of bus to use for sending commands to the device
	 */
	public BusType getBusType();
	
	/**
	 * Specifies the bus to use for sending commands
	 * @param busType the type of bus
	 */
	public void setBusType(BusType busType);
	
	/**
	 * Opens the connection to the device.
	 */
	public void connect();
	
	/** @return the control types */
	public FlagSet getControlTypes();
	
	/**
	 * Specifies the control types a device supports
	 * @param controlTypes the control types to set
	 */
	public void setControlTypes(Set controlTypes);
	
	/**
	 * True if the message should be handled by this controller.
	 */
	public boolean acceptsMessage(ControlType message);
	
	/**
	 * @return the accessoryProtocol
	 */
	public DecoderProtocol getAccessoryProtocol();
	
	/**
	 * @param protocol the accessoryProtocol to set
	 */
	public void setAccessoryProtocol(DecoderProtocol protocol);
	
	/** @return the time to switch accessories */
	public int getSwitchTime();
	
	/**
	 * Modifies the switch time
	 * @param switchTime the new switch time for this device
	 */
	public void setSwitchTime(int switchTime);
	
	/** @return the accessory feedback delay */
	public FeedbackDelay getFeedbackDelay();
	
	/**
	 * @param delay the feedback delay to set
	 */
	public void setFeedbackDelay(FeedbackDelay delay);
	
	/** @return the timeout */
	public int getTimeout();

	/**
	 * Specifies the timeout
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout);
	
	/**
	 * @return the connection
	 */
	public Service getConnection();
	
	/**
	 * @param connection the connection to set
	 */
	public void setConnection(Service connection);
	
	/**
	 * Registers a listener for this controller
	 * @param listener the listener to use
	 */
	public void addListener(ControllerListener listener);
	
	/**
	 * Add an accessory
	 * @param a the accessory to add
	 */
	public void addAccessory(Accessory3 a);
	
	/**
	 * Deletes an accessory from the model the command station is controlling
	 * @param a the accessory to remove
	 */
	public void removeAccessory(Accessory3 a);
	
	/**
	 * Assign the specified address to an accessory
	 * @param a the accessory to modify
	 * @param addr the address to set
	 */
	public void setAccessoryAddress(Accessory3 a, Address2 addr);
	
	/**
	 * Adds a feedback address to a sensor
	 * @param sensor the sensor to reference
	 * @param address the address to add
	 */
	public void addFeedback(Feedback address, Sensor sensor);
	
	/**
	 * @param frame the frame to handle
	 */
	public void handleFrame(TimedFrame frame);
}
