/*
 * Turns an XML items section into an ordered list of script items for the train model. A SAX-style
 * driver calls start (or beginItems), then startElement and endElement for each nested element,
 * and finally reads the list through getValue. A stack of ParseState values records which element
 * is open, so the same child name, such as train, is read differently under a function, route or
 * permission element. Non-random delay elements only add to a pending delay that the next emitted
 * item carries and reset then clears. Outer elements stash their attributes in pending fields and
 * emit their item only when they close, after a nested child has supplied the target name.
 */
package nl.gallafen.train.parse;

import lombok.SneakyThrows;

import nl.gallafen.train.model.AccessoryAction;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.ScriptItem;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.Action;
import nl.gallafen.train.model.ActionActiveItem;
import nl.gallafen.train.model.ActionItem;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerItem;
import nl.gallafen.train.model.DecouplerCommand;
import nl.gallafen.train.model.TimedDecouplerCommand;
import nl.gallafen.train.model.FunctionTable;
import nl.gallafen.train.model.FunctionDefinition;
import nl.gallafen.train.model.FunctionState;
import nl.gallafen.train.model.FunctionCommand;
import nl.gallafen.train.model.Operator;
import nl.gallafen.train.model.InterfaceItem;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.ChannelAddress;
import nl.gallafen.train.model.LaneActiveItem;
import nl.gallafen.train.model.LaneActualItem;
import nl.gallafen.train.model.LaneSpeedItem;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.IntersectionItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFunctionItem;
import nl.gallafen.train.model.LocomotiveShuntItem;
import nl.gallafen.train.model.Light;
import nl.gallafen.train.model.LightItem;
import nl.gallafen.train.model.LightCommand;
import nl.gallafen.train.model.TimedLightCommand;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.StationRouteItem;
import nl.gallafen.train.model.Clock;
import nl.gallafen.train.model.TimeValue;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.model.RandomDelayItem;
import nl.gallafen.train.model.Sound;
import nl.gallafen.train.model.Speed;
import nl.gallafen.train.model.ShuntAction;
import nl.gallafen.train.model.ShuntCommand;
import nl.gallafen.train.model.BlockOccupancy;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalHoldItem;
import nl.gallafen.train.model.SystemAction;
import nl.gallafen.train.model.SystemItem;
import nl.gallafen.train.model.TimeItem;
import nl.gallafen.train.model.Station;
import nl.gallafen.train.model.StationState;
import nl.gallafen.train.model.StationItem;
import nl.gallafen.train.model.StopActionItem;
import nl.gallafen.train.model.TrainInfoItem;
import nl.gallafen.train.model.TrainPermissionItem;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.TrainRouteActionItem;
import nl.gallafen.train.model.TrainRouteItem;
import nl.gallafen.train.model.DirectionChange;
import nl.gallafen.train.model.TrainShuntItem;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.TrackState;
import nl.gallafen.train.model.TrackItem;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.TrainBlockItem;
import nl.gallafen.train.model.TrainFunctionItem;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.VehicleKind;
import nl.gallafen.train.model.LabelContext;
import nl.gallafen.train.model.WagonFunctionItem;
import nl.gallafen.train.model.WagonShuntItem;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypeItem;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.WaitPosition;

import org.xml.sax.Attributes;

public final class ItemParser extends SectionHandler {
	/**
	 * Name the section was opened with; init sets it to the tag name and beginItems to whatever
	 * name the caller passes.
	 */
	private String			elementName;
	/**
	 * Turns action names into objects for action, active-action and stop-action elements; each
	 * lookup result is cast to Action.
	 */
	private final ActionRegistry			resolver;
	/**
	 * Collects the emitted items in document order; init and beginItems clear it and buildResult
	 * reads it.
	 */
	private final nl.gallafen.util.ListBuilder				builder;
	/**
	 * Milliseconds gathered from delay elements (and the delay attribute of a plain function
	 * element) since the last emitted item; reset sets it back to zero.
	 */
	private int						delay;
	/**
	 * Set by a negative delay value or by wait="true"; makes signedDelay hand the next item a
	 * negative delay.
	 */
	private boolean					waiting;
	/**
	 * Command read from the opening tag of a function element; consumed and nulled when that
	 * element closes, and while null the close emits nothing.
	 */
	private FunctionCommand 		pendingFunction;		
	/**
	 * Active flag from an active element's value attribute, held until the element closes and then
	 * nulled.
	 */
	private nl.gallafen.train.model.ActiveState														pendingActive;
	/**
	 * Speed parsed from the required value attribute of a speed element; only a lane-prefixed
	 * close turns it into an item.
	 */
	private Speed															pendingSpeed;
	/**
	 * Shunt command from a shunt element's opening tag, consumed and nulled when the element
	 * closes.
	 */
	private ShuntCommand	pendingShunt;
	/**
	 * Target name supplied by the nested child element; stays "" when no child was given, which
	 * INFO turns into a null target.
	 */
	private String				pendingItem		= "";
	/**
	 * Train type name from a type element or a train-type child of a route; null means no type,
	 * and each use sets it back to null.
	 */
	private String				trainType		= null;
	/**
	 * Route name from a route element's name attribute; null when the attribute is absent.
	 */
	private String				routeName		= null;
	/**
	 * Route action from the route element's action attribute, NONE by default; it picks which of
	 * the two ROUTE branches runs at close.
	 */
	private RouteAction							routeAction		= RouteAction.NONE;
	/**
	 * Description held between an info element's start and end, then set back to EMPTY.
	 */
	private nl.gallafen.train.model.text.Description	pendingInfo		= nl.gallafen.train.model.text.Description.EMPTY;
	/**
	 * Block or lane name, from a block element's name attribute or from a block or lane child of a
	 * permission element.
	 */
	private String				blockName		= "";
	private String				stationName		= "";
	/**
	 * Required action of a permission element; nulled after its item is emitted.
	 */
	private Permission													permission;
	/**
	 * Side of a block element; NONE after an emit, and the BLOCK close emits only while it reports
	 * set.
	 */
	private ModeValue														blockSide		= ModeValue.NONE;
	private WaitPosition											blockPosition	= WaitPosition.DEFAULT;
	private ControlMode														control	= ControlMode.AUTOMATIC;
	private DirectionChange												directionChange	= DirectionChange.DEPENDENT;
	/**
	 * Occupancy of a block element: NONE for route-prefixed names, else OCCUPIED or NORMAL from
	 * the occupied attribute; it also picks the default for directionChange.
	 */
	private BlockOccupancy															blockState		= BlockOccupancy.NONE;

	/**
	 * Open elements, innermost last; an empty stack reads as NONE, the top level of the section.
	 */
	private final nl.gallafen.util.ArrayStack<ParseState>	stateStack		= nl.gallafen.util.ArrayStack
																				.create(4);

	/**
	 * The registry is kept for action lookups; the item list starts empty and is cleared again by
	 * init and beginItems.
	 */
	public ItemParser(final HandlerContext context, final ActionRegistry resolver) {
		super(context);
		this.resolver = resolver;
		this.builder = nl.gallafen.util.ListBuilder.create();
	}

	@Override
	public String getTagName() {
		return "items";
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public void init() {
		// Clears the items and the pending delay but leaves the state stack as it is; beginItems
		// is the path that also empties the stack.
		elementName = getTagName();
		builder.clear();
		reset();
	}

	public void reset() {
		delay = 0;
		waiting = false;
	}

	private ParseState peekState() {
		// Falling back to NONE lets startElement and endElement treat the top level of the section
		// like any other state.
		return stateStack.isEmpty() ?
																	ParseState.NONE :
																	stateStack.getLast();
	}

	// Negated when the item has to wait for the delay
	private int signedDelay() {
		// Example: delay 500 with waiting set gives -500, and the same delay without waiting gives
		// 500.
		return waiting ? -delay : delay;
	}

	@Override
	public void start(final Attributes attrs) {
		// Opens the section under the handler's own tag name, so the count attribute of the start
		// tag sizes the list.
		beginItems(getTagName(), attrs);
	}

	// -------------------------------------------------------------------------
	// XML
	// -------------------------------------------------------------------------

	public void beginItems(final String elementName,
			final Attributes attributes) {
		// The optional count attribute, 0 when absent, is passed as a capacity to the list clear.
		final int capacity = nl.gallafen.util.xml.AttributeReader.readInt(elementName, attributes, "count", 0);

		this.elementName = elementName;
		builder.clear(capacity);
		reset();
		// Emptying the stack makes the next startElement dispatch from NONE even if an earlier
		// parse stopped partway.
		stateStack.clear();
	}

	@Override
	public void startElement(final String elementName,
			final Attributes attributes) {
		// The state on top of the stack decides which child names are allowed; every accepted
		// element pushes a state, and endElement pops it again.
		switch (peekState()) {
		case NONE:
			// A delay adds to the pending delay instead of emitting, so several delays in a row
			// add up before the next item.
			if ("delay".equals(elementName)) {
				stateStack.add(ParseState.DELAY);
				final int value = readDelayMs(elementName, attributes, "value");

				// A random delay becomes its own item and leaves the pending delay and waiting
				// flag untouched.
				if (nl.gallafen.util.xml.AttributeReader.readBoolean(elementName, attributes, "random", false))
					builder.add(new RandomDelayItem(value));
				else
					if (value < 0) {
						// A negative value is added by its magnitude and marks waiting; for
						// example -200 adds 200 and the next item gets -200.
						delay -= value;
						waiting = true;
					} else {
						delay += value;
						// wait="true" marks waiting even for a positive value, so 300 with wait
						// gives the next item -300.
						if (nl.gallafen.util.xml.AttributeReader.readBoolean(elementName, attributes, "wait", false))
							waiting = true;
					}
			} else
				if ("action".equals(elementName)) {
					stateStack.add(ParseState.ACTION);
					final String name = nl.gallafen.util.xml.AttributeReader.readString(elementName, attributes, "name",
							"");
					// The action is resolved right away, and the item takes the pending delay,
					// which reset then clears.
					final Action action = (Action) resolver.lookup(name);

					builder.add(new ActionItem(action, signedDelay()));
					reset();
				} else
					if ("booster".equals(elementName)) {
						// ITEM pushes a state that accepts no children; the default branch of
						// endElement pops it.
						stateStack.add(ParseState.ITEM);
						final nl.gallafen.train.model.Booster booster = findBooster(nl.gallafen.util.xml.AttributeReader.readString(
								elementName, attributes, "name", ""));
						final nl.gallafen.train.model.BoosterState boosterState = nl.gallafen.util.xml.AttributeReader.readEnum(elementName,
								attributes, "state", nl.gallafen.train.model.BoosterState.UNKNOWN);

						builder
								.add(new nl.gallafen.train.model.BoosterItem(booster, boosterState, signedDelay()));
						reset();
					} else
						if ("interface".equals(elementName)) {
							stateStack.add(ParseState.ITEM);
							final nl.gallafen.train.device.DeviceInterface iface = findInterface(nl.gallafen.util.xml.AttributeReader
									.readString(elementName, attributes, "name", ""));
							final nl.gallafen.train.device.InterfaceState state = nl.gallafen.util.xml.AttributeReader.readEnum(elementName,
									attributes, "state",
									nl.gallafen.train.device.InterfaceState.UNKNOWN);

							builder.add(new InterfaceItem(iface, state, signedDelay()));
							reset();
						} else
							if ("track".equals(elementName)) {
								stateStack.add(ParseState.TRACK_ROUTE);
								final Track track = findTrack(nl.gallafen.util.xml.AttributeReader.readString(elementName,
										attributes, "name", ""));
								// The state goes through readTrackState, which maps names ending
								// in active itself before it parses the enum.
								final TrackState trackState = readTrackState(
										elementName, attributes);

								builder.add(new TrackItem(track, trackState, signedDelay()));
								reset();
							} else
								if ("station".equals(elementName)) {
									stateStack.add(ParseState.ITEM);
									final Station station = findStation(nl.gallafen.util.xml.AttributeReader
											.readString(elementName, attributes, "name", ""));
									final StationState stationState = nl.gallafen.util.xml.AttributeReader.readEnum(elementName,
											attributes, "state", StationState.UNKNOWN);

									builder.add(new StationItem(station, stationState, signedDelay()));
									reset();
								} else
									if ("intersection".equals(elementName)) {
										stateStack.add(ParseState.ITEM);
										final Intersection intersection = findIntersection(nl.gallafen.util.xml.AttributeReader.readString(
												elementName, attributes,
												"name", ""));
										final IntersectionState intersectionState = nl.gallafen.util.xml.AttributeReader.readEnum(elementName,
												attributes, "state",
												IntersectionState.UNKNOWN);

										builder.add(new IntersectionItem(intersection, intersectionState,
												signedDelay()));
										reset();
									} else
										if ("accessory".equals(elementName)) {
											// Each accessory-like element is read and emitted at
											// once by its reader; the ACCESSORY state only rejects
											// children and is popped at close.
											stateStack.add(ParseState.ACCESSORY);
											readAccessory(elementName, attributes);
										} else
											if ("aspect".equals(elementName)) {
												stateStack.add(ParseState.ACCESSORY);
												readAspect(elementName, attributes);
											} else
												if ("turnout".equals(elementName)) {
													stateStack.add(ParseState.ACCESSORY);
													readAccessoryOf(elementName, attributes, Turnout.class);
												} else
													if ("signal".equals(elementName)) {
														stateStack.add(ParseState.ACCESSORY);
														readSignal(elementName, attributes);
													} else
														if ("relay".equals(elementName)) {
															stateStack.add(ParseState.ACCESSORY);
															readAccessoryOf(elementName, attributes, Relay.class);
														} else
															if ("decoupler".equals(elementName)) {
																stateStack.add(ParseState.ACCESSORY);
																readDecoupler(elementName, attributes);
															} else
																if ("light".equals(elementName)) {
																	stateStack.add(ParseState.ACCESSORY);
																	readLight(elementName, attributes);
																} else
																	if ("sound".equals(elementName)) {
																		stateStack.add(ParseState.ACCESSORY);
																		readAccessoryOf(elementName, attributes,
																				Sound.class);
																	} else
																		if ("crossing".equals(elementName)) {
																			stateStack.add(ParseState.ACCESSORY);
																			readAccessoryOf(elementName, attributes,
																					CrossingState.class);
																		} else
																			if ("turntable".equals(elementName)) {
																				stateStack.add(ParseState.ACCESSORY);
																				readAccessoryOf(elementName, attributes,
																						Turntable.class);
																			} else
																				if ("transfer-table".equals(elementName)) {
																					stateStack.add(ParseState.ACCESSORY);
																					readAccessoryOf(elementName, attributes,
																							TransferTable.class);
																				} else
																					if ("time".equals(elementName)) {
																						stateStack.add(ParseState.TIME);
																						// The clock comes from the layout's time service,
																						// and the item is emitted at the start tag.
																						final Clock source = getLayout()
																								.getTimeService().getClock();
																						final TimeValue time;

																						// current="true" takes TimeValue.CURRENT; otherwise
																						// the value text is parsed as a time of day, on
																						// MONDAY unless a day is given.
																						if (nl.gallafen.util.xml.AttributeReader.readBoolean(elementName,
																								attributes, "current", false))
																							time = TimeValue.CURRENT;
																						else {
																							final String value_txt = nl.gallafen.util.xml.AttributeReader
																									.readString(elementName,
																											attributes, "value", "");
																							final nl.gallafen.util.Weekday day = nl.gallafen.util.xml.AttributeReader
																									.readEnum(elementName,
																											attributes, "day",
																											nl.gallafen.util.Weekday
																													.MONDAY);
																							final nl.gallafen.util.TimeOfDay value =
																									nl.gallafen.util.TimeOfDay.parse(value_txt);

																							time = TimeValue.of(day,
																									value);
																						}
																						builder.add(new TimeItem(source, time,
																								signedDelay()));
																						reset();
																					} else
																						if ("system".equals(elementName)) {
																							stateStack.add(ParseState.SYSTEM);
																							// The action attribute is required, so a system
																							// element without one fails here.
																							final SystemAction system = readSystemAction(
																									elementName, attributes);
																							builder.add(new SystemItem(getLayout(), system,
																									signedDelay()));
																							reset();
																						} else
																							if ("command".equals(elementName)) {
																								// A command emits nothing here; endElement builds
																								// its item from the element's character data.
																								stateStack.add(ParseState.COMMAND);
																							} else
																								if (elementName
																										.endsWith("function")) {
																									// Exact names are tested before these suffix tests,
																									// so "station" emits a StationItem while
																									// "route-station" reaches the station branch below.
																									// Suffixes are tried in this order, and a name that
																									// ends in one of them takes the first branch that
																									// matches.
																									stateStack.add(ParseState.FUNCTION);
																									// readFunction also adds a plain function element's
																									// own delay attribute to the pending delay.
																									pendingFunction = readFunction(
																											elementName,
																											attributes);
																								} else
																									if (elementName
																											.endsWith("block")) {
																										// A block element stores all its attributes here and
																										// emits only when it closes, once a train child has
																										// set pendingItem.
																										stateStack.add(ParseState.BLOCK);
																										blockName = nl.gallafen.util.xml.AttributeReader
																												.readString(elementName,
																														attributes,
																														"name", "");
																										blockSide = readBlockSide(
																												elementName,
																												attributes);
																										blockPosition = nl.gallafen.util.xml.AttributeReader
																												.readEnum(elementName,
																														attributes,
																														"position",
																														WaitPosition.DEFAULT);
																										control = nl.gallafen.util.xml.AttributeReader.readEnum(elementName,
																												attributes,
																												"control",
																												ControlMode.AUTOMATIC);

																										// A route-prefixed block such as route-block has no
																										// occupancy; other block elements read occupied,
																										// false by default.
																										if (elementName
																												.startsWith("route"))
																											blockState = BlockOccupancy.NONE;
																										else
																											if (nl.gallafen.util.xml.AttributeReader.readBoolean(
																													elementName,
																													attributes,
																													"occupied",
																													false))
																												blockState = BlockOccupancy.OCCUPIED;
																											else
																												blockState = BlockOccupancy.NORMAL;
																										// Without a direction-change attribute, the default
																										// is ALLOWED when blockState reports set and
																										// FORBIDDEN otherwise.
																										directionChange = nl.gallafen.util.xml.AttributeReader.readEnum(
																												elementName, attributes,
																												"direction-change",
																												blockState.isSet() ?
																														DirectionChange.ALLOWED :
																														DirectionChange.FORBIDDEN);
																									} else
																										if (elementName
																												.endsWith("station")) {
																											stateStack.add(ParseState.STATION);
																											// The station name and control mode are held until
																											// the close, where only a route-prefixed element
																											// emits an item.
																											stationName = nl.gallafen.util.xml.AttributeReader
																													.readString(elementName,
																															attributes,
																															"name", "");
																											control = nl.gallafen.util.xml.AttributeReader.readEnum(elementName,
																													attributes,
																													"control",
																													ControlMode.AUTOMATIC);
																										} else
																											if (elementName
																													.endsWith("shunt")) {
																												stateStack.add(ParseState.SHUNT);
																												pendingShunt = readShunt(
																														elementName,
																														attributes);
																											} else
																												if (elementName
																														.endsWith("speed")) {
																													stateStack.add(ParseState.SPEED);
																													// A speed element must have a value attribute; it is
																													// parsed now and used only when the element closes.
																													final String speedText = nl.gallafen.util.xml.AttributeReader
																															.readRequiredString(
																																	elementName,
																																	attributes,
																																	"value");

																													pendingSpeed = Speed
																															.parse(speedText);
																												} else
																													if (elementName
																															.endsWith("actual")) {
																														// An actual element has no attributes of its own;
																														// its block or lane child supplies the name.
																														stateStack.add(ParseState.ACTUAL);
																													} else
																														if (elementName
																																.endsWith("active")) {
																															stateStack.add(ParseState.ACTIVE);
																															pendingActive =
																																	nl.gallafen.train.model.ActiveState.of(nl.gallafen.util.xml.AttributeReader.readBoolean(elementName,
																																			attributes,
																																			"value",
																																			false));
																														} else
																															if (elementName
																																	.endsWith("type")) {
																																stateStack.add(ParseState.TYPE);
																																// getValue returns null when there is no name
																																// attribute, which leaves trainType null and gives a
																																// null type at close.
																																trainType = attributes
																																		.getValue("name");
																															} else
																																if (elementName
																																		.endsWith("route")) {
																																	stateStack
																																			.add(ParseState.ROUTE);
																																	// Both the name and the action are read here, and
																																	// the action decides at close whether extra action
																																	// items are added.
																																	routeName = attributes
																																			.getValue("name");
																																	routeAction = readRouteAction(
																																			elementName,
																																			attributes);
																																} else
																																	if (elementName
																																			.endsWith("info")) {
																																		stateStack
																																				.add(ParseState.INFO);
																																		// The description defaults to "", and the nested
																																		// train or car child is optional.
																																		pendingInfo = nl.gallafen.train.model.text.Description
																																				.of(nl.gallafen.util.xml.AttributeReader
																																						.readString(elementName,
																																								attributes,
																																								"description",
																																								""));
																																	} else
																																		if (elementName
																																				.endsWith("permission")) {
																																			stateStack
																																					.add(ParseState.PERMISSION);
																																			// The permission action is required; the target and
																																			// the block or lane come from the children.
																																			permission = readPermission(
																																					elementName,
																																					attributes);
																																		} else
																																			if (elementName
																																					.endsWith("stop")) {
																																				stateStack
																																						.add(ParseState.STOP);
																																			} else
																																				unexpectedStart(elementName);
			break;
		case FUNCTION:
		case SHUNT:
			// Any of these four child names only supplies the target name; the outer element's
			// prefix decides the vehicle kind at close.
			if (containsName(elementName, "train", "locomotive", "wagon", "car")) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case SPEED:
			// Only a lane child is allowed under a speed element.
			if ("lane".equals(elementName)) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case ACTUAL:
			if (containsName(elementName, "block", "lane")) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case ACTIVE:
			if (containsName(elementName, "block", "lane", "action")) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case ROUTE:
			// train-type is tested before the train and car names, so it pushes TRAIN_TYPE and
			// stores the type name instead of a target.
			if ("train-type".equals(elementName)) {
				stateStack.add(ParseState.TRAIN_TYPE);
				trainType = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				if (containsName(elementName, "train", "car")) {
					stateStack.add(ParseState.ITEM);
					pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
				} else
					unexpectedStart(elementName);
			break;
		case INFO:
			if (containsName(elementName, "train", "car")) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case TYPE:
			if ("train".equals(elementName)) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case BLOCK:
		case STATION:
			if ("train".equals(elementName)) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		case PERMISSION:
			if (containsName(elementName, "train", "car")) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				if (containsName(elementName, "block", "lane")) {
					// A block or lane child pushes GROUP and fills blockName instead of
					// pendingItem, so one permission can name both a target and a block.
					stateStack.add(ParseState.GROUP);
					blockName = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
				} else
					unexpectedStart(elementName);
			break;
		case STOP:
			if ("action".equals(elementName)) {
				stateStack.add(ParseState.ITEM);
				pendingItem = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
			} else
				unexpectedStart(elementName);
			break;
		// States such as ITEM, DELAY, ACCESSORY, TIME and GROUP take no children.
		default:
			unexpectedStart(elementName);
		}
	}

	private static boolean containsName(final String name, final String... names) {
		// Needs an exact, case-sensitive match; with no names given it returns false.
		for (final String s : names)
			if (s.equals(name))
				return true;
		return false;
	}

	@Override
	public void endElement(final String elementName, final CharSequence data) {
		// The nested child closes first and is popped by the default branch, so each case here
		// runs for the outer element with its own name.
		switch (peekState()) {
		case NONE:
			unexpectedEnd(elementName);
			break;
		// Example: locomotive-function containing train name="x" looks up locomotive x, because
		// the outer name's prefix picks the kind and the child only gives the name.
		case FUNCTION: {
			if (pendingFunction != null) {
				if (elementName.startsWith("locomotive")) {
					final Locomotive locomotive = findLocomotive(pendingItem);

					builder.add(new LocomotiveFunctionItem(locomotive, pendingFunction, signedDelay()));
				} else
					if (elementName.startsWith("wagon")) {
						final LabelContext wagon = findWagon(pendingItem);

						builder.add(new WagonFunctionItem(wagon, pendingFunction, signedDelay()));
					} else
						if (elementName.startsWith("car")) {
							final nl.gallafen.train.model.Car car = findCar(pendingItem);

							builder.add(new nl.gallafen.train.model.CarFunctionItem(car, pendingFunction, signedDelay()));
						} else {
							// A name without a locomotive, wagon or car prefix, including plain
							// function, targets a train.
							final Label label = findTrain(pendingItem);

							builder.add(new TrainFunctionItem(label, pendingFunction, signedDelay()));
						}

				pendingItem = "";
				pendingFunction = null;
				reset();
			}
			// The pop happens even when no command was pending, so the stack stays balanced.
			stateStack.removeLast();
			break;
		}
		case SHUNT: {
			if (pendingShunt != null) {
				// The same prefix rules as for functions pick locomotive, wagon, car or train for
				// the shunt command.
				if (elementName.startsWith("locomotive")) {
					final Locomotive locomotive = findLocomotive(pendingItem);

					builder.add(new LocomotiveShuntItem(locomotive, pendingShunt, signedDelay()));
				} else
					if (elementName.startsWith("wagon")) {
						final LabelContext wagon = findWagon(pendingItem);

						builder.add(new WagonShuntItem(wagon, pendingShunt, signedDelay()));
					} else
						if (elementName.startsWith("car")) {
							final nl.gallafen.train.model.Car car = findCar(pendingItem);

							builder.add(new nl.gallafen.train.model.ShuntCar(car, pendingShunt, signedDelay()));
						} else {
							final Label label = findTrain(pendingItem);

							builder.add(new TrainShuntItem(label, pendingShunt, signedDelay()));
						}

				pendingItem = "";
				pendingShunt = null;
				reset();
			}
			stateStack.removeLast();
			break;
		}
		case SPEED: {
			if (pendingSpeed != null) {
				// A speed element whose name lacks the lane prefix clears its pending values
				// without emitting an item.
				if (elementName.startsWith("lane")) {
					final Turnout lane = findLane(pendingItem);

					builder.add(new LaneSpeedItem(lane, pendingSpeed, signedDelay()));
				}
				pendingItem = "";
				pendingSpeed = null;
				reset();
			}
			stateStack.removeLast();
			break;
		}
		case ACTUAL: {
			// block-actual and lane-actual emit; other names emit nothing but still clear the
			// target and the delay.
			if (elementName.startsWith("block")) {
				final nl.gallafen.train.model.Block2 block = findBlock(pendingItem);

				builder.add(new nl.gallafen.train.model.ActualTrainBlock(block, signedDelay()));
			} else
				if (elementName.startsWith("lane")) {
					final Turnout lane = findLane(pendingItem);

					builder.add(new LaneActualItem(lane, signedDelay()));
				}

			pendingItem = "";
			reset();
			stateStack.removeLast();
			break;
		}
		case ACTIVE: {
			if (pendingActive != null) {
				if (elementName.startsWith("block")) {
					final nl.gallafen.train.model.Block2 block = findBlock(pendingItem);

					builder.add(new nl.gallafen.train.model.ActiveBlock(block, pendingActive, signedDelay()));
				} else
					if (elementName.startsWith("lane")) {
						final Turnout lane = findLane(pendingItem);

						builder.add(new LaneActiveItem(lane, pendingActive, signedDelay()));
					} else
						if (elementName.startsWith("action")) {
							// The action branch needs a registry and a non-empty name; otherwise
							// the pending values are cleared without an item.
							if (resolver != null && !pendingItem.isEmpty()) {
								final Action action = (Action) resolver.lookup(pendingItem);
								final int delay = signedDelay();

								builder.add(new ActionActiveItem(action, pendingActive, delay));
							}
						}

				pendingItem = "";
				pendingActive = null;
				reset();
			}
			stateStack.removeLast();
			break;
		}
		case ROUTE: {
			// When an action is set, one close can emit several items; only the first one takes
			// the pending delay and the later ones get 0.
			if (routeAction.isSet()) {
				if (elementName.startsWith("car")) {
					final nl.gallafen.train.model.Car car = findCar(pendingItem);
					// For a car, a named route adds a CarRouteItem with the delay, and the action
					// item that follows gets 0.
					int delay = signedDelay();

					if (routeName != null) {
						final nl.gallafen.train.model.CarRoute route = findCarRoute(routeName);

						builder.add(new nl.gallafen.train.model.CarRouteItem(car, route, delay));
						routeName = null;
						delay = 0;
					}
					builder.add(new nl.gallafen.train.model.CarRouteActionItem(car, routeAction, delay));
				} else {
					final Label label = findTrain(pendingItem);
					int delay = signedDelay();

					// Example: a train with a type, a route and a delay of 400 gives a
					// TrainTypeItem(400), then TrainRouteItem(0), then TrainRouteActionItem(0).
					if (trainType != null) {
						final TrainType trainTypeItem = findTrainType(trainType);

						// An unknown type name adds no type item, so the delay passes on to the
						// next item.
						if (trainTypeItem != null) {
							builder.add(new TrainTypeItem(label, trainTypeItem, delay));
							delay = 0;
						}
						trainType = null;
						// A type given without a route name also adds a TrainRouteItem with a null
						// route.
						if (routeName == null) {
							builder.add(new TrainRouteItem(label, null, delay));
							delay = 0;
						}
					}
						// The route item is added only when findRoute finds the route; the action
						// item follows either way.
						if (routeName != null) {
							final Route route = findRoute(routeName);

							if (route != null) {
								builder.add(new TrainRouteItem(label, route, delay));
								routeName = "";
								delay = 0;
							}
						}
					builder.add(new TrainRouteActionItem(label, routeAction, delay));
				}
				// Setting the action back to NONE makes the next route element start from the
				// plain branch unless it has its own action.
				routeAction = RouteAction.NONE;
			} else {
				// With no action, exactly one route item is emitted, and its route is null when no
				// name was given.
				if (elementName.startsWith("car")) {
					final nl.gallafen.train.model.Car car = findCar(pendingItem);
					final nl.gallafen.train.model.CarRoute route = routeName == null ? null : findCarRoute(routeName);

					builder.add(new nl.gallafen.train.model.CarRouteItem(car, route, signedDelay()));
				} else {
					final Label label = findTrain(pendingItem);
					final Route route = routeName == null ? null : findRoute(routeName);

					builder.add(new TrainRouteItem(label, route, signedDelay()));
				}
				routeName = null;
				trainType = null;
			}
			pendingItem = "";
			reset();
			stateStack.removeLast();
			break;
		}
		case INFO: {
			if (elementName.startsWith("car")) {
				// An info element without a child gives a null car or train, so the description is
				// still emitted.
				final nl.gallafen.train.model.Car car = pendingItem.isEmpty() ? null : findCar(pendingItem);

				builder.add(new nl.gallafen.train.model.CarInfoItem(car, pendingInfo, signedDelay()));
			} else {
				final Label label = pendingItem.isEmpty() ? null : findTrain(pendingItem);

				builder.add(new TrainInfoItem(label, pendingInfo, signedDelay()));
			}

			pendingInfo = nl.gallafen.train.model.text.Description.EMPTY;
			pendingItem = "";
			reset();
			stateStack.removeLast();
			break;
		}
		case TYPE: {
			final Label label = findTrain(pendingItem);
			// A type element without a name yields a null type in the item.
			final TrainType trainTypeItem = (trainType == null) ? null : findTrainType(trainType);

			builder.add(new TrainTypeItem(label, trainTypeItem, signedDelay()));
			trainType = null;
			pendingItem = "";
			reset();
			stateStack.removeLast();
			break;
		}
		case BLOCK: {
			// Emits only when blockSide reports set; otherwise only the pop happens, and the next
			// block element overwrites the stored fields.
			if (blockSide.isSet()) {
				final Label label = findTrain(pendingItem);
				final nl.gallafen.train.model.Block2 block = findBlock(blockName);

				builder.add(TrainBlockItem.of(label, block, blockSide,
						blockPosition, control, directionChange, blockState,
						signedDelay()));
				pendingItem = "";
				blockName = "";
				blockSide = ModeValue.NONE;
				reset();
			}
			stateStack.removeLast();
			break;
		}
		case STATION: {
			final Label label = findTrain(pendingItem);
			final Station station = findStation(stationName);

			// Only a route-prefixed station element such as route-station emits; the train and
			// station are looked up in either case.
			if (elementName.startsWith("route"))
				builder.add(new StationRouteItem(label, station, control, signedDelay()));
			pendingItem = "";
			stationName = "";
			reset();
			stateStack.removeLast();
			break;
		}
		case PERMISSION: {
			if (permission != null) {
				// A car permission takes its lane from blockName; other names look up a block, and
				// only a train-prefixed name then emits an item.
				if (elementName.startsWith("car")) {
					final nl.gallafen.train.model.Car car = findCar(pendingItem);
					final Turnout lane = findLane(blockName);

					builder.add(new nl.gallafen.train.model.CarPermissionItem(car, lane, permission, signedDelay()));
				} else {
					final nl.gallafen.train.model.Block2 block = findBlock(blockName);

					if (elementName.startsWith("train")) {
						final Label label = findTrain(pendingItem);

						builder.add(new TrainPermissionItem(label, block, permission, signedDelay()));
					}
				}

				pendingItem = "";
				blockName = "";
				permission = null;
				reset();
			}
			stateStack.removeLast();
			break;
		}
		case STOP: {
			if (elementName.startsWith("action")) {
				// An action name the registry cannot resolve is skipped, so no stop item is added.
				final Action action = (Action) resolver.lookup(pendingItem);

				if (action != null)
					builder.add(new StopActionItem(action, signedDelay()));
			}
			reset();
			pendingItem = "";
			stateStack.removeLast();
			break;
		}
		case COMMAND: {
			// The element's text becomes the command, and it takes the pending delay.
			final String text = nl.gallafen.util.xml.AttributeReader.toText(elementName, data);

			builder.add(new nl.gallafen.train.model.CommandItem(text, signedDelay()));
			reset();
			stateStack.removeLast();
			break;
		}
		default:
			// Elements that emitted at start, plus DELAY, GROUP and TRAIN_TYPE, only need their
			// state popped.
			stateStack.removeLast();
			break;
		}
	}

	private static int readDelayMs(final String element_id, final Attributes attributes,
			final String attr_id) {
		// Reads the float attribute (0 when absent), passes it through the unit that readUnit
		// gives (milliseconds as the fallback) and rounds it to an int.
		return Math.round(readUnit(element_id, attributes, nl.gallafen.util.DurationUnit.MS)
				.convert(nl.gallafen.util.DurationUnit.MS, nl.gallafen.util.xml.AttributeReader.readFloat(element_id, attributes, attr_id, 0.0f)));
	}

	private static RouteAction readRouteAction(final String element_id,
			final Attributes attributes) {
		// A route without an action attribute gets NONE and takes the plain branch at close.
		return nl.gallafen.util.xml.AttributeReader.readEnum(element_id, attributes, "action", RouteAction.NONE);
	}

	private static Permission readPermission(final String element_id,
			final Attributes attributes) {
		return nl.gallafen.util.xml.AttributeReader.readRequiredEnum(Permission.class, element_id, attributes, "action");
	}

	private static SystemAction readSystemAction(final String element_id,
			final Attributes attributes) {
		return nl.gallafen.util.xml.AttributeReader.readRequiredEnum(SystemAction.class, element_id, attributes, "action");
	}

	private static ModeValue readBlockSide(final String element_id,
			final Attributes attributes) {
		// A block element without a side attribute gets BOTH.
		return nl.gallafen.util.xml.AttributeReader.readEnum(element_id, attributes, "side", ModeValue.BOTH);
	}

	/**
	 * The name's prefix picks the vehicle kind's function table, and any other name, including
	 * plain function, uses the common table.
	 */
	private static FunctionTable functionTypeOf(final String elementName) {
		if (elementName.startsWith("car"))
			return FunctionTable.forKind(VehicleKind.CAR);
		if (elementName.startsWith("wagon"))
			return FunctionTable.forKind(VehicleKind.WAGON);
		if (elementName.startsWith("locomotive"))
			return FunctionTable.forKind(VehicleKind.LOCOMOTIVE);
		return FunctionTable.common();
	}

	/**
	 * Lombok's SneakyThrows lets the checked XML errors leave this method without a throws clause.
	 */
	@SneakyThrows
	private FunctionCommand readFunction(final String elementName, final Attributes attributes) {
		// The id is normalized and then looked up in the prefix's table; an id that is not there
		// throws an invalid-value error naming the normalized id.
		final String idToken = nl.gallafen.util.xml.AttributeReader.readRequiredString(elementName, attributes, "id");
		final String io = FunctionTable.normalizeId(idToken);
		final FunctionDefinition ft = functionTypeOf(elementName).find(io);

		if (ft == null)
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "id", io);

		final FunctionState fa = nl.gallafen.util.xml.AttributeReader
				.readRequiredEnum(FunctionState.class, elementName, attributes, "state");
		// Without a duration attribute, the definition's own default duration is used.
		final int duration = nl.gallafen.util.xml.AttributeReader.readInt(elementName, attributes, "duration",
				ft.getDefaultDuration());

		// Only the plain function element reads its delay attribute, and it is added to the
		// pending delay, not set over it.
		if ("function".equals(elementName))
			delay += readDelayMs(elementName, attributes, "delay");
		return FunctionCommand.of(ft, fa, duration);
	}
	
	private static ShuntCommand readShunt(final String element_id, final Attributes attributes) {
		final ShuntAction action = nl.gallafen.util.xml.AttributeReader.readRequiredEnum(ShuntAction.class, element_id, attributes, "action");
		// NaN marks a missing value attribute, and it is passed to ShuntCommand.of as is.
		final float value = nl.gallafen.util.xml.AttributeReader.readFloat(element_id, attributes, "value", Float.NaN);
		
		return ShuntCommand.of(action, value);
	}

	@SneakyThrows
	public void readAccessory(final String elementName,
			final Attributes attributes) {
		// The accessory must exist, or the invalid-value error is thrown; the item carries the
		// accessory and the pending delay only.
		final String id = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
		final TrackElement accessory = findAccessory(id);

		if (accessory == null)
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		builder.add(new nl.gallafen.train.model.AccessoryItem(accessory, signedDelay()));
		reset();
	}

	@SneakyThrows
	public void readAccessoryOf(final String elementName,
			final Attributes attributes, final Class<?> accessoryClass) {
		final String id = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
		final TrackElement accessory = findAccessory(id);

		if (accessory == null)
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		// The accessory's state type must be assignable to the given class; for example, a turnout
		// element naming an accessory with another state type throws the invalid-value error.
		final Class<?> type = accessory.getStateType();

		if (!(accessoryClass.isAssignableFrom(type)))
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		// The state is read against the accessory's own state type, not the class the element
		// asked for.
		final AccessoryState state = readAccessoryState(type, elementName, attributes);

		builder.add(new AccessoryAction(accessory, state, signedDelay()));
		reset();
	}

	@SneakyThrows
	public void readAspect(final String elementName,
			final Attributes attributes) {
		final String id = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
		final TrackElement block = findAccessory(id);

		// instanceof is false for null, so both a missing name and a non-aspect accessory throw
		// here.
		if (!(block instanceof AspectElement))
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		final AspectElement aspect = (AspectElement) block;
		final Block state = readAspectState(elementName, attributes);

		// With no state, an operator with a required integer value gives an AspectChange; with no
		// operator nothing is added, yet reset still clears the pending delay.
		if (state.isEmpty()) {
			final Operator operator = nl.gallafen.util.xml.AttributeReader.readEnum(elementName, attributes,
					"operator", Operator.NONE);

			if (operator.isSet()) {
				final int value = nl.gallafen.util.xml.AttributeReader.readRequiredInt(elementName, attributes, "value");
				final ChannelAddress change = new ChannelAddress(operator, value);

				builder.add(new AspectChange(aspect, change, signedDelay()));
			}
		} else
			builder.add(new AccessoryAction(aspect, state, signedDelay()));
		reset();
	}

	@SneakyThrows
	public void readSignal(final String elementName,
			final Attributes attributes) {
		final String id = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
		final TrackElement block = findAccessory(id);

		if (!(block instanceof Signal))
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		final Signal signal = (Signal) block;
		final AccessoryState state = readAccessoryState(signal.getStateType(), elementName, attributes);

		// A missing or empty state means the element sets hold instead, false by default.
		if (state == null || state.isEmpty()) {
			final boolean hold = nl.gallafen.util.xml.AttributeReader.readBoolean(elementName, attributes, "hold", false);

			builder.add(new SignalHoldItem(signal, hold, signedDelay()));
		} else
			builder.add(new AccessoryAction(signal, state, signedDelay()));
		reset();
	}

	@SneakyThrows
	public void readDecoupler(final String elementName,
			final Attributes attributes) {
		final String id = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
		final TrackElement decoupler = findAccessory(id);

		// The accessory must be a DecouplerFeedbacks, because the timed branch casts to that type.
		if (!(decoupler instanceof DecouplerFeedbacks))
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		final DecouplerCommand action_type = readDecouplerCommand(elementName, attributes);
		final float duration = nl.gallafen.util.xml.AttributeReader.readFloat(elementName, attributes, "duration", Float.NaN);
		final ScriptItem result;

		// Without a duration, the decoupler command is a plain accessory action; with one, it is
		// wrapped with its duration in a timed item.
		if (Float.isNaN(duration))
			result = new AccessoryAction(decoupler, action_type, signedDelay());
		else {
			final TimedDecouplerCommand action = new TimedDecouplerCommand(action_type, duration);

			result = new DecouplerItem((DecouplerFeedbacks) decoupler, action, signedDelay());
		}
		builder.add(result);
		reset();
	}

	@SneakyThrows
	public void readLight(final String elementName, final Attributes attributes) {
		final String id = nl.gallafen.util.xml.AttributeReader.readName(elementName, attributes);
		final TrackElement light = findAccessory(id);

		if (!(light instanceof Light))
			throw nl.gallafen.common.geom.XmlErrors.invalidValue(elementName, "name", id);

		final LightCommand action_type = readLightCommand(elementName, attributes);
		final float duration = nl.gallafen.util.xml.AttributeReader.readFloat(elementName, attributes, "duration", Float.NaN);
		final ScriptItem result;

		// Works the same way as the decoupler: NaN means no duration attribute, so the command is
		// used untimed.
		if (Float.isNaN(duration))
			result = new AccessoryAction(light, action_type, signedDelay());
		else {
			final TimedLightCommand action = new TimedLightCommand(action_type, duration);

			result = new LightItem((Light) light, action, signedDelay());
		}
		builder.add(result);
		reset();
	}

	@SneakyThrows
	public static TrackState readTrackState(final String elementName,
			final Attributes attributes) {
		// A missing state attribute throws a missing-attribute error instead of falling back to a
		// default.
		final String s_txt = attributes.getValue("state");

		if (s_txt == null)
			throw nl.gallafen.common.geom.XmlErrors.missingAttribute(elementName, "state");
		// "inactive" maps to OFF, any other value ending in "active" to RESERVED
		if (s_txt.endsWith("active"))
			return s_txt.startsWith("in") ? TrackState.OFF :
					TrackState.RESERVED;
		// Any other value must name a TrackState constant.
		return (TrackState) nl.gallafen.util.xml.AttributeReader.parseEnumValue(TrackState.class, elementName, "state", s_txt);
	}

	public ItemList buildResult() {
		// Builds a new ItemList from the items collected so far; each call builds again.
		return ItemList.of(builder.build());
	}

	public ItemList getResult() {
		return buildResult();
	}

	@Override
	public Object getValue() {
		// The handler's value is the finished item list.
		return getResult();
	}
}
