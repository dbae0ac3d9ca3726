/*
 * Keeps a model railway layout and an ECoS command station in step over a text command protocol.
 * On reset it connects, reads the station info that later capability checks depend on, and then
 * handles locomotives, accessories and feedback modules in turn: it reads the station's objects
 * into three ID-to-model mapping stores, creates on the station any model objects that are still
 * missing, and requests views so the station pushes events. Incoming events enter handleEvent,
 * which routes each one by object ID range to a handler that updates the model. Model changes go
 * out through sendWithControl, which takes control of a station object, sets values and releases
 * control again. The mapping stores and each record's control state are the state that events and
 * outgoing commands share.
 */
package nl.gallafen.train.codec;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.util.ValueParser;
import nl.gallafen.common.Equality;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.bean.EcosField;
import nl.gallafen.common.bean.EcosObject;
import nl.gallafen.train.control.CommandSource;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.ControlState;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.ItemRecord;
import nl.gallafen.train.control.ItemStore;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.MappingRegistry;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.events.SectionListener;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.train.layout.RouteListener2;
import nl.gallafen.train.layout.SignalListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ItemConfig;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Class to send commands to and receive events from an ECoS device.
 */
public class EcosSyncConnection extends DecoderController {
	/** the class logger */	
	private static Logger log = Logger.getLogger(EcosSyncConnection.class.getName());
	
	/**
	 * Upper bound on arguments per station command. Batching code splits longer argument lists
	 * into chunks of this size; for example, 20 arguments go out as 9, 9 and 2.
	 */
	private static final int MAX_ITEMS_PER_MESSAGE = 9;
	/**
	 * Fallback ID when an event ID cannot be parsed. It falls through to the default branch of
	 * handleEvent and is logged as unknown. createLocOnStation also uses it to mark a failed
	 * creation.
	 */
	private static final int ID_NONE = 0;
	private static final int ID_FIRST = 1;
	/**
	 * Value of the "msg" field on a manager event that makes the connection read that manager's
	 * object list again.
	 */
	private static final String LIST_CHANGED_MSG = "LIST_CHANGED";
	/**
	 * Value of the "msg" field on a locomotive event. It moves a record that is in control back to
	 * view only, so the next send requests control again.
	 */
	private static final String CONTROL_LOST_MSG = "CONTROL_LOST";
	
	/**
	 * Object for global go/stop status and station info. Its view delivers the events that
	 * handleStatus processes.
	 */
	private static final int BASIC_MANAGER_ID = 1;
	/**
	 * Events with this ID and the other listed ignored IDs are matched in handleEvent and dropped
	 * without any action or log entry.
	 */
	private static final int EVENT_ID_NOOP = 5;

	private static final int LOC_MANAGER_ID = 10;			// locomotive manager ID
	private static final int ACCESSORY_MANAGER_ID = 11;		// accessory manager ID
	private static final int EVENT_ID_IGNORED_12 = 12;
	private static final int EVENT_ID_IGNORED_20 = 20;

	private static final int EVENT_ID_IGNORED_25 = 25;
	
	private static final int FEEDBACK_MANAGER_ID = 26;		// feedback manager ID
	private static final int EVENT_ID_IGNORED_27 = 27;

	private static final int EVENT_ID_IGNORED_31 = 31;

	/**
	 * Feedback object IDs in this range also get per-port "railcom" queries in readRailcom. The
	 * range lies inside the feedback range of 100 to 999.
	 */
	private static final int RAILCOM_ID_MIN = 200;
	private static final int RAILCOM_ID_MAX = 299;
	
	/**
	 * Inclusive ID ranges used to route events and to filter queryObjects replies. For example, ID
	 * 150 is a feedback module, 1005 is a locomotive, 20010 is an accessory, and 10000 matches no
	 * range and is logged.
	 */
	private static final int FEEDBACK_EVENT_MIN_ID = 100;
	private static final int FEEDBACK_EVENT_MAX_ID = 999;
	private static final int LOC_ID_MIN = 1000;
	private static final int LOC_ID_MAX = 9999;
	private static final int ACCESSORY_ID_MIN = 20000;
	private static final int ACCESSORY_ID_MAX = 29999;

	/** the mapping between locomotive names and station IDs for commands and events */	
	private final ItemStore locMappings;
	
	/** the mapping between accessory names and station IDs for commands and events */
	private final ItemStore accessoryMappings;
	
	/** each record represents a "slot" of 8 or 16 port numbers on a feedback device */
	private final ItemStore feedbackMappings;
	
	/** manage updates of locs from listener */
	private final FunctionListener locListener;
	
	/** manage updates of accessories from listener */
	private final ElementListener accessoryListener;
	
	/** manage updates of feedback modules from listener */
	private final SectionListener feedbackListener;
	
	/**
	 * Every command, and connect and disconnect, is delegated to this requester, which wraps the
	 * socket given to the constructor.
	 */
	private final EcosRequester ecosRequester;
	
	/**
	 * Set only by readStationInfo when a complete info reply arrives, and cleared by onReset.
	 * While it is null, hasCapability returns false and the older symbol-number formats are used.
	 */
	private volatile StationInfo stationInfo;
	
	/**
	 * When true, accessory mappings are neither read nor created, list-change events are skipped,
	 * and the accessory manager view is requested with "viewswitch". Mapped-accessory paths then
	 * find no record and fall back to the superclass.
	 */
	private final boolean viewSwitchAccessories;
	
	/**
	 * When true, station objects whose name or address matches nothing in the model are deleted
	 * from the station instead of being mapped and created in the model.
	 */
	private final boolean removeUnknownLocs;
	private final boolean removeUnknownAccessories;

	/**
	 * Create the connection.
	 * @param layout the layout
	 * @param l listener of this connection
	 * @param socket main point for communication
	 * @param removeUnknownLocs if true, unknown locs on the interface are removed
	 * @param removeUnknownAccessories if true, unknown accessories on the interface are removed
	 * @param viewSwitchAccessories if true, accessories are viewed with switch events and not synchronized
	 */
	protected EcosSyncConnection(Layout layout, ConnectionListener l, 
			Connection socket, boolean removeUnknownLocs, boolean removeUnknownAccessories, boolean viewSwitchAccessories) {
		super(layout, l, 16384, 2048);
		// Each store links a station object ID (the key) to a model value: a locomotive name, an
		// accessory name, or a FeedbackModule position.
		this.locMappings = new MappingRegistry(32);
		this.accessoryMappings = new MappingRegistry(64);
		this.feedbackMappings = new MappingRegistry(8);
		this.removeUnknownLocs = removeUnknownLocs;
		this.removeUnknownAccessories = removeUnknownAccessories;
		this.viewSwitchAccessories = viewSwitchAccessories;
		// The requester is built after the mapping stores and before the three listener adapters;
		// all of them receive this connection.
		this.ecosRequester = new EcosRequesterImpl(this, socket, l);
		this.locListener = new LocListenerAdapter(this);
		this.accessoryListener = new AccessoryListenerAdapter(this);
		this.feedbackListener = new FeedbackListenerAdapter(this);
	}
	
	/**
	 * Returns null before a successful readStationInfo and after onReset.
	 */
	public StationInfo getStationInfo() {
		return stationInfo;
	}
	
	/**
	 * Chooses between the locodesc/funcdesc/funcexists fields and the symbol/funcsymbol fields in
	 * every read and write of locomotive type and functions.
	 */
	private boolean usesLocodes() {
		return hasCapability(3, 2);
	}
	
	/**
	 * Delegates to the software version's isAtLeast check. It returns false while no station info
	 * is known, so callers get the older format until readStationInfo succeeds.
	 */
	protected boolean hasCapability(int index, int bit) {
		boolean result = false;
		StationInfo info = getStationInfo();
		if (info != null) {
			result = info.getSoftwareVersion().isAtLeast(index, bit);
		}
		return result;
	}
	
	/**
	 * Send the initializing messages for this connection.
	 */
	@Override
	protected void initReset() throws IOException {
		// The order matters. Station info must be read before the managers sync because
		// writeLocData and readLocDetails consult usesLocodes. The managers sync before initViews,
		// which requests views only for records still in state none, so records added by the
		// initial reads get their views there.
		ecosRequester.connect();
		readStationInfo();
		
		syncAllManagers();
		initViews();
	}
	
	/**
	 * Send the configuration messages for this connection.
	 */
	@Override
	protected void initLocoConfig() throws IOException {
		// Queries the current state of every mapped feedback module, and RailCom data where the ID
		// qualifies.
		refreshFeedbacks();
	}

	@Override
	public void shutdown() throws IOException {
		// A failure to release views is only logged; the finally block makes sure super.shutdown
		// runs in every case.
		try {
			releaseAllViews();
		}
		catch (IOException ioe) {
			log.warning("Cannot release all views, because connection already lost");
		}
		finally {
			super.shutdown();			
		}
	}
	
	@Override
	protected void clearQueue() {
		// Besides the base queue, this detaches the model listeners and empties all three mapping
		// stores, so a later initReset rebuilds them from the station.
		super.clearQueue();
		releaseMappings();
	}
	
	@Override
	protected void disconnect() {
		ecosRequester.disconnect();
	}

	@Override
	protected void onReset() {
		// The station info is read again on the next connect.
		stationInfo = null;
	}
	
	/**
	 * Passes straight to the requester. Callers hand the result to checkResponse, which treats a
	 * null reply as a failure.
	 */
	protected EcosResponse sendCommand(String command, int id, String... arguments) throws IOException {
		return ecosRequester.sendCommand(command, id, arguments);
	}
	
	protected EcosResponse sendCommand(String command, int id, List commandArgs) throws IOException {
		return ecosRequester.sendCommand(command, id, commandArgs);
	}
	
	/**
	 * Returns true only if every batch gets a non-error reply, and stops at the first failing
	 * batch. Up to 9 arguments go in one command. For 20 arguments the loop sends two full batches
	 * of 9 and the remaining 2 go after the loop; for 18 the batch is empty after the loop, so
	 * nothing more is sent.
	 */
	protected boolean sendInBatches(String command, int id, List commandArgs) throws IOException {
		boolean result = true;
		if (commandArgs.size() <= MAX_ITEMS_PER_MESSAGE) {
			result = checkResponse(sendCommand(command, id, commandArgs));
		}
		else {
			List batch = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
			for (Iterator<RequestArgument> it = commandArgs.iterator(); it.hasNext(); ) {
				RequestArgument ra = it.next();
				batch.add(ra);
				if (batch.size() == MAX_ITEMS_PER_MESSAGE) {
					EcosResponse resp = sendCommand(command, id, batch);
					if (!checkResponse(resp)) {
						result = false;
						break;
					}
					// Clearing only after a successful send keeps the batch reusable for the next
					// chunk.
					batch.clear();					
				}
			}
			// Sends the partial last chunk, and only if no earlier batch failed.
			if (result && !batch.isEmpty()) {
				EcosResponse resp = sendCommand(command, id, batch);
				if (!checkResponse(resp)) {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns false and logs a warning for a missing reply or an error status; otherwise it
	 * returns true. Many callers ignore the result and rely on the log.
	 */
	protected boolean checkResponse(EcosResponse response) {
		if (response == null) {
			log.warning("No message received");
			return false;
		}
		else if (response.getStatus().isError()) {
			log.warning("Message has error:\n" + response.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Handle an event coming from the ECoS.
	 * @param response the response received
	 */
	void handleEvent(EcosResponse response) {
		// An ID that is missing or not numeric becomes ID_NONE (0) and lands in the default branch
		// as an unknown ID.
		int id = ValueParser.parseInt(response.getId(), ID_NONE);
		
		switch(id) {
			case BASIC_MANAGER_ID:
				handleStatus(id, response);
				break;

			case EVENT_ID_NOOP:
			case EVENT_ID_IGNORED_12:
			case EVENT_ID_IGNORED_20:
			case EVENT_ID_IGNORED_25:
			case EVENT_ID_IGNORED_27:
			case EVENT_ID_IGNORED_31:
				break;
				
			// Manager events are processed only when the layout has that kind of object; otherwise
			// they are dropped silently.
			case LOC_MANAGER_ID:
				if (hasLocomotives()) {
					handleLocManagerChange(id, response);
				}
				break;
	
			case ACCESSORY_MANAGER_ID:
				if (hasAccessories()) {
					handleAccessoryManagerChange(id, response);
				}
				break;
				
			case FEEDBACK_MANAGER_ID:
				if (hasFeedbacks()) {
					handleFeedbackManagerChange(id, response);
				}
				break;
	
			// Object events are routed by ID range. Feedback IDs from 100 to 999 are checked
			// first, then locomotive IDs from 1000 to 9999, then accessory IDs from 20000 to
			// 29999.
			default:
				if (id >= FEEDBACK_EVENT_MIN_ID && id <= FEEDBACK_EVENT_MAX_ID) {
					if (hasFeedbacks()) {
						handleFeedbackEvent(id, response);
					}
				}
				else if (id >= LOC_ID_MIN && id <= LOC_ID_MAX) {
					if (hasLocomotives()) {
						handleLocEvent(id, response);
					}
				}
				else if (id >= ACCESSORY_ID_MIN && id <= ACCESSORY_ID_MAX) {
					if (hasAccessories()) {
						handleAccessoryEvent(id, response);
					}
				}
				else if (log.isLoggable(Level.WARNING)) {
					log.warning("Unknown ID in event : " + id);
				};
				break;
		}
	}
	
	/**
	 * Returns null without sending when there are no arguments, and also when forced control
	 * cannot be obtained. A record already IN_CONTROL, reserved through onAccessoryEvent, gets the
	 * "set" directly. Otherwise control is forced, "set" is sent, and control is released, leaving
	 * the record IN_VIEW whatever the release reply is. Synchronizing on this keeps
	 * request/set/release sequences from interleaving.
	 */
	private synchronized EcosResponse sendWithControl(ItemRecord rec, List commandArgs) throws IOException {
		EcosResponse result = null;
		if (!commandArgs.isEmpty()) {
			int itemKey = rec.getKey();
			// A key of 0 is logged as severe, but the command is still sent.
			if (itemKey == 0) {
				log.severe(rec.toString());
			}
			if (rec.getState() == ControlState.IN_CONTROL) {
				result = sendCommand("set", itemKey, commandArgs);
			}
			else {
				EcosResponse controlResponse = sendCommand("request", itemKey, "control", "force");
				if (checkResponse(controlResponse)) {
					rec.setState(ControlState.IN_CONTROL);
					result = sendCommand("set", itemKey, commandArgs);
					sendCommand("release", itemKey, "control");
					rec.setState(ControlState.IN_VIEW);
				}
			}		
		}
		return result;
	}
	
	/**
	 * Works like sendWithControl, but the "set" goes through sendInBatches so long argument lists
	 * are split into chunks of 9, and it returns a boolean. An empty list sends nothing and
	 * returns true.
	 */
	private synchronized boolean sendWithControlOk(ItemRecord rec, List commandArgs) throws IOException {
		boolean result = true;
		if (commandArgs.size() > 0) {
			int itemKey = rec.getKey();
			if (itemKey == 0) {
				log.severe(rec.toString());
			}
			if (rec.getState() == ControlState.IN_CONTROL) {
				result = sendInBatches("set", itemKey, commandArgs);
			}
			else {
				EcosResponse controlResponse = sendCommand("request", itemKey, "control", "force");
				if (checkResponse(controlResponse)) {
					rec.setState(ControlState.IN_CONTROL);
					result = sendInBatches("set", itemKey, commandArgs);
					sendCommand("release", itemKey, "control");
					rec.setState(ControlState.IN_VIEW);
				}
			}		
		}
		return result;		
	}

	/**
	 * Handle general status of the ECoS system.
	 * @param managerId the ID of the basic manager
	 * @param response the message
	 */
	private void handleStatus(int managerId, EcosResponse response) {
		// Only "status" fields act: "go" or "stop" in any letter case publishes the matching
		// interface status, and other values are ignored. Any other field makes the whole response
		// be logged at FINER.
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			for (Iterator<EcosField> itField = event.iterator(); itField.hasNext(); ) {
				EcosField field = itField.next();
				String optionName = field.getName();
				String data = field.getValue();
				if (optionName.equals("status")) {
					if ("go".equalsIgnoreCase(data)) {
						publishStatus(InterfaceStatus.GO);
					}
					else if ("stop".equalsIgnoreCase(data)) {
						publishStatus(InterfaceStatus.STOP);
					}
				}
				else {
					logMessage(response);
				}
			}
		}
	}
	
	/**
	 * Handle locomotive manager content changes.
	 * @param managerId the ID of the locomotive manager
	 * @param response the message
	 */
	private void handleLocManagerChange(int managerId, EcosResponse response) {
		// Only objects whose ID equals the manager are processed. A LIST_CHANGED message triggers
		// readLocMappings with notification, so locomotives added on the station also get a view
		// and a refresh; I/O failures go to onError.
		logMessage(response);
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			if (event.getId() == managerId) {
				String msg = event.getField("msg");
				if (LIST_CHANGED_MSG.equals(msg)) {
					try {
						readLocMappings(true);
					} catch (IOException ioe) {
						log.severe("Could not synchronize loc mappings after a list change");
						onError(ioe);
					}
				}
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Loc manager change without ID " + event.getId());
			}
		}
	}

	/**
	 * Handle locomotive events.
	 * @param locId the locomotive ID
	 * @param response the message
	 */
	private void handleLocEvent(int locId, EcosResponse response) {
		// Uses the mapping record found by station ID. When its source is active in the program,
		// the model locomotive is looked up by the mapped name, and the event is abandoned if it
		// is absent. Otherwise createLoc builds and registers a model locomotive before the update
		// is applied.
		Integer itemID = locId;
		ItemRecord rec = locMappings.findByKey(itemID);
		if (rec != null) {
			Locomotive2 item = null;
			if (rec.getSource().isProgramActive()) {
				String itemName = (String) rec.getValue();
				item = getLocByName(itemName);
				if (item == null) {
					log.severe("Loc '" + itemName + "' cannot be found in locControl");
					return;
				}
			}
			else {
				// this loc has been created on interface, create it in the model				
				item = createLoc(rec);
			}
			applyLocUpdate(rec, item, response);
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Cannot find mapping for loc with ID " + locId);
		}
	}

	/**
	 * Builds a locomotive with the mapped name, an empty second value, ELECTRIC type, a true flag
	 * and direction NONE, then adds it to the locomotive manager.
	 */
	private Locomotive2 createLoc(ItemRecord rec) {
		String itemName = (String) rec.getValue();
		Locomotive2 locomotive = getLocManager().createLocomotive(itemName, 
				"", LocomotiveType.ELECTRIC, true, TrainDirection.NONE);
		getLocManager().addLocomotive(locomotive);
		return locomotive;
	}
	
	/**
	 * Apply the response to this locomotive.
	 * @param rec the mapping
	 * @param loc the locomotive
	 * @param response the message
	 */
	private void applyLocUpdate(ItemRecord rec, Locomotive2 loc, EcosResponse response) {
		// Applies each field of every object that carries this record's ID; objects with another
		// ID are logged and skipped. When the record is active in the program, changes go through
		// the locomotive manager's apply methods or the loc's setters. Otherwise they are written
		// with setTargetStep, setDirection, setFunction or setValue. Most fields are applied only
		// when they differ from the current model value.
		Integer itemID = rec.getKey();
		LocomotiveRegistry controller = getLocManager();
		boolean isProgramActive = rec.getSource().isProgramActive();
		
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			if (itemID != null && event.getId() != itemID.intValue()) {
				log.severe("ID not correct in message:\n" + response.toString());
			}
			else {
				for (Iterator<EcosField> itField = event.iterator(); itField.hasNext(); ) {
					EcosField field = itField.next();
					String optionName = field.getName();
					String data = field.getValue();
					// Any field whose name starts with "speedstep" is read. A value that cannot be
					// parsed (-1) is ignored, and an equal target step is not re-applied.
					if (optionName.startsWith("speedstep")) {
						int decoderSpeedStep = ValueParser.parseInt(data, -1);
						if (decoderSpeedStep >= 0) {
							if (decoderSpeedStep != loc.getTargetStep()) {
								if (isProgramActive) {
									controller.applySpeed(loc, decoderSpeedStep);
								}
								else {
									loc.setTargetStep(decoderSpeedStep);
								}
							}
						}
						if (log.isLoggable(Level.FINE)) {
							log.fine("Loc '" + loc.getName2() + "' with decoder speed " + decoderSpeedStep);
						}
					}
					else if (optionName.equals("speed")) {
						if (log.isLoggable(Level.FINE)) {
							int controlSpeedStep = ValueParser.parseInt(data, -1);
							
							log.fine("Loc '" + loc.getName2() + "' with speed " + controlSpeedStep);
						}
					}
					else if (optionName.equals("dir")) {
						// Station direction 0 means FORWARD and any other non-negative value means
						// BACKWARD; for example "1" gives BACKWARD. An unparseable value is
						// ignored.
						int direction = ValueParser.parseInt(data, -1);
						if (direction >= 0) {
							TrainDirection trainDirection = direction == 0 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;
							if (loc.getDirection() != trainDirection) {
								if (isProgramActive) {
									controller.applyDirection(loc, trainDirection);
								}
								else {
									loc.setDirection(trainDirection);
								}
							}
						}
					}
					else if (optionName.equals("func")) {
						// Expects exactly two integers, function index and state, where a nonzero
						// state means on. For example "3,1" switches function 3 on if its bit is
						// currently off.
						int[] idAndValue = Parsers.parseIntList(data);
						if (idAndValue != null && idAndValue.length == 2) {
							BitVector functions = loc.getFunctionState();
							int functionIndex = idAndValue[0];
							boolean on = idAndValue[1] != 0;
							if (functions.isSet(functionIndex) != on) {
								if (isProgramActive) {
									controller.applyFunction(loc, functionIndex, on);
								}
								else {
									loc.setFunction(functionIndex, on);									
								}
							}
						}
					}
					else if (optionName.equals("addr")) {
						// Only positive addresses are applied; 0 or unparseable text is logged as
						// a warning.
						int newAddr = ValueParser.parseInt(data, 0);
						if (newAddr > 0) {
							if (newAddr != loc.getAddress()) {
								if (isProgramActive) {
									loc.setAddress(newAddr);
								}
								else {
									loc.setValue(LocomotiveProperty2.ADDRESS, newAddr);															
								}													
							}
						}
						else if (log.isLoggable(Level.WARNING)) {
							log.warning("Unknown address " + data + " for loc " + loc.getName2());
						}
					}
					else if (optionName.equals("protocol")) {
						// Applied only when parsing succeeds and the result differs from the
						// current decoder.
						DecoderSpec decoder = Parsers.parseDecoderProtocol(data);
						if (decoder != null) {
							if (!decoder.equals(loc.getDecoder())) {
								if (isProgramActive) {
									loc.setDecoder(decoder);
								}
								else {
									loc.setValue(LocomotiveProperty2.DECODER, decoder);
								}
							}
						}
						else if (log.isLoggable(Level.WARNING)) {
							log.warning("Unknown decoder " + data + " for loc " + loc.getName2());
						}						
					}
					else if (optionName.equals("favorite")) {
						// The favourite index is only logged; the model is not changed.
						int favIndex = ValueParser.parseInt(data, -1);
						if (favIndex >= 0) {
							log.fine("Favorite of '" + loc.getName2() + "' changed to " + favIndex);
						}
						else if (log.isLoggable(Level.WARNING)) {
							log.warning("Unknown favorite " + data + " for loc " + loc.getName2());
						}						
					}
					else if (optionName.equals("locodesc") || optionName.equals("symbol")) {
						// Both field names map through the same name-to-type lookup; an unknown
						// name is logged.
						LocomotiveType locomotiveType = Parsers.locoTypeFromName(data);
						if (locomotiveType != null) {
							if (!locomotiveType.equals(loc.getType())) {
								if (isProgramActive) {
									loc.setType(locomotiveType);
								}
								else {
									loc.setValue(LocomotiveProperty2.TYPE, locomotiveType);
								}					
							}
						}
						else if (log.isLoggable(Level.WARNING)) {
							log.warning("Unknown type " + data + " for loc " + loc.getName2());
						}						
					}
					else if (optionName.equals("funcexists") || optionName.equals("funcdesc") || 
							optionName.startsWith("funcsymb")) {
						String[] valueArray = Parsers.splitStringList(data);
						if (valueArray != null && valueArray.length >= 2) {
							try {
								int itemIndex = Integer.parseInt(valueArray[0]);
								int funcId = Integer.parseInt(valueArray[1]);
								boolean valueIsMoment = false;
								if (valueArray.length > 2) {
									valueIsMoment = "moment".equals(valueArray[2]);
								}
								Function locFunction = optionName.startsWith("funcsymb") ? 
										Parsers.functionFromLegacyIndex(funcId) : Parsers.functionFromIndex(funcId);
								if (locFunction != null && locFunction.isMomentary() != valueIsMoment) {
									locFunction = KnownFunctions.locomotiveCatalog().resolve(
											locFunction.getName(), locFunction.getLabel(), valueIsMoment);
								}
								SparseList functionList = loc.getFunctionsInfo().withEntry(itemIndex, locFunction);
								if (isProgramActive) {
									loc.setFunctions(functionList);
								}
								else {
									loc.setValue(LocomotiveProperty2.FUNCTIONS_INFO, functionList);
								}
							} catch (NumberFormatException e) {
								log.warning("Could not parse value for 'funcsymb'" + data);
							}
						}
					}
					else if (optionName.equals("speedindicator")) {
						// Used only while the loc has no forward speed table. A positive indicator
						// builds a linear table over the decoder's speed steps; 0 or unparseable
						// values are ignored.
						if (loc.getSpeedTable(TrainDirection.FORWARD) == null) {
							int speedIndicator = ValueParser.parseInt(data, 0);
							if (speedIndicator > 0) {
								log.fine("Speed value= " + speedIndicator);

								SpeedTable speedTable = SpeedTable.linear(
										speedIndicator, getSpeedSteps(loc.getDecoder()));
								if (isProgramActive) {
									loc.setSpeedTable(speedTable, TrainDirection.FORWARD);									
								}
								else {
									loc.setValue(LocomotiveProperty2.SPEED_INFO, speedTable);																		
								}
							}
						}
					}
					else if (optionName.equals("msg")) {
						if (CONTROL_LOST_MSG.equals(data)) {
							// Locking the record keeps this check-and-downgrade atomic against
							// other code that synchronizes on the same record.
							synchronized(rec) {
								if (rec.getState() == ControlState.IN_CONTROL) {
									rec.setState(ControlState.IN_VIEW);
								}
							}
						}
					}
					else if (controller instanceof SignalListener) {
						SignalListener listener = (SignalListener) controller;
						if (optionName.equals("name")) {
							// A rename is refused when another model locomotive already has the
							// target name. An accepted rename also updates the mapping, so later
							// name lookups still find this record.
							Locomotive2 oldLoc = (Locomotive2) controller.findByName(data);
							if (oldLoc == null) {
								if (isProgramActive) {
									listener.setValue(loc, LocomotiveProperty2.NAME, data);
								}
								else {
									loc.setValue(LocomotiveProperty2.NAME, data);
								}
								locMappings.update(rec, data);
							}
							else if (log.isLoggable(Level.WARNING)) {
								log.warning("Warning loc '" + loc.getName2() + "' cannot be renamed to '" + data + "', because this loc already exists");						
							}
						}
						else {
							logMessage(response);
						}
					}
				}
			}
		}		
		// A record that came from the station becomes ON_BOTH once the model contains a locomotive
		// with its name.
		if (rec.getSource() == CommandSource.ON_INTERFACE && controller.containsName(loc.getName2())) {
			rec.setSource(CommandSource.ON_BOTH);
		}
	}
	
	/**
	 * Renames the mapping from the old name to the loc's current name before sending. The record
	 * returned by update is the one used for the command, which is sent under control as a text
	 * "name" argument. The reply check only logs; I/O errors go to onError.
	 */
	void renameLoc(String oldName, Locomotive2 loc) {
		ItemRecord rec = locMappings.findByValue(oldName);
		if (rec != null) {
			String newName = loc.getName2();
			ItemRecord newRec = locMappings.update(rec, newName);
			try {
				checkResponse(sendWithControl(newRec, ImmutableList.of(
						RequestArgument.ofText("name", newName))
						));
			} catch (IOException ioe) {
				log.log(Level.WARNING, "Error while renaming loc " + loc.getName2(), ioe);
				onError(ioe);
			}
		}
	}
	
	/**
	 * Sends at most one argument per changed property, except for function info. DECODER and TYPE
	 * send nothing when no station name or number exists for the value (null or negative). TYPE
	 * uses "locodesc" or "symbol" depending on usesLocodes. FUNCTIONS_INFO may add one argument
	 * per differing slot, which is why sendWithControlOk batches them. Other properties and
	 * unmapped locs are ignored.
	 */
	protected void onLocProperty(Locomotive2 loc, LocomotiveProperty2 attr, Object value) {
		String itemName = loc.getName2();
		ItemRecord rec = locMappings.findByValue(itemName);
		if (rec != null) {
			List commandArgs = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
			switch (attr) {
				case ADDRESS:
					commandArgs.add(RequestArgument.of("addr", loc.getAddress()));
					break;
				case DECODER:
					String protocolName = Parsers.protocolName(loc.getDecoder());
					if (protocolName != null) {
						commandArgs.add(RequestArgument.of("protocol", protocolName));						
					}
					break;
				case TYPE:
					if (usesLocodes()) {
						String locodeDesc = Parsers.imageTypeName(loc.getType());
						if (locodeDesc != null) {
							commandArgs.add(RequestArgument.of("locodesc", locodeDesc));
						}
					}
					else {
						int symbolNr = Parsers.locoTypeToNumber(loc.getType());
						if (symbolNr >= 0) {
							commandArgs.add(RequestArgument.of("symbol", symbolNr));
						}
					}
					break;
				case FUNCTIONS_INFO:
					SparseList functionList = (SparseList) value;
					addFunctionChanges(loc, functionList, commandArgs);
					break;
				default:
					break;
			}
			if (!commandArgs.isEmpty()) {
				try {
					sendWithControlOk(rec, commandArgs);
				} catch (IOException ioe) {
					log.log(Level.WARNING, "Error while changing " + attr.name() + 
							" of loc " + loc.getName2(), ioe);
					onError(ioe);
				}
			}
		}
	}
	
	/**
	 * Creates on the station any filtered model locomotives that have no mapping; failures go to
	 * onError.
	 */
	void refreshLocs() {
		try {
			syncLocMappings();
		} catch (IOException ioe) {
			log.log(Level.WARNING, "Error while synchronzing locs", ioe);
			onError(ioe);
		}
	}
	
	/**
	 * Handle accessory manager content changes.
	 * @param managerId the ID of the accessory manager
	 * @param response the message
	 */
	private void handleAccessoryManagerChange(int managerId, EcosResponse response) {
		// "switch" fields are handled as switch commands. On LIST_CHANGED the accessory mappings
		// are read again with notification, unless viewSwitchAccessories is set. In that case the
		// method returns at once, skipping any remaining fields and objects of this response.
		logMessage(response);
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			if (event.getId() == managerId) {
				for (Iterator<EcosField> itField = event.iterator(); itField.hasNext(); ) {
					EcosField field = itField.next();
					String optionName = field.getName();
					if ("switch".equals(optionName)) {
						applySwitchCommand(field.getValue());
					}
					else if ("msg".equals(optionName)) {
						String msg = field.getValue();
						if (LIST_CHANGED_MSG.equals(msg)) {
							if (viewSwitchAccessories) {
								return;
							}
							try {
								readAccessoryMappings(true);
							} catch (IOException ioe) {
								log.severe("Could not synchronize accessory mappings after a list change");
								onError(ioe);
							}
						}
					}
				}
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Accessory manager change with ID " + event.getId());
			}
		}
	}

	/**
	 * Apply a switch command reported by the accessory manager.
	 */
	private void applySwitchCommand(String aspectCommand) {
		// Scans the text once. The first digit marks where the number starts, an 'r' or 'g' after
		// it ends the number and sets the colour, and '+' or '-' sets on or off, with the last one
		// seen winning. For example "12g+" parses 12 at 'g', giving GREEN, and '+' gives on, so
		// setAccessories(12, GREEN, DEFAULT, true, null) is called. Without a sign the state is
		// off; a number of 0 or none sends nothing.
		int idx = -1;
		int ecosNr = 0;
		AccessoryColor state = AccessoryColor.NONE;
		Boolean stateOn = null;
		for (int i = 0, n = aspectCommand.length(); i < n; i++) {
			char c = aspectCommand.charAt(i);
			if (idx < 0) {
				if (Character.isDigit(c)) {
					idx = i;
				}
			}
			else if (c == 'r' || c == 'g') {
				ecosNr = ValueParser.parseInt(aspectCommand.substring(idx, i), 0);
				state = c == 'r' ? AccessoryColor.RED : AccessoryColor.GREEN;
			}
			else if (c == '+') {
				stateOn = Boolean.TRUE;
			}
			else if (c == '-') {
				stateOn = Boolean.FALSE;
			}
		}
		if (ecosNr > 0) {
			setAccessories(ecosNr, state, DecoderProtocol.DEFAULT, stateOn != null ? stateOn.booleanValue() : false, null);
		}
	}
	
	/**
	 * Handle accessory events.
	 * @param accessoryId the accessory ID
	 * @param response the message 
	 */
	private void handleAccessoryEvent(int accessoryId, EcosResponse response) {
		// Needs both a mapping for the ID and a model item with the mapped name; either one
		// missing is only logged. Unlike locomotives, no model object is created here.
		Integer itemID = accessoryId;
		ItemRecord rec = accessoryMappings.findByKey(itemID);
		if (rec != null) {
			String accessoryName = (String) rec.getValue();
			Signal accessory = getItem(accessoryName);
			if (accessory != null) {
				applyAccessoryUpdate(rec, accessory, response);
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Cannot find accessory with name " + accessoryName);
			}
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Cannot find mapping for accessory with ID " + accessoryId);
		}
	}

	/**
	 * Binds an accessory that the station created to the accessory slot of this connection.
	 */
	private void forward(Signal accessory) {
		// Attaches the accessory to the sink's accessory slot.
		accessory.setInterface(getSink().getSlotForType(ControlType.ACCESSORIES));
	}

	/**
	 * Returns the accessory that was updated, which may have been created here. When it starts as
	 * null, only a "symbol" field can create it through Parsers.createAccessory; every field
	 * before that symbol is logged as severe and dropped. Objects with a different ID are skipped,
	 * as for locomotives.
	 */
	private Signal applyAccessoryUpdate(ItemRecord rec, Signal accessory, EcosResponse response) {
		Integer itemID = rec.getKey();
		Layout2 layout = getEvents();
		
		Signal toUpdate = accessory;
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			if (itemID != null && event.getId() != itemID.intValue()) {
				log.severe("ID not correct in message:\n" + response.toString());
			}
			else {
				for (Iterator<EcosField> itField = event.iterator(); itField.hasNext(); ) {
					EcosField field = itField.next();
					String optionName = field.getName();
					String data = field.getValue();
					if (toUpdate == null) {
						if (optionName.equals("symbol")) {
							int symbolNr = ValueParser.parseInt(data, -1);
							if (symbolNr >= 0) {
								toUpdate = Parsers.createAccessory(symbolNr, (String) rec.getValue(), layout);
								if (toUpdate != null) {
									// accessory has been created
									forward(toUpdate);									
								}
							}
						}
						else {
							log.severe("Unknown option '" + optionName + "' set for an empty accessory");
						}
					}
					else if (optionName.equals("state")) {
						int ecosAspect = ValueParser.parseInt(data, -1);
						if (ecosAspect < 0) {
							log.warning("Could not parse state value of " + toUpdate.getName2());
						}
						else if (!toUpdate.isOccupied()) {
							State newState = Parsers.accessoryStateForIndex(toUpdate, ecosAspect);
							if (newState != null) {
								if (toUpdate.getAccessoryState() != newState) {
									// The station reports the state it has reached.
									publishEventTimed(toUpdate, newState);
								}
							}
							else {
								log.warning("Could not find accessory type or state not supported by type");
							}
						}
						logMessage(response);
					}
					else if (optionName.equals("addr")) {
						int newAddr = ValueParser.parseInt(data, 0);
						if (newAddr > 0) {
							toUpdate.setSegment(RouteChain.of(newAddr));
						}
						else if (log.isLoggable(Level.WARNING)) {
							log.warning("Unkown address " + data + " for accessory " + toUpdate.getName2());
						}
					}
					else if (optionName.equals("addrext")) {
						RouteChain newAddresses = Parsers.parseAddressList(data);
						if (newAddresses != null) {
							toUpdate.setSegment(newAddresses);
						}
						else if (log.isLoggable(Level.WARNING)) {
							log.warning("Illegal value for addrext " + data);
						}
					}
					else if (optionName.equals("protocol")) {
						toUpdate.setProtocol(Parsers.parseProtocolFamily(data));
					}
					else if (optionName.equals("symbol")) {
						int symbolNr = ValueParser.parseInt(data, -1);
						if (symbolNr >= 0) {
							switch (toUpdate.getAspect()) {
								case TURNOUT:
									TurnoutModel turnout = (TurnoutModel) toUpdate;
									TurnoutShape shape = Parsers.turnoutFromNumber(symbolNr);
									if (shape.isSet()) {
										turnout.setTurnoutType(shape);
									}
									break;
								case SIGNAL:
									SpeedControl signal = (SpeedControl) toUpdate;
									SymbolKind kind = Parsers.signalFromNumber(symbolNr);
									if (kind.isSet()) {
										signal.setRoute(kind);
									}
									break;
								case RELAY:
									TrackSection sensor = (TrackSection) toUpdate;
									RelayType relayType = Parsers.relayFromNumber(symbolNr);
									if (relayType.isConfigured()) {
										sensor.setSignal(relayType);
									}
									break;
							}
						}
					}
					else if (layout instanceof RouteListener2) {
						RouteListener2 listener = (RouteListener2) layout;
						if (optionName.equals("name")) {
							listener.setValue(toUpdate, ObjectProperty.NAME, data);
						}
						else if (optionName.equals("duration")) {
							int duration = ValueParser.parseInt(data, 0);
							if (duration > 0) {
								listener.setValue(toUpdate, ObjectProperty.SWITCH_TIME, duration);
							}
							else if (log.isLoggable(Level.WARNING)) {
								log.warning("Unkown delay " + data + " for accessory " + toUpdate.getName2());
							}
						}
						else {
							logMessage(response);
						}						
					}
				}
			}
		}
		// Upgrades a station-only record to ON_BOTH once the layout contains the accessory's name.
		if (rec.getSource() == CommandSource.ON_INTERFACE && toUpdate != null && layout.containsName(toUpdate.getName2())) {
			rec.setSource(CommandSource.ON_BOTH);
		}
		return toUpdate;
	}

	/**
	 * Send accessory name change to the ECoS.
	 * @param oldName the previous name of the accessory
	 * @param accessory the renamed accessory
	 */
	protected void renameAccessory(String oldName, Signal accessory) {
		// Splits the new name into parts sent as "name1", "name2" and so on; a name split into two
		// parts sends name1 and name2. The mapping is updated before the send, so it follows the
		// model even if the command fails.
		ItemRecord rec = accessoryMappings.findByValue(oldName);
		if (rec != null) {
			String newName = accessory.getName2();
			ItemRecord newRec = accessoryMappings.update(rec, newName);
			try {
				String[] names = null;
				names = Parsers.splitAccessoryName(newName);
				List commandArgs = ListFactory.newList(names.length);
				for (int i = 0; i < names.length; i++) {
					commandArgs.add(RequestArgument.ofText("name" + (i + 1), names[i]));
				}
				EcosResponse response = sendWithControl(newRec, commandArgs);
				checkResponse(response);
			} catch (IOException ioe) {
				log.log(Level.WARNING, "Error while renaming accessory " + accessory.getName2(), ioe);
				onError(ioe);				
			}
		}
	}
	
	/**
	 * ADDRESS sends the segment as "addrext", skipped when there is no segment. SWITCH_TIME sends
	 * a rounded duration based on the connection's switch time. The three type properties send the
	 * symbol number, skipped when it is negative. An accessory without a mapping makes the whole
	 * accessory list sync again instead.
	 */
	protected void sendAccessoryChange(Signal accessory, ObjectProperty prop) {
		String itemName = accessory.getName2();
		ItemRecord rec = accessoryMappings.findByValue(itemName);
		if (rec != null) {
			List commandArgs = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
			switch (prop) {
				case ADDRESS:
					RouteChain address = accessory.getSegment();
					if (address != null) {
						commandArgs.add(RequestArgument.of("addrext", Parsers.greenRedAddresses(address)));
					}
					break;
				case SWITCH_TIME:
					commandArgs.add(RequestArgument.of("duration", 
							Parsers.roundedSwitchTime(accessory, getConnection().getSwitchTime())));
					break;
				case TYPE:
				case TURNOUT_TYPE:
				case SIGNAL_TYPE:
					int symbolNr = Parsers.accessoryNumber(accessory);
					if (symbolNr >= 0) {
						commandArgs.add(RequestArgument.of("symbol", symbolNr));
					}
					break;
				default:
					break;
			}
			if (!commandArgs.isEmpty()) {
				try {
					EcosResponse response = sendWithControl(rec, commandArgs);
					checkResponse(response);
				} catch (IOException ioe) {
					log.log(Level.WARNING, "Error while changing " + prop.name() + 
							" of accessory " + accessory.getName2(), ioe);
					onError(ioe);
				}				
			}
		}
		else {
			// An accessory that is not on the station yet is created there once its interface and
			// address are set.
			resyncAccessories();
		}
	}
	
	/**
	 * Creates missing one-way accessories on the station; failures go to onError.
	 */
	protected void resyncAccessories() {
		try {
			syncAccessoryMappings();
		} catch (IOException ioe) {
			log.log(Level.WARNING, "Error while synchronzing accessories", ioe);
			onError(ioe);
		}
	}
	
	/**
	 * Handle feedback manager content changes.
	 * @param managerId the id of the feedback manager
	 * @param response the message 
	 */
	private void handleFeedbackManagerChange(int managerId, EcosResponse response) {
		// Reacts only to LIST_CHANGED on the manager's own ID by reading the feedback mappings
		// again with notification, so new modules get views.
		logMessage(response);
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			if (event.getId() == managerId) {
				String msg = event.getField("msg");
				if (LIST_CHANGED_MSG.equals(msg)) {
					try {
						readFeedbackMappings(true);
					} catch (IOException ioe) {
						log.severe("Could not synchronize feedback mappings after a list change");
						onError(ioe);
					}
				}
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Feedback manager change with ID " + event.getId());
			}
		}
	}

	/**
	 * Handle feedback events.
	 * @param modulStateId id of the feedback module
	 * @param response the message
	 */
	private void handleFeedbackEvent(int modulStateId, EcosResponse response) {
		// The record value is a FeedbackModule giving the model module number, the port offset
		// within it, and the port count.
		Integer itemID = modulStateId;
		ItemRecord rec = feedbackMappings.findByKey(itemID);
		if (rec != null) {
			applyFeedbackUpdate(itemID, (FeedbackModule) rec.getValue(), response);
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Cannot find mapping for feedback module with ID " + modulStateId);
		}
	}
	
	/**
	 * "state" carries the port bits and "railcom" carries detector data. Any other field logs the
	 * whole response at FINER. Objects with another ID are logged and skipped.
	 */
	private void applyFeedbackUpdate(Integer itemID, FeedbackModule feedbackModule, EcosResponse response) {
		for (Iterator<EcosObject> itEventBean = response.iterator(); itEventBean.hasNext(); ) {
			EcosObject event = itEventBean.next();
			if (itemID != null && event.getId() != itemID.intValue()) {
				log.severe("ID not correct in message:\n" + response.toString());
			}
			else {
				for (Iterator<EcosField> itField = event.iterator(); itField.hasNext(); ) {
					EcosField field = itField.next();
					String optionName = field.getName();
					String data = field.getValue();
					if (optionName.equals("state")) {
						int feedbackValue = -1;
						// A value that cannot be parsed keeps -1, which the check below skips.
						try {
							feedbackValue = parseFeedbackValue(data);
						}
						catch (NumberFormatException nfe) {
							log.warning("Could not parse feedback value" + nfe);
						}
						if (feedbackValue >= 0) {							
							setFeedbackState(feedbackModule, feedbackValue);
						}
					}
					else if (optionName.equals("railcom")) {
						// Expects at least port, loc address and orientation; a nonzero
						// orientation means INVERTED. A port outside the module gives index 0 and
						// notifies nothing.
						int[] values = Parsers.parseIntList(data);
						if (values != null && values.length >= 3) {
							int port = values[0];
							int locAddress = values[1];
							int orientation = values[2];
							OutputPolarity locDirection = orientation != 0 ? OutputPolarity.INVERTED : OutputPolarity.NORMAL;
							int reverseSensorId = feedbackPortIndex(feedbackModule, port);
							if (reverseSensorId > 0) {
								notifySensors(reverseSensorId, LocoAddress.create(locAddress, locDirection));
							}
							if (log.isLoggable(Level.FINE)) {
								log.fine("Loc address " + locAddress + " found on port " + port + 
										" of module " + feedbackModule.getModuleNr() + " with direction " + orientation);
							}
						}
					}
					else {
						logMessage(response);
					}
				}
			}
		}
	}
	
	/**
	 * Converts a port on a station module into a model sensor index: the end of the model module
	 * plus the port offset plus the port. For example, offset 8 and port 3 give end + 11. It
	 * returns 0 when the port is not below the module's port count.
	 */
	private int feedbackPortIndex(FeedbackModule feedbackModule, int internalPortNr) {
		int portIndex = 0;
		if (internalPortNr < feedbackModule.getPortCount()) {
			int moduleNr = feedbackModule.getModuleNr();
			int portOffSet = feedbackModule.getPortOffset();
			portIndex = getModule(moduleNr).getEnd() + portOffSet + internalPortNr;
		}
		return portIndex;
	}
	
	/**
	 * Writes the bits into the model under a mask. With offset 0, or with 8 ports, the mask is (1
	 * << ports) - 1 shifted by the offset; for example 16 ports at offset 0 give 0xFFFF, and 8
	 * ports at offset 8 give 0xFF00 with the state shifted left by 8. A 16-port module at offset 8
	 * spans two model modules. For state 0x1234, 0x34 goes to the high byte of moduleNr and 0x12
	 * to the low byte of moduleNr+1. Any other layout is logged.
	 */
	private void setFeedbackState(FeedbackModule feedbackModule, int state) {
		int moduleNr = feedbackModule.getModuleNr();
		int portOffSet = feedbackModule.getPortOffset();
		int nrOfPorts = feedbackModule.getPortCount();
		if (portOffSet == 0 || nrOfPorts == 8) {
			int mask = (1 << nrOfPorts) - 1;
			setValueAt(moduleNr, state << portOffSet, mask << portOffSet);
		}
		else if (portOffSet == 8 && nrOfPorts == 16) {
			setValueAt(moduleNr + 1, state >>> 8, 0xff);
			setValueAt(moduleNr, state << 8, 0xff00);
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Cannot report feedback change for " + feedbackModule);			
		}
	}
	
	/**
	 * Adds station modules until the model's modules are covered; failures go to onError.
	 */
	protected void resyncFeedbacks() {
		try {
			syncFeedbackModules();
		} catch (IOException ioe) {
			log.log(Level.WARNING, "Error while synchronzing feedback modules", ioe);
			onError(ioe);
		}
	}
	
	/**
	 * Accepts "0x" hex or plain decimal, so "0x1F" gives 31 and "17" gives 17. Other text throws
	 * NumberFormatException, which the caller catches.
	 */
	private int parseFeedbackValue(String value) {
		int result;
		if (value.startsWith("0x")) {
			result = Integer.parseInt(value.substring("0x".length()), 16);
		}
		else {
			result = Integer.parseInt(value);
		}
		return result;
	}
	
	/**
	 * Each manager is set up only when the layout has that kind of object, in the order
	 * locomotives, accessories, feedbacks.
	 */
	private void syncAllManagers() throws IOException {
		if (hasLocomotives()) {
			initLocManager();
		}
		if (hasAccessories()) {
			initAccessoryManager();
		}
		if (hasFeedbacks()) {
			initFeedbackManager();
		}
	}

	/**
	 * Reads without notification because initLocViews requests the views afterwards. The listener
	 * is added only after syncing, so the model-to-station writes during sync do not reach it.
	 */
	private void initLocManager() throws IOException {
		readLocMappings(false);
		syncLocMappings();
		getLocManager().addListener(locListener);		
	}

	/**
	 * Queries all station locomotives with their names and skips IDs outside 1000 to 9999 as well
	 * as IDs already mapped. A name known to the model gives an ON_BOTH mapping. An unknown one is
	 * deleted, or is mapped as ON_INTERFACE, created in the model and filled from the station.
	 * With notification, as after a list change, such locos also get a view and a state refresh.
	 */
	private void readLocMappings(boolean withLocNotification) throws IOException {
		log.fine("Read loc mappings");
		EcosResponse response = ecosRequester.sendCommand("queryObjects", LOC_MANAGER_ID, "name");
		if (checkResponse(response)) {
			for (Iterator<EcosObject> it = response.iterator(); it.hasNext(); ) {
				EcosObject bean = it.next();
				int locID = bean.getId();
				if (locID < LOC_ID_MIN || locID > LOC_ID_MAX) {
					continue;
				}
				Integer itemID = locID;
				String itemName = bean.getField("name");
				if (locMappings.findByKey(itemID) == null) {
					Locomotive2 loc = getLocByName(itemName);
					
					if (loc == null) { // loc not known here
						if (removeUnknownLocs) {
							deleteObject(locID);
						}
						else {
							ItemRecord newMapping = ItemRecord.of(itemID, itemName, ControlState.NONE, CommandSource.ON_INTERFACE);
							locMappings.add(newMapping);
							if (log.isLoggable(Level.FINE)) {
								log.fine("Loc added from ECoS : " + itemName);
							}
							loc = createLoc(newMapping);
							readLocDetails(newMapping, loc);
							if (withLocNotification) {
								requestView(newMapping);
								refreshLocomotive(loc);
							}
						}
					}
					else { // loc already exist here
						ItemRecord locMapping = ItemRecord.of(itemID, itemName, ControlState.NONE, CommandSource.ON_BOTH);
						locMappings.add(locMapping);
					}
				}
			}
			logMessage(response);
			logMappings(locMappings);
		};
	}
	
	/**
	 * This procedure sends locomotives that are not known yet on the ESU station.
	 */
	private synchronized void syncLocMappings() throws IOException {
		for (Iterator<Locomotive2> itLoc = getFilteredLocs().iterator(); itLoc.hasNext(); ) {
			Locomotive2 loc = itLoc.next();
			String itemName = loc.getName2();
			if (locMappings.findByValue(itemName) == null) {
				int locID = createLocOnStation(loc);
				if (locID > 0) {
					ItemRecord locMapping = ItemRecord.of(locID, itemName, ControlState.NONE, CommandSource.ON_BOTH);
					locMappings.add(locMapping);
					requestView(locMapping);
				}
			}
		}
	}
	
	/**
	 * "create" returns the new object's ID, writeLocData fills it, and "create append" commits it.
	 * If no ID comes back or the append fails, "create discard" is sent and 0 is returned.
	 */
	private int createLocOnStation(Locomotive2 loc) throws IOException {
		// create new loc in station
		EcosResponse response = sendCommand("create", LOC_MANAGER_ID);
		int locID = 0;
		if (checkResponse(response)) {
			// use the loc ID in the response to map loc on interface
			locID = findManagerId(LOC_MANAGER_ID, response);
			if (locID != 0) {
				// send the values from the locomotive that is sent
				writeLocData(locID, loc);
				response = sendCommand("create", LOC_MANAGER_ID, "append");
				if (!checkResponse(response)) {
					locID = ID_NONE;
				}
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Wrong ID created for loc " + loc.getName2());
			}
			if (locID == 0) {
				checkResponse(sendCommand("create", LOC_MANAGER_ID, "discard"));
			}
		}
		return locID;
	}
	
	/**
	 * Retrieve the ID of the object with the managerID.
	 * @param managerID the ID of the manager of the object
	 * @param response the message with the created object
	 * @return the ID of the object, 0 if not found
	 */
	private int findManagerId(int managerID, EcosResponse response) {
		// Takes the "id" field of the first object carrying the manager's ID, returning 0 if it is
		// absent or unparseable. Objects with other IDs before it are logged.
		int result = 0;
		for (Iterator<EcosObject> it = response.iterator(); it.hasNext(); ) {
			EcosObject obj = it.next();
			if (obj.getId() == managerID) {
				result = ValueParser.parseInt(obj.getField("id"), result);
				break;
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Unknown manager ID returned " + obj.getId());
			}
		}
		return result;
	}
	
	/**
	 * Does nothing when viewSwitchAccessories is set, which leaves the accessory mappings empty
	 * and no accessory listener attached.
	 */
	private void initAccessoryManager() throws IOException {
		if (!viewSwitchAccessories) {
			readAccessoryMappings(false);
			syncAccessoryMappings();
			getEvents().addObserver(accessoryListener);
		}
	}
	
	/**
	 * The station name is rebuilt from name1 to name3. When no model accessory has that name, the
	 * first address from "addrext" is tried by number and colour, and on a match the model's name
	 * is used for the mapping. Unmatched objects are deleted, or mapped as ON_INTERFACE and
	 * created in the model from their symbol. With notification they also get a view and a state
	 * refresh.
	 */
	private synchronized void readAccessoryMappings(boolean withObjectNotification) throws IOException {
		log.fine("Read accessory mappings");
		EcosResponse response = sendCommand("queryObjects", ACCESSORY_MANAGER_ID, "name1", "name2", "name3", "addrext");
		if (checkResponse(response)) {
			for (Iterator<EcosObject> it = response.iterator(); it.hasNext(); ) {
				EcosObject bean = it.next();
				int accessoryID = bean.getId();
				if (accessoryID < ACCESSORY_ID_MIN || accessoryID > ACCESSORY_ID_MAX) {
					continue;
				}
				Integer itemID = accessoryID;
				String itemName = Parsers.joinAccessoryName(bean, 0);
				if (accessoryMappings.findByKey(itemID) == null) {
					Signal accessory = getItem(itemName);
					if (accessory == null) { 
						// check if accessory is known by its address
						String routeString = bean.getField("addrext");
						if (routeString != null) {
							RouteChain routeChain = Parsers.parseAddressList(routeString);
							// When the name does not match, the accessory is looked up by its
							// first address (number and colour), and the model name is used for the
							// mapping.
							LinkedItem item = routeChain != null ? getListenersAt(routeChain.getIndex(), routeChain.getDirection()) : null;
							if (item != null) {
								accessory = (Signal) item.getItem();
								itemName = accessory.getName2();
							}
						}
					}
					if (accessory == null) { // no item available in model
						if (removeUnknownAccessories) {
							deleteObject(accessoryID);
						}
						else {
							ItemRecord newMapping = ItemRecord.of(itemID, itemName, ControlState.NONE, CommandSource.ON_INTERFACE);
							accessoryMappings.add(newMapping);
							accessory = readAccessoryDetails(newMapping, accessory);
							if (accessory != null) {
								if (log.isLoggable(Level.FINE)) {
									log.fine("Accessory added from ECoS : " + itemName);
								}
								if (withObjectNotification) {
									requestView(newMapping);
									refreshAccessory(accessory);
								}
							}
							else {
								log.warning("Could not create accessory: " + itemName);
							}
						}
					}
					else { // accessory record is known 
						ItemRecord objectMapping = ItemRecord.of(itemID, itemName, ControlState.NONE, CommandSource.ON_BOTH);
						accessoryMappings.add(objectMapping);
					}
				}
			}
			logMessage(response);
			logMappings(accessoryMappings);
		};		
	}

	/**
	 * Only accessories whose position is one-way and which have no mapping are created on the
	 * station, then mapped as ON_BOTH and viewed.
	 */
	private void syncAccessoryMappings() throws IOException {
		for (Iterator<Signal> it = getFilteredFeedbacks().iterator(); it.hasNext(); ) {
			Signal accessory = it.next();
			String itemName = accessory.getName2();
			ItemRecord accessoryMapping = accessoryMappings.findByValue(itemName);
			if (accessory.getPosition().isOneWay() && accessoryMapping == null) {
				// accessory not known on the interface, send to station
				int accessoryID = createAccessoryOnStation(accessory);
				if (accessoryID > 0) {
					ItemRecord objectMapping = ItemRecord.of(accessoryID, itemName, ControlState.NONE, CommandSource.ON_BOTH);
					accessoryMappings.add(objectMapping);
					requestView(objectMapping);
				};
			}
		}
	}
	
	/**
	 * Unlike locomotives, a single "create append" both creates and commits. The returned ID is
	 * then filled through writeAccessory under control. It returns 0 when no ID is found.
	 */
	private int createAccessoryOnStation(Signal accessory) throws IOException {
		// create new accessory in station
		EcosResponse response = sendCommand("create", ACCESSORY_MANAGER_ID, "append");
		int accessoryId = 0;
		if (checkResponse(response)) {
			// use the accessory ID in the response to map accessory on interface
			accessoryId = findManagerId(ACCESSORY_MANAGER_ID, response);
			if (accessoryId != 0) {
				// send the values from the accessory that is sent
				writeAccessory(accessoryId, accessory);
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("Wrong ID created for accessory " + accessory.getName2());
			}
		}
		return accessoryId;
	}
	
	/**
	 * Asks the feedback manager to add a module, passing the module number and port count as one
	 * argument pair, and reports whether the reply had no error.
	 */
	private boolean addFeedbackModule(int moduleNr, int nrOfports) throws IOException {
		return checkResponse(sendCommand("create", FEEDBACK_MANAGER_ID, 
				ImmutableList.of(RequestArgument.of("add", new int[]{moduleNr, nrOfports}))));
	}

	/**
	 * Reads mappings without notification because initFeedbackViews requests the views later, then
	 * adds missing modules, then listens to the current feedback table.
	 */
	private void initFeedbackManager() throws IOException {
		readFeedbackMappings(false);
		syncFeedbackModules();
		getCurrentTable().addListener(feedbackListener);
	}
	
	/**
	 * Lays the station modules, in reply order, onto 16-port model modules, tracking the module
	 * number and port offset as it goes. A missing "ports" value counts as 16. For station modules
	 * of 16, 8, 8 and 16 ports this gives (1,0), (2,0), (2,8) and (3,0). A record is added when
	 * the ID has none or its position differs. It is ON_INTERFACE when no model module exists at
	 * that number.
	 */
	private synchronized void readFeedbackMappings(boolean withObjectNotification) throws IOException {
		log.fine("Read feedback mappings");
		EcosResponse response = sendCommand("queryObjects", FEEDBACK_MANAGER_ID, "ports");
		int firstModuleNr = 1;
		int firstPortIndex = 0;
		if (checkResponse(response)) {
			for (Iterator<EcosObject> it = response.iterator(); it.hasNext(); ) {
				EcosObject bean = it.next();
				Integer itemId = bean.getId();
				// Objects outside the feedback ID range, such as the manager itself, are skipped.
				if (itemId < FEEDBACK_EVENT_MIN_ID || itemId > FEEDBACK_EVENT_MAX_ID) {
					continue;
				}
				String capacityValue = bean.getField("ports");
				int nrOfPorts = ValueParser.parseInt(capacityValue, 16);
				
				SensorSlots currentFeedback = getModule(firstModuleNr);
				FeedbackModule feedbackModule = new FeedbackModule(firstModuleNr, firstPortIndex, nrOfPorts);
				ItemRecord existingMapping = feedbackMappings.findByKey(itemId);
				if (existingMapping == null || !((FeedbackModule) existingMapping.getValue()).equals(feedbackModule)) {
					CommandSource source = currentFeedback == null ? CommandSource.ON_INTERFACE : CommandSource.ON_BOTH;
					ItemRecord newMapping = ItemRecord.of(itemId, feedbackModule, ControlState.NONE, source);
					feedbackMappings.add(newMapping);
					if (withObjectNotification) {
						requestView(newMapping);
					}
				}
				// Carries the running port position into the next model module every 16 ports; for
				// example an index of 16 becomes module + 1 at offset 0.
				firstPortIndex += nrOfPorts;
				if (firstPortIndex >= 16) {
					firstModuleNr += firstPortIndex / 16;
					firstPortIndex = firstPortIndex % 16;
				}
			}
			logMessage(response);
			logMappings(feedbackMappings);
		};		
	}
	
	/**
	 * Extends the station until it covers getTableSize model modules. A trailing 8-port record at
	 * offset 0 is completed with 8 ports at offset 8 of the same module. A trailing 16-port record
	 * at offset 8 is followed by 8 ports in the next module. Each remaining model module then gets
	 * a 16-port station module. For example, with no records and 3 modules it sends add 1, 2 and 3
	 * and maps IDs 100, 101 and 102.
	 */
	private void syncFeedbackModules() throws IOException {
		int nrOfModules = getTableSize();
		
		ImmutableList interfaceModules = feedbackMappings.getEvents();
		int interfaceModulesSize = interfaceModules.size();
		
		// The "add" module numbers continue after the existing record count, and the feedback IDs
		// continue after the last mapped key, or start at 100 when there is none.
		int interfaceModuleId = interfaceModulesSize + 1;
		int feedbackId = FEEDBACK_EVENT_MIN_ID;
		int lastModule = 0;
		if (interfaceModulesSize > 0) {
			ItemRecord lastRecord = (ItemRecord) interfaceModules.last();
			Integer lastId = lastRecord.getKey();
			FeedbackModule lastItem = (FeedbackModule) lastRecord.getValue();
			int lastPorts = lastItem.getPortCount();
			int lastPortOffset = lastItem.getPortOffset();
			feedbackId = lastId.intValue() + 1;
			lastModule = lastItem.getModuleNr();
			if (lastPortOffset == 0 && lastPorts == 8) {
				if (addModuleWithPorts(interfaceModuleId, lastModule, feedbackId)) {
					interfaceModuleId++;
					feedbackId++;
				}				
			}
			else if (lastPortOffset == 8 && lastPorts == 16) {
				lastModule += 1;
				if (addModuleWithPorts(interfaceModuleId, lastModule, feedbackId)) {
					interfaceModuleId++;
					feedbackId++;
				}								
			}			
		}
		// Stops at the first failed add, so no mapping is recorded for a module the station
		// refused.
		for (int i = lastModule + 1; i <= nrOfModules; i++) {
			if (!addFeedbackModule(interfaceModuleId++, 16)) {
				log.warning("Could not add new modules while synchronzing");
				break;
			}
			FeedbackModule intItem = new FeedbackModule(i, 0, 16);
			ItemRecord objectMapping = ItemRecord.of(feedbackId++, intItem, ControlState.NONE, CommandSource.ON_BOTH);
			feedbackMappings.add(objectMapping);
			requestView(objectMapping);
		}		
	}
	
	/**
	 * Adds an 8-port station module and maps it to the upper half (offset 8) of the given model
	 * module. It returns false without mapping anything when the add fails.
	 */
	private boolean addModuleWithPorts(int interfaceModuleId, int moduleToAdd, int feedbackId) throws IOException {
		boolean result = false;
		if (addFeedbackModule(interfaceModuleId, 8)) {
			result = true;
			FeedbackModule intItem = new FeedbackModule(moduleToAdd, 8, 8);
			ItemRecord objectMapping = ItemRecord.of(feedbackId, intItem, ControlState.NONE, CommandSource.ON_BOTH);
			feedbackMappings.add(objectMapping);
			requestView(objectMapping);						
		}
		return result;
	}

	/**
	 * Delete an object in the station after requesting control of it.
	 * @param objectId the station id of the object to delete
	 * @throws IOException if there is a communications error 
	 */
	private void deleteObject(int objectId) throws IOException {
		EcosResponse response = sendCommand("request", objectId, "control");
		if (checkResponse(response)) {
			response = sendCommand("delete", objectId);
			checkResponse(response);
		}
	}
	
	/**
	 * Clears only the stores whose kinds the layout has, matching the managers set up in
	 * syncAllManagers. The feedback listener is removed only when a current table exists.
	 */
	private void releaseMappings() {
		if (hasLocomotives()) {
			getLocManager().removeListener(locListener);
			locMappings.clear();
		}
		if (hasAccessories()) {
			getEvents().removeObserver(accessoryListener);
			accessoryMappings.clear();
		}
		if (hasFeedbacks()) {
			FeedbackManager currentManager = getCurrentTable();
			if (currentManager != null) {
				currentManager.removeListener(feedbackListener);
			}
			feedbackMappings.clear();
		}
	}
	
	/**
	 * The basic view is always requested; the manager views follow only for the kinds the layout
	 * has.
	 */
	private void initViews() throws IOException {
		initBasicView();
		if (hasLocomotives()) {
			initLocViews();
		}
		if (hasAccessories()) {
			initAccessoryViews();
		}
		if (hasFeedbacks()) {
			initFeedbackViews();
		}
	}

	private void initBasicView() throws IOException {
		log.fine("Init basic views");
		checkResponse(sendCommand("request", BASIC_MANAGER_ID, "view"));
	}

	/**
	 * The record becomes IN_VIEW only when the station accepts, so a failed request leaves it in
	 * state none and the next requestViewsFor retries it.
	 */
	private synchronized void requestView(ItemRecord rec) throws IOException {
		if (checkResponse(sendCommand("request", rec.getKey().intValue(), "view"))) {
			rec.setState(ControlState.IN_VIEW);
		}		
	}
	
	/**
	 * Skips records already in view or in control.
	 */
	private void requestViewsFor(ImmutableList records) throws IOException {
		for (Iterator<ItemRecord> it = records.iterator(); it.hasNext(); ) {
			ItemRecord rec = it.next();
			if (rec.getState().isNone()) {
				requestView(rec);
			}
		}
	}
	
	private void initLocViews() throws IOException {
		log.fine("Init loc views");
		checkResponse(sendCommand("request", LOC_MANAGER_ID, "view"));
		requestViewsFor(locMappings.getEvents());
	}

	private void initAccessoryViews() throws IOException {
		log.fine("Init accessory views");
		// With viewSwitchAccessories the manager view also asks for switch events, which
		// handleAccessoryManagerChange turns into accessory updates.
		checkResponse(viewSwitchAccessories ? sendCommand("request", ACCESSORY_MANAGER_ID, "view", "viewswitch") : 
			sendCommand("request", ACCESSORY_MANAGER_ID, "view"));
		requestViewsFor(accessoryMappings.getEvents());
	}
	
	private void initFeedbackViews() throws IOException {
		log.fine("Init feedback views");
		checkResponse(sendCommand("request", FEEDBACK_MANAGER_ID, "view"));
		requestViewsFor(feedbackMappings.getEvents());
	}
	
	/**
	 * Releases in the same order that initViews requests: basic, locomotives, accessories,
	 * feedbacks.
	 */
	private synchronized void releaseAllViews() throws IOException {
		releaseBasicView();
		if (hasLocomotives()) {
			releaseLocView();
		}
		if (hasAccessories()) {
			releaseAccessoryViews();
		}
		if (hasFeedbacks()) {
			releaseFeedbackViews();
		}		
	}

	private synchronized void releaseBasicView() throws IOException {
		log.fine("Release basic manager view");
		checkResponse(sendCommand("release", BASIC_MANAGER_ID, "view"));
	}
	
	/**
	 * A record in control releases both view and control in one command. It returns to state none
	 * only on success.
	 */
	private synchronized void releaseView(ItemRecord rec) throws IOException {
		EcosResponse response;
		int itemId = rec.getKey();

		if (rec.getState().isInControl()) {
			response = sendCommand("release", itemId, "view", "control");
		}
		else {
			response = sendCommand("release", itemId, "view");
		}
		if (checkResponse(response)) {
			rec.setState(ControlState.NONE);
		}
	}
	
	/**
	 * Only records that are in view or in control are released.
	 */
	private void releaseViewsFor(ImmutableList records) throws IOException {
		for (Iterator<ItemRecord> it = records.iterator(); it.hasNext(); ) {
			ItemRecord recordToRelease = it.next();
			if (!recordToRelease.getState().isNone()) {
				releaseView(recordToRelease);
			}
		}		
	}

	private synchronized void releaseLocView() throws IOException {
		log.fine("Release loc manager view");
		checkResponse(sendCommand("release", LOC_MANAGER_ID, "view"));
		releaseViewsFor(locMappings.getEvents());
	}

	private synchronized void releaseAccessoryViews() throws IOException {
		log.fine("Release accessory views");
		checkResponse(viewSwitchAccessories ? sendCommand("release", ACCESSORY_MANAGER_ID, "view", "viewswitch") : 
			sendCommand("release", ACCESSORY_MANAGER_ID, "view"));
		releaseViewsFor(accessoryMappings.getEvents());
	}
	
	private synchronized void releaseFeedbackViews() throws IOException {
		log.fine("Release feedback views");
		checkResponse(sendCommand("release", FEEDBACK_MANAGER_ID, "view"));
		releaseViewsFor(feedbackMappings.getEvents());
	}
	
	/**
	 * Reads the ProtocolVersion, ApplicationVersion and HardwareVersion fields. The first other
	 * field name seen becomes the station name. Station info is replaced only when all four are
	 * found, and only then is it shown.
	 */
	private void readStationInfo() throws IOException {
		String name = null;
		Version appVersion = null, protocolVersion = null, hw = null;
		EcosResponse response = sendCommand("get", BASIC_MANAGER_ID, "info");
		if (checkResponse(response)) {
			for (Iterator<EcosObject> it = response.iterator(); it.hasNext(); ) {
				EcosObject beanEvent = it.next();
				for (Iterator<EcosField> fit = beanEvent.iterator(); fit.hasNext(); ) {
					EcosField beanField = fit.next();
					String fieldId = beanField.getName();
					String fieldValue = beanField.getValue();
					if (fieldId.equals("ProtocolVersion")) {
						protocolVersion = Version.parse(fieldValue);
					}
					else if (fieldId.equals("ApplicationVersion")) {
						appVersion = Version.parse(fieldValue);
					}
					else if (fieldId.equals("HardwareVersion")) {
						hw = Version.parse(fieldValue);
					}
					else if (name == null) {
						name = fieldId;
					}
				}
			}
			if (name != null && protocolVersion != null && appVersion != null && hw != null) {
				stationInfo = new StationInfo(name, protocolVersion, appVersion, hw);
				showStationInfo();
			}
		}
	}

	void showStationInfo() {
		// Copying the volatile field once makes the null check and the reads see the same object.
		// When it is null, an empty device text is published.
		StationInfo stationInfo = this.stationInfo;
		StringBuilder sb = new StringBuilder(40);
		if (stationInfo != null) {
			sb.append(stationInfo.getName());
			sb.append(" (");
			stationInfo.getHardwareVersion().appendTo(sb, "");
			sb.append(")");
			sb.append(", Software=");
			stationInfo.getSoftwareVersion().appendTo(sb, "");
		}
		publishDeviceText(sb.toString());
	}
	
	/**
	 * Publishes STOP only after the station accepts the command; a station status event may
	 * publish it again.
	 */
	public void sendStop() throws IOException {
		EcosResponse response = sendCommand("set", BASIC_MANAGER_ID, "stop");
		if (checkResponse(response)) {
			publishStatus(InterfaceStatus.STOP);
		}
	}
	
	public void sendGo() throws IOException {
		EcosResponse response = sendCommand("set", BASIC_MANAGER_ID, "go");
		if (checkResponse(response)) {
			publishStatus(InterfaceStatus.GO);
		}
	}
	
	/**
	 * First reads speed step, direction and function state. It then asks for the state of each
	 * function slot that has function info, 9 "func" arguments per command. For example, 20 slots
	 * give (20 - 1) / 9 + 1 = 3 batches covering slots 0–8, 9–17 and 18–19.
	 */
	public void refreshLocomotive(Locomotive2 loc) throws IOException {
		String locName = loc.getName2();
		ItemRecord rec = locMappings.findByValue(locName);
		if (rec != null) {
			int locID = rec.getKey().intValue();
			EcosResponse response = sendCommand("get", locID, "speedstep", "dir", "func");
			if (checkResponse(response)) {
				applyLocUpdate(rec, loc, response);
			}
			// request functions in batches
			SparseList functionList = loc.getFunctionsInfo();
			int maxFunctions = getSink().getFunctionCount(loc);
			if (maxFunctions > 0) {
				int nBatches = (maxFunctions - 1) / MAX_ITEMS_PER_MESSAGE + 1;
				List commandArgs = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
				for (int i = 0, farId = 0; i < nBatches; i++) {
					commandArgs.clear();
					for (int j = 0; j < MAX_ITEMS_PER_MESSAGE && farId < maxFunctions; j++, farId++) {
						if (functionList.get(farId) != null) {
							commandArgs.add(RequestArgument.of("func", farId));
						}
					}
					response = sendCommand("get", locID, commandArgs);
					if (checkResponse(response)) {
						applyLocUpdate(rec, loc, response);
					}
				}
			}
		}
	}
	
	/**
	 * Reads address, protocol, type and speed indicator, choosing "locodesc" or "symbol" by
	 * capability. It then reads the description of every slot up to the function count, in batches
	 * of 9, each reply going through applyLocUpdate.
	 */
	private void readLocDetails(ItemRecord rec, Locomotive2 loc) throws IOException {
		int locID = rec.getKey().intValue();
		boolean usesLocodes = usesLocodes();
		EcosResponse response;
		if (usesLocodes) {
			response = sendCommand("get", locID, "addr", "protocol", "locodesc", "speedindicator");
		}
		else {
			response = sendCommand("get", locID, "addr", "protocol", "symbol", "speedindicator");
		}
		if (checkResponse(response)) {
			applyLocUpdate(rec, loc, response);
		}
		int maxFunctions = getSink().getFunctionCount(loc);
		if (maxFunctions > 0) {
			int nBatches = (maxFunctions - 1) / MAX_ITEMS_PER_MESSAGE + 1;
			List commandArgs = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
			for (int i = 0, farId = 0; i < nBatches; i++) {
				commandArgs.clear();
				for (int j = 0; j < MAX_ITEMS_PER_MESSAGE && farId < maxFunctions; j++, farId++) {
					if (usesLocodes) {
						commandArgs.add(RequestArgument.of("funcexists", farId));
					}
					else {
						commandArgs.add(RequestArgument.of("funcsymbol", farId));
					}
				}
				response = sendCommand("get", locID, commandArgs);
				if (checkResponse(response)) {
					applyLocUpdate(rec, loc, response);
				}
			}
		}
	}
	
	/**
	 * Writes name, address, protocol and type into a newly created object before "create append"
	 * commits it, then writes the function table.
	 */
	private void writeLocData(int locID, Locomotive2 loc) throws IOException {
		boolean usesLocodes = usesLocodes();
		
		List commandArgs = ListFactory.newList(4);
		commandArgs.add(RequestArgument.ofText("name", loc.getName2()));
		commandArgs.add(RequestArgument.of("addr", loc.getAddress()));
		commandArgs.add(RequestArgument.of("protocol", Parsers.protocolName(loc.getDecoder())));
		if (usesLocodes) {
			commandArgs.add(RequestArgument.of("locodesc", Parsers.imageTypeName(loc.getType())));
		}
		else {
			commandArgs.add(RequestArgument.of("symbol", Parsers.locoTypeToNumber(loc.getType())));
		}
		EcosResponse response = sendCommand("set", locID, commandArgs);
		checkResponse(response);		
		writeLocFunctions(locID, loc, usesLocodes);
	}
		
	/**
	 * Writes every slot up to the function count as slot and function ID, adding "moment" for
	 * momentary functions, in batches of 9. Each batch's reply is only checked and logged.
	 */
	private void writeLocFunctions(int locID, Locomotive2 loc, boolean usesLocodes) throws IOException {
		SparseList functionList = loc.getFunctionsInfo();
		int maxFunctions = getSink().getFunctionCount(loc);
		if (maxFunctions > 0) {
			int nBatches = (maxFunctions - 1) / MAX_ITEMS_PER_MESSAGE + 1;
			String commandName = usesLocodes ? "funcdesc" : "funcsymbol";
			List commandArgs = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
			for (int i = 0, farId = 0; i < nBatches; i++) {
				commandArgs.clear();
				for (int j = 0; j < MAX_ITEMS_PER_MESSAGE && farId < maxFunctions; j++, farId++) {
					Function locFunction = functionList.get(farId);
					int functionId = usesLocodes ? Parsers.functionToIndex(locFunction) : Parsers.functionToLegacyIndex(locFunction);
					if (locFunction != null && locFunction.isMomentary()) {
						commandArgs.add(RequestArgument.of(commandName, new Object[]{farId, functionId, "moment"}));
					}
					else {
						commandArgs.add(RequestArgument.of(commandName, new int[]{farId, functionId}));
					}
				}
				EcosResponse response = sendCommand("set", locID, commandArgs);
				checkResponse(response);
			}
		}
	}
	
	/**
	 * Compares the loc's current function info with the passed list slot by slot, up to the
	 * function count. For each slot that differs it adds the loc's current entry in the same slot,
	 * function-ID and "moment" format that writeLocFunctions uses.
	 */
	private void addFunctionChanges(Locomotive2 loc, SparseList functionList, List commandArgs) {
		boolean usesLocodes = usesLocodes();
		String commandName = usesLocodes ? "funcdesc" : "funcsymbol";		
		SparseList oldFunctionList = loc.getFunctionsInfo();
		int maxFunctions = getSink().getFunctionCount(loc);
		for (int farId = 0; farId < maxFunctions; farId++) {
			Function newLocFunction = oldFunctionList.get(farId);
			if (!Equality.equalObjects(newLocFunction, functionList.get(farId))) {
				int functionId = usesLocodes ? Parsers.functionToIndex(newLocFunction) : Parsers.functionToLegacyIndex(newLocFunction);
				if (newLocFunction != null && newLocFunction.isMomentary()) {
					commandArgs.add(RequestArgument.of(commandName, new Object[]{farId, functionId, "moment"}));
				}
				else {
					commandArgs.add(RequestArgument.of(commandName, new int[]{farId, functionId}));
				}
			}
		}
	}
	
	/**
	 * Puts "symbol" first in the request because, when accessory is null, only a symbol field can
	 * create it, and earlier fields would be dropped. It returns the existing or newly created
	 * accessory, or null.
	 */
	private Signal readAccessoryDetails(ItemRecord rec, Signal accessory) throws IOException {
		int accessoryId = rec.getKey().intValue();
		EcosResponse response = sendCommand("get", accessoryId, "symbol", "addrext", "protocol", "duration");
		if (checkResponse(response)) {
			accessory = applyAccessoryUpdate(rec, accessory, response);
		}
		return accessory;
	}
	
	/**
	 * Control is requested without force; if it is refused, nothing is written.
	 */
	private void writeAccessory(int accessoryId, Signal accessory) throws IOException {
		if (checkResponse(sendCommand("request", accessoryId, "control"))) {
			sendAccessoryData(accessoryId, accessory);
			checkResponse(sendCommand("release", accessoryId, "control"));
		}
	}
	
	/**
	 * Sends the name parts, addresses when set, protocol when not empty, then symbol, mode and
	 * duration, all in one "set".
	 */
	private void sendAccessoryData(int accessoryId, Signal accessory) throws IOException {
		List commandArgs = ListFactory.newList(MAX_ITEMS_PER_MESSAGE);
		String[] names = Parsers.splitAccessoryName(accessory.getName2());
		String protocolName = Parsers.protocolFamilyName(accessory.getProtocol());
		RouteChain address = accessory.getSegment();
		int defaultSwitchTime = getConnection().getSwitchTime();
		for (int i = 0; i < names.length; i++) {
			commandArgs.add(RequestArgument.ofText("name" + (i + 1), names[i]));
		}
		if (address != null) {
			commandArgs.add(RequestArgument.of("addrext", Parsers.greenRedAddresses(address)));
		}
		if (protocolName.length() > 0) {
			commandArgs.add(RequestArgument.of("protocol", protocolName));
		}
		commandArgs.add(RequestArgument.of("symbol", Parsers.accessoryNumber(accessory)));
		commandArgs.add(RequestArgument.of("mode", Parsers.pulseOrSwitch(accessory)));
		commandArgs.add(RequestArgument.of("duration", 
				Parsers.roundedSwitchTime(accessory, defaultSwitchTime)));
		EcosResponse response = sendCommand("set", accessoryId, commandArgs);
		checkResponse(response);
	}
	
	/**
	 * Reads only the current state, which applyAccessoryUpdate publishes when it changed and the
	 * accessory is not occupied.
	 */
	public void refreshAccessory(Signal accessory) throws IOException {
		String itemName = accessory.getName2();
		ItemRecord rec = accessoryMappings.findByValue(itemName);
		if (rec != null) {
			int accessoryId = rec.getKey().intValue();
			EcosResponse response = sendCommand("get", accessoryId, "state");
			if (checkResponse(response)) {
				applyAccessoryUpdate(rec, accessory, response);
			}
		}		
	}
	
	/**
	 * Reads the address, protocol, symbol, mode and duration fields of a mapped accessory and
	 * applies them like any event.
	 */
	private void readAccessoryState(ItemRecord rec, Signal accessory) throws IOException {
		int accessoryId = rec.getKey().intValue();
		EcosResponse response = sendCommand("get", accessoryId, "addrext", "protocol", "symbol", "mode", "duration");
		if (checkResponse(response)) {
			applyAccessoryUpdate(rec, accessory, response);
		}
	}
	
	/**
	 * Sends only the parts that differ from the model. Speed goes as a step, direction only when
	 * it is set (0 forward, 1 backward), and function 0 as the on flag. The model is updated for
	 * the changed parts only after the station accepts, and then the reply itself is applied. An
	 * unmapped loc is logged and nothing is sent.
	 */
	public void sendLocControl(Locomotive2 loc, int speedValue, TrainDirection direction, boolean on) throws IOException {
		String locName = loc.getName2();
		ItemRecord rec = locMappings.findByValue(locName);
		if (rec != null) {
			List commandArgs = ListFactory.newList(3);
			boolean updateSpeed = false, updateDirection = false, updateFunction = false;
			if (loc.getTargetStep() != speedValue) {
				updateSpeed = true;
				commandArgs.add(RequestArgument.of("speedstep", speedValue));
			}
			if (direction.isSet() && loc.getDirection() != direction) {
				updateDirection = true;
				commandArgs.add(RequestArgument.of("dir", direction.isForward() ? 0 : 1));
			}
			if (loc.getFunctionState().isSet(0) != on) {
				updateFunction = true;
				commandArgs.add(RequestArgument.of("func", 0, on));
			}
			if (!commandArgs.isEmpty()) {
				EcosResponse response = sendWithControl(rec, commandArgs);
				if (checkResponse(response)) {
					if (updateSpeed) {
						updateLocSpeed(loc, speedValue);
					}
					if (updateDirection) {
						updateLocDirection(loc, direction);
					}
					if (updateFunction) {
						setLocFunctionState(loc, 0, on);
					}
					applyLocUpdate(rec, loc, response);
				}
			}
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Could not find mapping for loc " + locName);
		}
	}
	
	/**
	 * Passes the requested function bits to updateFunctions.
	 */
	public void sendLocFunctions(Locomotive2 loc, BitVector functions) {
		updateFunctions(loc, functions);
	}

	/**
	 * Any nonzero flags return false without sending. Otherwise one "func" argument is built for
	 * each slot that differs from the model, up to the function count, and sent under control in
	 * chunks of 9, stopping at the first failed chunk. The model bits are replaced only when every
	 * chunk succeeds. When nothing differs, nothing is sent and false is returned.
	 */
	@Override
	protected boolean sendFunctions(Locomotive2 loc, int activeDigit, BitVector functions, int flags) 
			throws IOException {
		if (flags != 0) {
			return false;
		}
		String locName = loc.getName2();
		ItemRecord rec = locMappings.findByValue(locName);
		if (rec != null) {
			int maxFunctions = getSink().getFunctionCount(loc);
			BitVector oldFunctionStates = loc.getFunctionState();
			List commandArgs = ListFactory.newList(4);
			for (int farId = 0; farId < maxFunctions; farId++) {
				boolean newState = functions.isSet(farId);
				if (newState != oldFunctionStates.isSet(farId)) {
					commandArgs.add(RequestArgument.of("func", farId, newState));
				}
			}
			boolean ok = !commandArgs.isEmpty();
			for (int from = 0; ok && from < commandArgs.size(); from += MAX_ITEMS_PER_MESSAGE) {
				EcosResponse response = sendWithControl(rec, 
						commandArgs.subList(from, Math.min(from + MAX_ITEMS_PER_MESSAGE, commandArgs.size())));
				ok = checkResponse(response);
				if (ok) {
					applyLocUpdate(rec, loc, response);
				}
			}
			if (ok) {
				setLocFunctions(loc, functions);
				return true;
			}
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Could not find mapping for loc " + locName);
		}
		return false;
	}
	
	/**
	 * Sets one function under control. The model is updated only after the station accepts.
	 */
	@Override
	public synchronized void setLocFunction(Locomotive2 loc, int funcId, boolean on) throws IOException {
		String locName = loc.getName2();
		ItemRecord rec = locMappings.findByValue(locName);
		if (rec != null) {
			EcosResponse response = sendWithControl(rec, ImmutableList.of(RequestArgument.of("func", funcId, on)));
			if (checkResponse(response)) {				
				setLocFunctionState(loc, funcId, on);
				applyLocUpdate(rec, loc, response);
			}
		}
		else if (log.isLoggable(Level.WARNING)) {
			log.warning("Could not find mapping for loc " + locName);
		}
	}

	/**
	 * A reservation forces control and leaves the record IN_CONTROL, so later sendWithControl
	 * calls send "set" directly. Ending the reservation releases control and returns the record to
	 * IN_VIEW. A missing mapping is logged only for one-way accessories.
	 */
	@Override
	public void onAccessoryEvent(Signal accessory, ReservationState2 status) throws IOException {
		String itemName = accessory.getName2();
		ItemRecord rec = accessoryMappings.findByValue(itemName);
		if (rec != null) {
			int itemId = rec.getKey();
			synchronized(this) {
				if (status.isReserved()) {
					if (checkResponse(sendCommand("request", itemId, "control", "force"))) {
						rec.setState(ControlState.IN_CONTROL);
					}
					else if (log.isLoggable(Level.WARNING)) {
						log.warning("Could not reserve accessory " + itemName);
					}								
				}
				else {
					if (checkResponse(sendCommand("release", itemId, "control"))) {
						rec.setState(ControlState.IN_VIEW);
					}
					else if (log.isLoggable(Level.WARNING)) {
						log.warning("Could not release accessory " + itemName);
					}					
				}
			}
		}
		else if (accessory.getPosition().isOneWay() && log.isLoggable(Level.WARNING)) {
			log.warning("Could not find mapping for accessory " + itemName);
		}
	}
	
	/**
	 * A mapped accessory gets its state as an aspect index under control; an index of -1 means the
	 * state is unsupported and is only logged. The state is published only when the station
	 * accepts and the accessory is not occupied. Unmapped accessories use the superclass path
	 * instead.
	 */
	@Override
	public void setAccessory(Signal accessory, State state, int flags) throws IOException {
		String accessoryName = accessory.getName2();
		ItemRecord rec = accessoryMappings.findByValue(accessoryName);
		if (rec != null) {
			int state_index = Parsers.stateIndex(accessory, state);
			if (state_index != -1) {
				EcosResponse response = sendWithControl(rec, 
						ImmutableList.of(RequestArgument.of("state", state_index)));
				if (checkResponse(response)) {
					if (!accessory.isOccupied()) {
						publishEvent(accessory, state);
					}
					applyAccessoryUpdate(rec, accessory, response);
				}
			}
			else if (log.isLoggable(Level.WARNING)) {
				log.warning("State value unknown for accessory " + accessoryName);
			}
		}
		else {
			super.setAccessory(accessory, state, flags);
		}
	}

	/**
	 * Works like setAccessory but takes the index from the decoupler mapping, and logs an
	 * unsupported state only at FINE.
	 */
	@Override
	public void endAccessory(Signal accessory, State newAccessoryState) throws IOException {
		String accessoryName = accessory.getName2();
		ItemRecord rec = accessoryMappings.findByValue(accessoryName);
		if (rec != null) {
			int state_index = Parsers.decouplerStateIndex(accessory, newAccessoryState);
			if (state_index != -1) {
				EcosResponse response = sendWithControl(rec, ImmutableList.of(
					RequestArgument.of("state", state_index)
									)
				);
				if (checkResponse(response)) {
					if (!accessory.isOccupied()) {
						publishEvent(accessory, newAccessoryState);
					}
					applyAccessoryUpdate(rec, accessory, response);
				}
			}
			else if (log.isLoggable(Level.FINE)) {
				log.fine("State value unknown for accessory " + accessoryName);
			}
		}
		else {
			super.endAccessory(accessory, newAccessoryState);
		}
	}
	
	/**
	 * Combines the address with the accessory's protocol; the protocol version argument does not
	 * affect the result.
	 */
	protected ItemConfig createSwitch(Address address, int protocolVersion, Signal accessory) {
		return new ItemConfig(address, accessory.getProtocol());
	}
	
	/**
	 * Sends a raw switch command on the accessory manager instead of on an object, formatted from
	 * the device, its settings and the closed flag. It reports SUCCEEDED only for an error-free
	 * reply.
	 */
	protected ResultCode sendSwitch(ItemConfig settable, boolean closed) throws IOException {
		ResultCode result = ResultCode.FAILED;
		String switchCommand = Parsers.formatAddress(settable.getDevice(), settable.getSettings(), Boolean.valueOf(closed));
		EcosResponse response = sendCommand("set", ACCESSORY_MANAGER_ID, 
				ImmutableList.of(RequestArgument.of("switch", switchCommand)));
		if (checkResponse(response)) {
			result = ResultCode.SUCCEEDED;
		}
		return result;
	}
	
	/**
	 * Refreshes every record placed on the given model module. A module can have two records, at
	 * offsets 0 and 8. A 16-port record at offset 8 that spills into the next module is matched
	 * only by its own module number.
	 */
	public void checkFeedbackModule(int feedbackModuleNr) throws IOException {
		for (Iterator<ItemRecord> it = feedbackMappings.getEvents().iterator(); it.hasNext(); ) {
			ItemRecord mapping = it.next();
			FeedbackModule feedback = (FeedbackModule) mapping.getValue();
			if (feedback.getModuleNr() == feedbackModuleNr) {
				refreshFeedbackRecord(mapping);
			}
		}
	}
	
	/**
	 * Queries each mapped feedback module in store order.
	 */
	public void refreshFeedbacks() throws IOException {
		for (Iterator<ItemRecord> it = feedbackMappings.getEvents().iterator(); it.hasNext(); ) {
			refreshFeedbackRecord(it.next());
		}
	}
	
	/**
	 * RailCom data is read only after the state query succeeds.
	 */
	private void refreshFeedbackRecord(ItemRecord mapping) throws IOException {
		Integer objectId = mapping.getKey();
		EcosResponse response = sendCommand("get", objectId.intValue(), "state");
		if (checkResponse(response)) {
			applyFeedbackUpdate(objectId, (FeedbackModule) mapping.getValue(), response);
			readRailcom(mapping);
		}		
	}
	
	/**
	 * Only IDs from 200 to 299 are queried, one "railcom" request per port, with each reply
	 * applied like an event.
	 */
	private void readRailcom(ItemRecord mapping) throws IOException {
		Integer objectId = mapping.getKey();
		int objectIdValue = objectId;
		if (objectIdValue >= RAILCOM_ID_MIN && objectIdValue <= RAILCOM_ID_MAX) {
			int nPorts = ((FeedbackModule) mapping.getValue()).getPortCount();
			for (int port = 0; port < nPorts; port++) {
				EcosResponse response = sendCommand("get", objectIdValue, ImmutableList.of(RequestArgument.of("railcom", port)));
				if (checkResponse(response)) {
					applyFeedbackUpdate(objectId, (FeedbackModule) mapping.getValue(), response);
				}
			}
		}		
	}
	
	/**
	 * Builds the text only when FINER is enabled.
	 */
	private void logMessage(EcosResponse response) {
		if (log.isLoggable(Level.FINER)) {
			log.finer(response.toString());
		}		
	}

	/**
	 * Builds the text only when FINEST is enabled.
	 */
	private void logMappings(ItemStore mappings) {
		if (log.isLoggable(Level.FINEST)) {
			log.finest(mappings.toString());
		}
	}

	/**
	 * The marker is expected to be the ItemConfig built by buildAccessoryCommand through
	 * createSwitch, and is sent as a raw switch command.
	 */
	@Override
	protected ResultCode sendCommand(Marker command, boolean primaryState)
			throws IOException {
		return sendSwitch((ItemConfig) command, primaryState);
	}

	@Override
	protected Marker buildAccessoryCommand(Address address,
			int protocolVersion, Signal accessory) {
		return createSwitch(address, protocolVersion, accessory);
	}
}
