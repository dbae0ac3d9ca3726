/*
 * Declares the full contract of a train-control interface, merging listener, tracking, hub, store,
 * item, element, check and tag contracts. On top it adds lifecycle calls (connect, prepare,
 * disconnect, dispose), a ControlAction state from which the default methods derive powered and
 * connected, and accessors for the values that DeviceProperty lists, such as type, options,
 * protocol, switch time, feedback delay, timeout, connection, image, nodes and measurement
 * devices. It also handles incoming commands and timed frames and adds, moves and removes items.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.util.Set;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Tagged;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.Progress;
import nl.gallafen.util.FlagSet;

public interface TrainSystem extends DeviceListener, Trackable, HubController, HasStore, HasItem, Element2,
		CheckHolder,
		Tagged {

	int MAX_QUEUE_SIZE = 250;
	int MAX_BUFFER_SIZE = 128;
	int RESPONSE_TIMEOUT_MS = 2000;
	/**
	 * Keyed by InterfaceStartup, the same detail type that DeviceProperty.OPTIONS declares.
	 */
	FlagSet OPTIONS_KEY = FlagSet.noneOf(InterfaceStartup.class);

	/**
	 * Takes a request Message; incoming timed frames arrive through handleMessage instead.
	 */
	void handleCommand(Message request);

	@Override
	ResourceSet getEventBus();

	TrainContext getContext();

	/**
	 * Depends on getState returning a non-null ControlAction.
	 */
	default boolean isPowered() {
		return getState().isGo();
	}

	default boolean isConnected() {
		// Like isPowered, needs getState to return a non-null ControlAction, and reads its
		// isActive.
		return getState().isActive();
	}

	void dispose();

	ControlAction getState();

	void setState(ControlAction state);

	/**
	 * Returns whether the given state was removed.
	 */
	boolean removeState(ControlAction state);

	// Properties

	Progress getPort();

	/**
	 * Unlike setImage or setNodes, this setter reports a boolean result.
	 */
	boolean setPort(Progress port);

	String getLabel();

	boolean setLabel(String label);

	ImmutableList getAddress();

	boolean setAddress(ImmutableList address);

	ItemImage getImage();

	void setImage(ItemImage image);

	NodeList getNodes();

	void setNodes(NodeList nodes);

	DeviceList getMeasurementDevices();

	DeviceGroup getDeviceData();

	Specifics getSpecifics();

	/**
	 * Declared on its own: isConnected does not call it but asks the ControlAction from getState.
	 */
	boolean isActive();

	void setActive(boolean value);

	/**
	 * Whether the interface is enabled: only an enabled interface can go online.
	 */
	boolean isEnabled();

	void setEnabled(boolean enabled);

	void setFunctionState(DeviceAddress address, boolean state);

	void connect();

	void prepare();

	BusType getType();

	void setType(BusType trainType);

	/**
	 * Returns the InterfaceStartup flags that OPTIONS_KEY and DeviceProperty.OPTIONS are keyed by.
	 */
	FlagSet getOptions();

	void setTags(Set tags);

	boolean supportsControl(ControlType type);

	DecoderProtocol getProtocol();

	void setProtocol(DecoderProtocol protocol);

	int getSwitchTime();

	void setSwitchTime(int value);

	DelayTimes getFeedbackDelay();

	void setFeedbackDelay(DelayTimes feedbackDelay);

	int getTimeout();

	void setTimeout(int timeout);

	Service getConnection();

	void setConnection(Service endpoint);

	void setAccessoryState(DeviceAddress address, boolean value);

	void addFeature(Listener feature);

	void disconnect();

	void addItem(TrainHolder item);

	void removeItem(TrainHolder item);

	/**
	 * Adds the item at the given device address, where addItem takes the item alone.
	 */
	void addItemTo(TrainHolder item, DeviceAddress address);

	/**
	 * Applies a route change together with the AddressList node it concerns.
	 */
	void applyChange(RouteHolder change, AddressList node);

	void handleMessage(TimedFrame in);

}
