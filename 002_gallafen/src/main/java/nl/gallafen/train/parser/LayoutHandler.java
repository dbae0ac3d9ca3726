/*
 * Turns the children of an "items" element, delivered as SAX start and end events, into an ordered
 * list of timed action entries that getResult wraps as ActionItems. startChild pushes a ParseState
 * onto stateStack for every child. Simple elements add their entry at once. Compound elements
 * store pending values in fields: a nested train, lane, block or action child records its name in
 * itemRef, and endChild combines everything when the outer element closes, then pops the state.
 * "delay" elements add up in delayTicks and delayWait, and the next entry takes that total through
 * signedDelay, after which resetDelay clears it. startItems (through begin) must run before the
 * children so the stack, delay and capacity start fresh.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryToggle;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActiveAction;
import nl.gallafen.train.model.ActiveBlock;
import nl.gallafen.train.model.ActiveLaneRef;
import nl.gallafen.train.model.BooleanState;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.BoosterStateCommand;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.CarChangeRoute;
import nl.gallafen.train.model.CarFunctionAction;
import nl.gallafen.train.model.CarInfoAction;
import nl.gallafen.train.model.CarLaneRef;
import nl.gallafen.train.model.CarPermissionAction;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteSelect;
import nl.gallafen.train.model.CarShunt;
import nl.gallafen.train.model.ChangeTrainType;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.ChannelAddress;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.Operator;
import nl.gallafen.train.model.CommandLineAction;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerTiming;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.HoldSignal;
import nl.gallafen.train.model.InterfaceCommand;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.IntersectionStateAction;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneSpeedAction;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFunction;
import nl.gallafen.train.model.LocomotiveShunt;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightIntensity;
import nl.gallafen.train.model.OccupiedBlock3;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.model.RandomDelay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteState;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightAction;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.LaneSpeed;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationRouteTrain;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.StationStateAction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StopAction;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.model.TimeStep;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrackRouteStateAction;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainAction;
import nl.gallafen.train.model.TrainChangeRoute;
import nl.gallafen.train.model.TrainFunction;
import nl.gallafen.train.model.TrainInfo;
import nl.gallafen.train.model.TrainPermission;
import nl.gallafen.train.model.TrainRouteAction;
import nl.gallafen.train.model.TrainShuntRoute;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.WagonFunction;
import nl.gallafen.train.model.WagonShunt;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

public final class LayoutHandler extends ElementParser {

    /**
     * The SUFFIX_ names are mostly tested with endsWith in startChild, so one suffix covers
     * prefixed names such as "locomotive-function". SUFFIX_ACCESSORY and SUFFIX_ASPECT are
     * compared exactly.
     */
    private static final String TAG_ITEMS = "items";
    private static final String TAG_SHUNT = "shunt";
    private static final String SUFFIX_SHUNT = TAG_SHUNT;
    private static final String SUFFIX_ACCESSORY = "accessory";
    private static final String SUFFIX_ASPECT = "aspect";
    private static final String SUFFIX_BLOCK = "block";
    private static final String SUFFIX_FUNCTION = "function";
    private static final String SUFFIX_INFO = "info";
    private static final String SUFFIX_PERMISSION = "permission";
    private static final String SUFFIX_ROUTE = "route";
    private static final String SUFFIX_TYPE = "type";

    /**
     * Source of named action elements. Lookups are cast to ActionElement, so a name bound to any
     * other kind fails with ClassCastException.
     */
    private final ItemCache itemCache;
    /**
     * Entries collected in document order. reset clears it, startItems sizes it from "count", and
     * createCommandList copies it out.
     */
    private final ObjectList list;
    /**
     * Name reported by getElementName. startItems sets it, and reset restores the default "items".
     */
    private String tagName;
    /**
     * Size of the delay, in milliseconds, added up from "delay" elements and from a plain
     * "function" element's "delay" attribute. It stays until an entry takes it.
     */
    private int delayTicks;
    /**
     * Sign flag for delayTicks. Once set, signedDelay makes the whole total negative until
     * resetDelay clears it.
     */
    private boolean delayWait;
    /**
     * Function binding read when a function element starts. endChild emits an entry only while
     * this is non-null, then clears it.
     */
    private ChannelBinding pendingFunction;
    private BooleanState pendingActive;
    /**
     * Name from the nested child that picks the target object. An empty string means no such child
     * was seen.
     */
    private String itemRef = "";
    /**
     * Type name for TYPE and ROUTE elements. In the TYPE case it comes from attrs.getValue and is
     * null when the attribute is absent; null means no type change.
     */
    private String typeName = null;
    /**
     * Route name for ROUTE elements. It is null when the "name" attribute is absent, and that
     * leads to a change-route entry carrying a null route.
     */
    private String routeName = null;
    private RouteState routeAction = RouteState.NONE;
    private LaneSpeed pendingSpeed;
    private StatusMessage pendingInfo = StatusMessage.EMPTY;
    private EventValue pendingShunt;
    private Permission pendingPermission;
    /**
     * The block* fields are filled when a block element starts and read when it ends. blockControl
     * is also set by station elements, and blockName by the block or lane child of a permission
     * element.
     */
    private String blockName = "";
    private String stationName = "";
    private TrackSide blockSide = TrackSide.NONE;
    private ControlType2 blockControl = ControlType2.AUTOMATIC;
    private RouteMode blockDirection = RouteMode.DEPENDENT;
    private BlockState2 blockState = BlockState2.NONE;
    private WaitPosition blockPosition = WaitPosition.DEFAULT;
    /**
     * Stack of ParseState values whose top decides how startChild and endChild read each element.
     * Each startChild branch that does not report an unexpected child pushes exactly one state,
     * and each endChild outside the NONE case pops one. Created with a capacity of 4.
     */
    private final ConnectionSet stateStack;

    /**
     * The list starts empty and the stack starts empty, so currentState is NONE until the first
     * child.
     */
    public LayoutHandler(ParserContext context, ItemCache itemCache) {
        super(context);
        this.stateStack = ConnectionSet.create(4);
        this.itemCache = itemCache;
        list = ObjectList.create();
    }

    @Override
    public String defaultTagName() {
        return TAG_ITEMS;
    }

    @Override
    public String getElementName() {
        return tagName;
    }

    /**
     * Does not clear stateStack; startItems clears it when the next items element begins.
     */
    @Override
    public void reset() {
        tagName = defaultTagName();
        list.clear();
        resetDelay();
    }

    /**
     * Called after every entry that takes the accumulated delay, so the following entry starts
     * again from zero.
     */
    public void resetDelay() {
        delayTicks = 0;
        delayWait = false;
    }

    /**
     * An empty stack means the parser sits directly inside the items element, which is the NONE
     * case in both switches.
     */
    private ParseState currentState() {
        return stateStack.isEmpty() ? ParseState.NONE : (ParseState) stateStack.getLast();
    }

    /**
     * Turns the size and the wait flag into one number. For example, delayTicks 500 with delayWait
     * set gives -500, and with it unset gives 500.
     */
    private int signedDelay() {
        return delayWait ? -delayTicks : delayTicks;
    }

    @Override
    public void begin(Attributes attrs) {
        startItems(defaultTagName(), attrs);
    }

    /**
     * "count" only sizes the list ahead of time and defaults to 0. Clearing the stack and the
     * delay here keeps leftovers from an earlier run out of the new list.
     */
    public void startItems(String name, Attributes attrs) {
        int expectedSize = AttributeReader.readInt(name, attrs, "count", 0);
        tagName = name;
        list.resetCapacity(expectedSize);
        resetDelay();
        stateStack.clear();
    }

    /**
     * At the top level every recognised child pushes a state. Exact names are checked first and
     * suffixes after, so the order of the branches decides which state a name reaches.
     */
    @Override
    public void startChild(String name, Attributes attrs) {
        switch (currentState()) {
            case NONE -> {
                // The DELAY state is pushed before the early returns, so the matching end event
                // pops it through the default case.
                if ("delay".equals(name)) {
                    stateStack.add(ParseState.DELAY);
                    int time = readMillis(name, attrs, "value");
                    // A random delay becomes its own entry built from this value only. It neither
                    // takes nor clears the accumulated delay, so an earlier fixed delay carries
                    // past it to the next entry.
                    if (AttributeReader.readBoolean(name, attrs, "random", false)) {
                        list.add(new RandomDelay(time));
                        return;
                    }
                    // A negative value adds its size and marks a wait. For example, an accumulated
                    // 100 followed by value -200 gives delayTicks 300 with delayWait set, so the
                    // next entry gets -300.
                    if (time < 0) {
                        delayTicks -= time;
                        delayWait = true;
                        return;
                    }
                    delayTicks += time;
                    if (AttributeReader.readBoolean(name, attrs, "wait", false)) {
                        // this is a "waiting" delay; make it negative
                        delayWait = true;
                    }
                } else if ("action".equals(name)) {
                    // The named action is added at once with the pending delay, and the delay is
                    // cleared after it.
                    stateStack.add(ParseState.ACTION);
                    String item = AttributeReader.readString(name, attrs, "name", "");
                    ActionElement action = (ActionElement) itemCache.lookup(item);
                    list.add(new ExecutionAction(action, signedDelay()));
                    resetDelay();
                } else if ("booster".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    String item = AttributeReader.readString(name, attrs, "name", "");
                    Accessory accessory = findSignal(item);
                    // A missing or absent "state" falls back to UNKNOWN here, as it does for
                    // station and intersection below.
                    ControlAction direction = AttributeReader.readEnum(name, attrs, "state", ControlAction.UNKNOWN);
                    list.add(new BoosterStateCommand(accessory, direction, signedDelay()));
                    resetDelay();

                } else if ("interface".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    String item = AttributeReader.readString(name, attrs, "name", "");
                    Controller controller = findBlock(item);
                    ControlAction value = AttributeReader.readEnum(name, attrs, "state", ControlAction.UNKNOWN);
                    list.add(new InterfaceCommand(controller, value, signedDelay()));
                    resetDelay();

                } else if ("track".equals(name)) {
                    stateStack.add(ParseState.TRACK_ROUTE);
                    String item = AttributeReader.readString(name, attrs, "name", "");
                    SwitchingRoute route = findRouteItem(item);
                    // readTrackRouteState also maps "...active" spellings, and it throws when
                    // "state" is missing.
                    TrackRouteState value = readTrackRouteState(name, attrs);
                    list.add(new TrackRouteStateAction(route, value, signedDelay()));
                    resetDelay();

                } else if ("station".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    String item = AttributeReader.readString(name, attrs, "name", "");
                    StationData platform = findPlatform(item);
                    StationState2 value = AttributeReader.readEnum(name, attrs, "state", StationState2.UNKNOWN);
                    list.add(new StationStateAction(platform, value, signedDelay()));
                    resetDelay();

                } else if ("intersection".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    String item = AttributeReader.readString(name, attrs, "name", "");
                    InterfaceConfig sensor = findSensor(item);
                    IntersectionState value = AttributeReader.readEnum(name, attrs, "state", IntersectionState.UNKNOWN);
                    list.add(new IntersectionStateAction(sensor, value, signedDelay()));
                    resetDelay();

                } else if (SUFFIX_ACCESSORY.equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addAccessory(name, attrs);

                } else if (SUFFIX_ASPECT.equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addAspect(name, attrs);

                } else if ("turnout".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    // The class argument limits which element a name may point to. A name whose
                    // state class does not fit is rejected in addTyped.
                    addTyped(name, attrs, TurnoutState.class);

                } else if ("signal".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addSignal(name, attrs);

                } else if ("relay".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addTyped(name, attrs, RelayState.class);

                } else if ("decoupler".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addDecoupler(name, attrs);

                } else if ("light".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addLight(name, attrs);

                } else if ("sound".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addTyped(name, attrs, SoundState.class);

                } else if ("crossing".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addTyped(name, attrs, Crossing.class);

                } else if ("turntable".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addTyped(name, attrs, TurntablePosition.class);

                } else if ("transfer-table".equals(name)) {
                    stateStack.add(ParseState.ACCESSORY);
                    addTyped(name, attrs, TransferTable.class);

                } else if ("time".equals(name)) {
                    stateStack.add(ParseState.TIME);
                    SpeedClock clock = getContext().getTimeSettings().getCondition();
                    TimeOfDay time = TimeOfDay.UNSET;
                    if (!AttributeReader.readBoolean(name, attrs, "current", false)) {
                        String timeText = AttributeReader.readString(name, attrs, "value", "");
                        Weekday day = AttributeReader.readEnum(name, attrs, "day", Weekday.MONDAY);
                        int daySeconds = TimeFormat.parseTime(timeText);
                        time = TimeOfDay.of(day, daySeconds);
                    }
                    list.add(new TimeStep(clock, time, signedDelay()));
                    resetDelay();

                } else if ("system".equals(name)) {
                    stateStack.add(ParseState.SYSTEM);
                    BeepKind action = readBeepKind(name, attrs);
                    list.add(new SystemStep(getContext(), action, signedDelay()));
                    resetDelay();

                } else if ("command".equals(name)) {
                    stateStack.add(ParseState.COMMAND);

                } else if (name.endsWith(SUFFIX_FUNCTION)) {
                    stateStack.add(ParseState.FUNCTION);
                    pendingFunction = readFunction(name, attrs);

                } else if (name.endsWith(SUFFIX_BLOCK)) {
                    stateStack.add(ParseState.BLOCK);
                    blockName = AttributeReader.readString(name, attrs, "name", "");
                    blockSide = readSide(name, attrs);
                    blockPosition = AttributeReader.readEnum(name, attrs, "position", WaitPosition.DEFAULT);
                    blockControl = AttributeReader.readEnum(name, attrs, "control", ControlType2.AUTOMATIC);
                    // Route-prefixed block elements get state NONE and skip "occupied". Other
                    // block elements become OCCUPIED or NORMAL from that attribute.
                    if (name.startsWith(SUFFIX_ROUTE)) {
                        blockState = BlockState2.NONE;
                    } else {
                        blockState = AttributeReader.readBoolean(name, attrs, "occupied", false)
                                ? BlockState2.OCCUPIED
                                : BlockState2.NORMAL;
                    }
                    // The default for "direction-change" depends on the block state just chosen.
                    // The attribute, when present, overrides it.
                    RouteMode direction;
                    if (blockState.isOccupiedOrNormal()) {
                        direction = RouteMode.ALLOWED;
                    } else {
                        direction = RouteMode.FORBIDDEN;
                    }
                    blockDirection = AttributeReader.readEnum(name, attrs, "direction-change", direction);

                } else if (name.endsWith("station")) {
                    stateStack.add(ParseState.STATION);
                    stationName = AttributeReader.readString(name, attrs, "name", "");
                    blockControl = AttributeReader.readEnum(name, attrs, "control", ControlType2.AUTOMATIC);

                } else if (name.endsWith(SUFFIX_SHUNT)) {
                    stateStack.add(ParseState.SHUNT);
                    pendingShunt = readEventValue(name, attrs);

                } else if (name.endsWith("speed")) {
                    stateStack.add(ParseState.SPEED);
                    // "value" is required here, so a speed element without it fails while being
                    // read.
                    pendingSpeed = LaneSpeed.of(AttributeReader.readRequiredFloat(name, attrs, "value"));

                } else if (name.endsWith("actual")) {
                    stateStack.add(ParseState.ACTUAL);

                } else if (name.endsWith("active")) {
                    stateStack.add(ParseState.ACTIVE);
                    pendingActive = BooleanState.of(AttributeReader.readBoolean(name, attrs, "value", false));

                } else if (name.endsWith(SUFFIX_TYPE)) {
                    stateStack.add(ParseState.TYPE);
                    // Read without a default, so typeName is null when "name" is absent.
                    typeName = attrs.getValue("name");

                } else if (name.endsWith(SUFFIX_ROUTE)) {
                    stateStack.add(ParseState.ROUTE);
                    // routeName may be null; endChild treats null as "no route" and builds a
                    // change entry with a null route.
                    routeName = attrs.getValue("name");
                    routeAction = readRouteAction(name, attrs);

                } else if (name.endsWith(SUFFIX_INFO)) {
                    stateStack.add(ParseState.INFO);
                    // A missing description yields an info message built from the empty string.
                    String info = AttributeReader.readString(name, attrs, "description", "");
                    pendingInfo = StatusMessage.newInfo(info);

                } else if (name.endsWith(SUFFIX_PERMISSION)) {
                    stateStack.add(ParseState.PERMISSION);
                    pendingPermission = readPermission(name, attrs);

                } else if (name.endsWith("stop")) {
                    stateStack.add(ParseState.STOP);
                } else {
                    unexpectedChild(name);
                }
            }

            // Function and shunt elements take one vehicle child. Its tag is not stored, because
            // the outer element's prefix picks the kind.
            case FUNCTION, SHUNT -> {
                if ("train".equals(name) || "locomotive".equals(name) || "wagon".equals(name) || "car".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case SPEED -> {
                if ("lane".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case ACTUAL -> {
                if ("block".equals(name) || "lane".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case ACTIVE -> {
                if ("block".equals(name) || "lane".equals(name) || "action".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            // A "train-type" child sets typeName, which the ROUTE end case turns into a type
            // change before any route change.
            case ROUTE -> {
                if ("train-type".equals(name)) {
                    stateStack.add(ParseState.TRAIN_TYPE);
                    typeName = AttributeReader.readName(name, attrs);
                } else if ("train".equals(name) || "car".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case INFO -> {
                if ("train".equals(name) || "car".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case TYPE -> {
                if ("train".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case BLOCK, STATION -> {
                if ("train".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }

            }

            // A train or car child names the subject. A block or lane child instead names the
            // protected section in blockName and uses the GROUP state, which the default end case
            // pops.
            case PERMISSION -> {
                if ("train".equals(name) || "car".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else if ("block".equals(name) || "lane".equals(name)) {
                    stateStack.add(ParseState.GROUP);
                    blockName = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            case STOP -> {
                if ("action".equals(name)) {
                    stateStack.add(ParseState.ITEM);
                    itemRef = AttributeReader.readName(name, attrs);
                } else {
                    unexpectedChild(name);
                }
            }

            default -> unexpectedChild(name);
        }
    }

    /**
     * Nested children that pushed ITEM, GROUP or TRAIN_TYPE are popped by the default case. The
     * outer element's own end event then lands on its state here, with name being that outer
     * element's tag.
     */
    @Override
    public void endChild(String name, CharSequence text) {
        switch (currentState()) {
            case NONE -> {
                // Text at the top level is reported and nothing is popped.
                unexpectedText(name);
            }

            // The outer element's prefix picks the vehicle kind, and any other prefix is treated
            // as a train. The stack is popped even when no binding is pending.
            case FUNCTION -> {
                if (pendingFunction != null) {
                    if (name.startsWith("locomotive")) {
                        DecoderLocomotive train = findLocomotive2(itemRef);
                        list.add(new LocomotiveFunction(train, pendingFunction, signedDelay()));

                    } else if (name.startsWith("wagon")) {
                        TrainVehicle wagon = findSignalBox(itemRef);
                        list.add(new WagonFunction(wagon, pendingFunction, signedDelay()));

                    } else if (name.startsWith("car")) {
                        ControlledVehicle car = findBlockSection(itemRef);
                        list.add(new CarFunctionAction(car, pendingFunction, signedDelay()));

                    } else {
                        Train2 train = findTrain2(itemRef);
                        list.add(new TrainFunction(train, pendingFunction, signedDelay()));
                    }
                    itemRef = "";
                    pendingFunction = null;
                    resetDelay();
                }
                stateStack.removeLast();
            }

            // Works like the function case but uses the shunt value read at start. A tag with no
            // vehicle prefix becomes a train shunt entry.
            case SHUNT -> {
                if (pendingShunt != null) {
                    if (name.startsWith("locomotive")) {
                        DecoderLocomotive train = findLocomotive2(itemRef);
                        list.add(new LocomotiveShunt(train, pendingShunt, signedDelay()));

                    } else if (name.startsWith("wagon")) {
                        TrainVehicle wagon = findSignalBox(itemRef);
                        list.add(new WagonShunt(wagon, pendingShunt, signedDelay()));

                    } else if (name.startsWith("car")) {
                        ControlledVehicle car = findBlockSection(itemRef);
                        list.add(new CarShunt(car, pendingShunt, signedDelay()));

                    } else {
                        Train2 train = findTrain2(itemRef);
                        list.add(new TrainShuntRoute(train, pendingShunt, signedDelay()));
                    }
                    itemRef = "";
                    pendingShunt = null;
                    resetDelay();
                }
                stateStack.removeLast();
            }

            case SPEED -> {
                // Only a "lane" prefix yields an entry. Any other prefix still drops the pending
                // speed and clears the delay without adding anything.
                if (pendingSpeed != null) {
                    if (name.startsWith("lane")) {
                        Turnout lane = findLocomotive(itemRef);
                        list.add(new LaneSpeedAction(lane, pendingSpeed, signedDelay()));
                    }
                    itemRef = "";
                    pendingSpeed = null;
                    resetDelay();
                }
                stateStack.removeLast();
            }

            // Tags with neither prefix add nothing but still clear the name and the delay.
            case ACTUAL -> {
                if (name.startsWith("block")) {
                    // block section
                    Block2 branch = findBlock2(itemRef);
                    list.add(new OccupiedBlock3(branch, signedDelay()));

                } else if (name.startsWith("lane")) {
                    Turnout lane = findLocomotive(itemRef);
                    list.add(new CarLaneRef(lane, signedDelay()));
                }
                itemRef = "";
                resetDelay();
                stateStack.removeLast();
            }

            case ACTIVE -> {
                if (pendingActive != null) {
                    if (name.startsWith("block")) {
                        Block2 branch = findBlock2(itemRef);
                        list.add(new ActiveBlock(branch, pendingActive, signedDelay()));

                    } else if (name.startsWith("lane")) {
                        Turnout lane = findLocomotive(itemRef);
                        list.add(new ActiveLaneRef(lane, pendingActive, signedDelay()));

                    } else if (name.startsWith("action")) {
                        // An empty name skips the lookup and adds no entry, while the pending
                        // state and the delay are still cleared below.
                        if (itemCache != null && !itemRef.isEmpty()) {
                            ActionElement action = (ActionElement) itemCache.lookup(itemRef);
                            int delay = signedDelay();
                            list.add(new ActiveAction(action, pendingActive, delay));
                        }
                    }
                    itemRef = "";
                    pendingActive = null;
                    resetDelay();
                }
                stateStack.removeLast();
            }

            // With an active route action, one element can expand into several entries. Only the
            // first carries the accumulated delay and later ones get 0, so they follow it at once.
            case ROUTE -> {
                if (routeAction.isActive()) {
                    // For a car, a named route is applied before the route selection. For example,
                    // delay 300 with a route name gives CarChangeRoute at 300 and CarRouteSelect
                    // at 0.
                    if (name.startsWith("car")) {
                        ControlledVehicle car = findBlockSection(itemRef);
                        int delay = signedDelay();
                        if (routeName != null) {
                            CarRoute route = findRoute(routeName);
                            list.add(new CarChangeRoute(car, route, delay));
                            routeName = null;
                            delay = 0;
                        }
                        list.add(new CarRouteSelect(car, routeAction, delay));

                    } else {
                        Train2 train = findTrain2(itemRef);
                        int delay = signedDelay();
                        // Giving a type clears the route with a null route change unless a route
                        // name was also given. In that case the named route is applied below.
                        if (typeName != null) {
                            TrainType2 type = findLocoDecoder(typeName);
                            if (type != null) {
                                list.add(new ChangeTrainType(train, type, delay));
                                delay = 0;
                            }
                            typeName = null;
                            if (routeName == null) {
                                list.add(new TrainChangeRoute(train, null, delay));
                                delay = 0;
                            }
                        }
                        // A route name that finds no train leaves the delay on the following
                        // TrainRouteAction. Example: delay 300 with a type and a route that are
                        // both found gives ChangeTrainType at 300, TrainChangeRoute at 0 and
                        // TrainRouteAction at 0.
                        if (routeName != null) {
                            Train route = findTrainByName(routeName);
                            if (route != null) {
                                list.add(new TrainChangeRoute(train, route, delay));
                                routeName = "";
                                delay = 0;
                            }
                        }
                        list.add(new TrainRouteAction(train, routeAction, delay));
                    }
                    routeAction = RouteState.NONE;
                } else {
                    if (name.startsWith("car")) {
                        ControlledVehicle car = findBlockSection(itemRef);
                        CarRoute route = routeName == null ? null : findRoute(routeName);
                        list.add(new CarChangeRoute(car, route, signedDelay()));
                    } else {
                        Train2 train = findTrain2(itemRef);
                        Train route = routeName == null ? null : findTrainByName(routeName);
                        list.add(new TrainChangeRoute(train, route, signedDelay()));
                    }
                    routeName = null;
                }
                itemRef = "";
                resetDelay();
                stateStack.removeLast();
            }

            // An info element without a vehicle child targets null, and the message falls back to
            // StatusMessage.EMPTY for the next use.
            case INFO -> {
                if (name.startsWith("car")) {
                    ControlledVehicle car = itemRef.isEmpty() ? null : findBlockSection(itemRef);
                    list.add(new CarInfoAction(car, pendingInfo, signedDelay()));
                } else {
                    Train2 train = itemRef.isEmpty() ? null : findTrain2(itemRef);
                    list.add(new TrainInfo(train, pendingInfo, signedDelay()));
                }
                pendingInfo = StatusMessage.EMPTY;
                itemRef = "";
                resetDelay();
                stateStack.removeLast();
            }

            // A missing type name builds a change entry with a null type.
            case TYPE -> {
                Train2 train = findTrain2(itemRef);
                TrainType2 type = typeName == null ? null : findLocoDecoder(typeName);
                list.add(new ChangeTrainType(train, type, signedDelay()));
                typeName = null;
                itemRef = "";
                resetDelay();
                stateStack.removeLast();
            }

            case BLOCK -> {
                // Only a specific side builds an entry. Direction.valueOf needs a Direction
                // constant with the same name as the side. Otherwise nothing is added and the
                // accumulated delay is kept for the next entry.
                if (blockSide.isSpecific()) {
                    Train2 train = findTrain2(itemRef);
                    Block2 branch = findBlock2(blockName);
                    list.add(TrainAction.create(train, branch, Direction.valueOf(blockSide.name()), blockPosition, blockControl, blockDirection, blockState, signedDelay()));
                    itemRef = "";
                    blockName = "";
                    blockSide = TrackSide.NONE;
                    resetDelay();
                }
                stateStack.removeLast();
            }

            // Both lookups run for every station element, but only a "route"-prefixed tag adds an
            // entry. The delay is cleared either way.
            case STATION -> {
                Train2 train = findTrain2(itemRef);
                StationData platform = findPlatform(stationName);
                if (name.startsWith("route")) {
                    list.add(new StationRouteTrain(train, platform, blockControl, signedDelay()));
                }
                itemRef = "";
                stationName = "";
                resetDelay();
                stateStack.removeLast();
            }

            case PERMISSION -> {
                if (pendingPermission != null) {
                    // A car permission names a lane through blockName, while a train permission
                    // names a block. Other prefixes look up the block but add nothing, and still
                    // clear the pending fields.
                    if (name.startsWith("car")) {
                        ControlledVehicle car = findBlockSection(itemRef);
                        Turnout route = findLocomotive(blockName);
                        list.add(new CarPermissionAction(car, route, pendingPermission, signedDelay()));
                    } else {
                        Block2 protectedBranch = findBlock2(blockName);
                        if (name.startsWith("train")) {
                            Train2 train = findTrain2(itemRef);
                            list.add(new TrainPermission(train, protectedBranch, pendingPermission, signedDelay()));
                        }
                    }
                    itemRef = "";
                    blockName = "";
                    pendingPermission = null;
                    resetDelay();
                }
                stateStack.removeLast();
            }

            // A name that finds no action adds nothing, though the delay is still cleared.
            case STOP -> {
                if (name.startsWith("action")) {
                    ActionElement action = (ActionElement) itemCache.lookup(itemRef);
                    if (action != null) {
                        list.add(new StopAction(action, signedDelay()));
                    }
                }
                resetDelay();
                itemRef = "";
                stateStack.removeLast();
            }

            // The element's collected text becomes the command line of the entry.
            case COMMAND -> {
                String command = AttributeReader.toText(name, text);
                list.add(new CommandLineAction(command, signedDelay()));
                resetDelay();
                stateStack.removeLast();
            }

            // Leaf states such as ITEM, GROUP, DELAY, ACCESSORY, TIME and SYSTEM only need their
            // stack entry removed.
            default -> {
                stateStack.removeLast();
            }
        }
    }

    /**
     * Reads a float time in the unit that readUnit resolves, with milliseconds as the
     * default, and converts it to whole milliseconds with rounding. For example, 1.5 seconds gives
     * 1500. A missing attribute gives 0.
     */
    private static int readMillis(String tag, Attributes attrs, String name) {
        return Math.round(readUnit(tag, attrs, TimeScale.MS).convert(TimeScale.MS, AttributeReader.readFloat(tag, attrs, name, 0.0F)));
    }

    /**
     * A missing "action" attribute gives RouteState.NONE.
     */
    private static RouteState readRouteAction(String tag, Attributes attrs) {
        return AttributeReader.readEnum(tag, attrs, "action", RouteState.NONE);
    }

    /**
     * Both required readers throw when "action" is absent.
     */
    private static Permission readPermission(String tag, Attributes attrs) {
        return AttributeReader.readRequiredEnum(Permission.class, tag, attrs, "action");
    }

    private static BeepKind readBeepKind(String tag, Attributes attrs) {
        return AttributeReader.readRequiredEnum(BeepKind.class, tag, attrs, "action");
    }

    /**
     * Without a "side" attribute the side is BOTH.
     */
    private static TrackSide readSide(String tag, Attributes attrs) {
        return AttributeReader.readEnum(tag, attrs, "side", TrackSide.BOTH);
    }

    /**
     * The tag prefix picks a catalog for car, wagon or locomotive. Any other tag, such as a bare
     * "function" or one with a train prefix, uses the locomotive catalog.
     */
    private static FunctionCatalog catalogFor(String tag) {
        if (tag.startsWith("car")) {
            return FunctionCatalog.forKind(VehicleType2.CAR);
        } else if (tag.startsWith("wagon")) {
            return FunctionCatalog.forKind(VehicleType2.WAGON);
        } else if (tag.startsWith("locomotive")) {
            return FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE);
        }
        return FunctionCatalog.locomotiveCatalog();
    }

    /**
     * The id is normalised before the catalog lookup, and an id not in the catalog raises an
     * invalid-value error. "duration" defaults to the function's own delay ticks. Only the bare
     * "function" tag adds its "delay" attribute to the accumulated delay.
     */
    private ChannelBinding readFunction(String tag, Attributes attrs) {
        try {
            String functionId = FunctionCatalog.normalizeKey(AttributeReader.readRequiredString(tag, attrs, "id"));
            FunctionCatalog catalog = catalogFor(tag);
            Channel function = catalog.find(functionId);
            if (function == null) {
                throw XmlErrors.invalidValue(tag, "id", functionId);
            }
            Kind kind = AttributeReader.readRequiredEnum(Kind.class, tag, attrs, "state");
            int duration = AttributeReader.readInt(tag, attrs, "duration", function.getDelayTicks());
            if (SUFFIX_FUNCTION.equals(tag)) {
                delayTicks += readMillis(tag, attrs, "delay");
            }
            return ChannelBinding.of(function, kind, duration);
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * At each call site T is inferred as a RuntimeException type, so a checked exception escapes
     * without a throws clause. The cast is erased at run time, so the original object is thrown.
     * The RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * A missing "value" becomes Float.NaN, which keeps "not given" apart from 0.
     */
    private static EventValue readEventValue(String tag, Attributes attrs) {
        EventType2 action = AttributeReader.readRequiredEnum(EventType2.class, tag, attrs, "action");
        return EventValue.of(action, AttributeReader.readFloat(tag, attrs, "value", Float.NaN));
    }

    /**
     * An unknown element name raises an invalid-value error on "name". On success the entry takes
     * the pending delay, which is then cleared.
     */
    public void addAccessory(String tag, Attributes attrs) {
        try {
            String name = AttributeReader.readName(tag, attrs);
            TrackElement found = findTrackElement(name);
            if (found == null) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            list.add(new AccessoryToggle(found, signedDelay()));
            resetDelay();
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * The element's state class must be the given type or a subtype of it. For example, a "relay"
     * tag pointing at an element with another state class raises an invalid-value error on "name".
     */
    public void addTyped(String tag, Attributes attrs, Class type) {
        try {
            String name = AttributeReader.readName(tag, attrs);
            TrackElement found = findTrackElement(name);
            if (found == null) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            Class elemType = found.getStateClass();
            if (!type.isAssignableFrom(elemType)) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            State state = parseAccessoryStateFor(elemType, tag, attrs);
            list.add(new RouteAction(found, state, signedDelay()));
            resetDelay();
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * The name must point to an AspectElement; anything else, including an unknown name, raises an
     * invalid-value error.
     */
    public void addAspect(String tag, Attributes attrs) {
        try {
            String name = AttributeReader.readName(tag, attrs);
            TrackElement found = findTrackElement(name);
            if (!(found instanceof AspectElement aspect)) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            Block state = parseBlockState(tag, attrs);
            // A conditional aspect needs an operator other than NONE. Without one, no entry
            // is added, but the delay is still cleared.
            if (state.isConditional()) {
                Operator op = AttributeReader.readEnum(tag, attrs, "operator", Operator.NONE);
                if (op.isSet()) {
                    int param = AttributeReader.readRequiredInt(tag, attrs, "value");
                    ChannelAddress address = new ChannelAddress(op, param);
                    list.add(new AspectChange(aspect, address, signedDelay()));
                }
            } else {
                list.add(new RouteAction(aspect, state, signedDelay()));
            }
            resetDelay();
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * The name must point to a Locomotive3 element. A state that parses to null or to a none value
     * becomes a hold entry using "hold", which defaults to false.
     */
    public void addSignal(String tag, Attributes attrs) {
        try {
            String name = AttributeReader.readName(tag, attrs);
            TrackElement found = findTrackElement(name);
            if (!(found instanceof Locomotive3 signal)) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            State state = parseAccessoryStateFor(signal.getStateClass(), tag, attrs);
            if (state == null || state.isNone()) {
                boolean hold = AttributeReader.readBoolean(tag, attrs, "hold", false);
                list.add(new HoldSignal(signal, hold, signedDelay()));
            } else {
                list.add(new RouteAction(signal, state, signedDelay()));
            }
            resetDelay();
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * Without "duration" the mode is applied as a plain state entry. With it, a Cell entry carries
     * the mode together with the duration.
     */
    public void addDecoupler(String tag, Attributes attrs) {
        try {
            String name = AttributeReader.readName(tag, attrs);
            TrackElement found = findTrackElement(name);
            if (!(found instanceof DecouplerFeedbacks decoupler)) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            DecouplerOutput action = parseDecouplerMode(tag, attrs);
            float duration = AttributeReader.readFloat(tag, attrs, "duration", Float.NaN);
            TrackAccessory timed;
            if (Float.isNaN(duration)) {
                timed = new RouteAction(found, action, signedDelay());
            } else {
                DecouplerTiming timing = new DecouplerTiming(action, duration);
                timed = new Cell(decoupler, timing, signedDelay());
            }
            list.add(timed);
            resetDelay();
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * Like addDecoupler: a missing "duration" gives a plain color state entry, while a given one
     * wraps the color and duration in LightIntensity.
     */
    public void addLight(String tag, Attributes attrs) {
        try {
            String name = AttributeReader.readName(tag, attrs);
            TrackElement found = findTrackElement(name);
            if (!(found instanceof LightAccessory signal)) {
                throw XmlErrors.invalidValue(tag, "name", name);
            }
            LightColor color = parseLightColor(tag, attrs);
            float duration = AttributeReader.readFloat(tag, attrs, "duration", Float.NaN);
            TrackAccessory timed;
            if (Float.isNaN(duration)) {
                timed = new RouteAction(found, color, signedDelay());
            } else {
                LightIntensity intensity = new LightIntensity(color, duration);
                timed = new LightAction(signal, intensity, signedDelay());
            }
            list.add(timed);
            resetDelay();
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * Static, so it does not touch the delay. startChild passes its result into a
     * TrackRouteStateAction.
     */
    public static TrackRouteState readTrackRouteState(
        String tag,
        Attributes attrs
    ) {
        try {
            String stateText = attrs.getValue("state");
            // A missing "state" raises a missing-attribute error instead of falling back to a
            // default.
            if (stateText == null) {
                throw XmlErrors.missingAttribute(tag, "state");
            }
            // "...active" values: "in..." means off, anything else reserved
            if (stateText.endsWith("active")) {
                return stateText.startsWith("in") ? TrackRouteState.OFF : TrackRouteState.RESERVED;
            }
            // Other values must name a TrackRouteState constant, or parseEnumValue reports them.
            return (TrackRouteState) AttributeReader.parseEnumValue(TrackRouteState.class, tag, "state", stateText);
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    /**
     * Built from a copy of the list through toList. The list itself stays filled, so repeated
     * calls before reset return the same entries.
     */
    public ActionItems createCommandList() {
        return ActionItems.of(list.toList());
    }

    public ActionItems buildResult() {
        return createCommandList();
    }

    @Override
    public Object getResult() {
        return buildResult();
    }
}
