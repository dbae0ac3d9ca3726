package nl.gallafen.train.control;

import java.util.Set;

import nl.gallafen.communication.discovery.Endpoint;
import nl.gallafen.train.data.DataFrame;
import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.handlers.CommandRequest;
import nl.gallafen.train.model.handlers.ElementHandler;
import nl.gallafen.train.model.DeviceType;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.FeedbackDelay;
import nl.gallafen.train.model.ItemChange;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.model.ItemNode;
import nl.gallafen.train.model.ItemSpec;
import nl.gallafen.train.model.MeasurementDevices;
import nl.gallafen.train.model.OptionValue;
import nl.gallafen.train.model.Tagged;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.protocol.ProtocolFamily;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EventBus;
import nl.gallafen.util.Port;
import nl.gallafen.util.Token;

/**
 * Central view of one train system: state, connection settings, items and command handling.
 */
public interface TrainSystem extends DeviceListener, Trackable, HubController, Described, Stateful, Element2,
		ElementHandler,
		Tagged {

	/**
	 * Shared limits for implementations; the timeout is in milliseconds, 2000 being two seconds.
	 */
	int MAX_QUEUE_SIZE = 250;
	int MAX_BUFFER_SIZE = 128;
	int RESPONSE_TIMEOUT_MS = 2000;
	/**
	 * Keyed by OptionValue, the same detail type that DeviceProperty.OPTIONS declares.
	 */
	Token OPTIONS_KEY = Token.forClass(OptionValue.class);

	void handleCommand(CommandRequest request);

	@Override
	EventBus getEventBus();

	TrainContext getContext();

	/**
	 * Depends on getState returning a non-null OnlineStatus.
	 */
	default boolean isPowered() {
		return getState().isPowered();
	}

	/**
	 * Also reads getState, so it shares isPowered's null requirement.
	 */
	default boolean isConnected() {
		return getState().isConnected();
	}

	void dispose();

	/**
	 * Source of both isPowered and isConnected.
	 */
	OnlineStatus getState();

	void setState(OnlineStatus state);

	/**
	 * Returns whether the state was removed.
	 */
	boolean removeState(OnlineStatus state);

	// Properties

	Port getPort();

	boolean setPort(Port port);

	String getLabel();

	boolean setLabel(String label);

	ImmutableList getAddress();

	boolean setAddress(ImmutableList address);

	ItemImage getImage();

	void setImage(ItemImage image);

	NodeList getNodes();

	void setNodes(NodeList nodes);

	MeasurementDevices getMeasurementDevices();

	DeviceGroup getDeviceData();

	DeviceSpecifics getSpecifics();

	boolean isActive();

	void setActive(boolean value);

	void setFunctionState(DeviceAddress address, boolean state);

	void connect();

	void prepare();

	TrainType getType();

	void setType(TrainType trainType);

	Token getOptions();

	void setTags(Set tags);

	boolean supportsControl(DeviceType type);

	ProtocolFamily getProtocol();

	void setProtocol(ProtocolFamily protocol);

	int getSwitchTime();

	void setSwitchTime(int value);

	FeedbackDelay getFeedbackDelay();

	void setFeedbackDelay(FeedbackDelay feedbackDelay);

	int getTimeout();

	void setTimeout(int timeout);

	Endpoint getConnection();

	void setConnection(Endpoint endpoint);

	void setAccessoryState(DeviceAddress address, boolean value);

	void addFeature(Feature feature);

	void disconnect();

	void addItem(ItemSpec item);

	void removeItem(ItemSpec item);

	void addItemTo(ItemSpec item, DeviceAddress address);

	void applyChange(ItemChange change, ItemNode node);

	void handleMessage(DataFrame in);

}
