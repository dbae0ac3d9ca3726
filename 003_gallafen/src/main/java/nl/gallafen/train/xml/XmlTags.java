/*
 * Holds the element and attribute names of the configuration XML as string constants, so writers
 * and handlers compare and emit the same spellings. Values are lowercase, with hyphens joining
 * multi-word names. Constants are grouped by topic, often as a plural name next to its singular.
 * Several constants share one value.
 */
package nl.gallafen.train.xml;

public class XmlTags {
    /**
     * Private, so the class cannot be instantiated from outside; every member is a static
     * constant.
     */
    private XmlTags() {
    }


    /**
     * 'train-control' shares the word 'control' with CONTROL, CONTROL_ITEMS and CONTROL_STATE, but
     * it is a distinct string from each of them.
     */
    public static final String TRAIN_CONTROL = "train-control";


    /**
     * Names shared by many elements; MappingHandler takes DESCRIPTION as a child tag and stores
     * that child's text as its description.
     */
    public static final String DESCRIPTION = "description";
    public static final String LENGTH = "length";
    public static final String SLOPE = "slope";
    public static final String WEIGHT = "weight";


    /**
     * The settings name, with the scale and gauge names kept beside it.
     */
    public static final String SETTINGS = "settings";
    public static final String SCALE = "scale";
    public static final String GAUGE = "gauge";


    /**
     * TYPE has the same value as TYPE_ALT, so code that compares with equals() matches either
     * constant against a 'type' tag.
     */
    public static final String CONTROL = "control";
    public static final String TYPE = "type";


    public static final String CONTROL_ITEMS = "control-items";
    public static final String CONTROL_STATE = "control-state";

    /**
     * A container name and its singular, following the plural-then-singular pattern used
     * throughout.
     */
    public static final String INTERFACES = "interfaces";
    public static final String INTERFACE = "interface";

    /**
     * Five plain transport names, with no prefix or hyphen.
     */
    public static final String SERIAL = "serial";
    public static final String SOCKET = "socket";
    public static final String DATAGRAM = "datagram";
    public static final String MULTICAST = "multicast";
    public static final String FILE = "file";

    public static final String BOOSTERS = "boosters";
    public static final String BOOSTER = "booster";

    /**
     * Locomotive and wagon names, each given as a plural and singular pair.
     */
    public static final String LOCOMOTIVES = "locomotives";
    public static final String LOCOMOTIVE = "locomotive";
    public static final String WAGONS = "wagons";
    public static final String WAGON = "wagon";

    public static final String ACCESSORIES = "accessories";
    public static final String ACCESSORY = "accessory";
    public static final String ASPECT = "aspect";
    public static final String SIGNAL = "signal";
    public static final String TURNOUT = "turnout";
    public static final String DECOUPLER = "decoupler";
    public static final String DECOUPLERS = "decouplers";
    public static final String RELAY = "relay";
    public static final String LIGHT = "light";
    public static final String SOUND = "sound";
    public static final String CROSSING = "crossing";
    public static final String TURNTABLE = "turntable";
    public static final String TRANSFER_TABLE = "transfer-table";
    public static final String SHIFT_TABLE = "shift-table";
    /**
     * 'address' is the same spelling AddressListHandler reads as a literal attribute; there, a
     * value of 0 adds nothing to its list.
     */
    public static final String ADDRESS = "address";
    public static final String DEVICE = "device";


    /**
     * PermissionHandler answers to PERMISSIONS as its element name and accepts only BLOCK
     * children, so that handler does not match the singular PERMISSION.
     */
    public static final String CONNECTIONS = "connections";
    public static final String CONNECTION = "connection";
    public static final String PERMISSIONS = "permissions";
    public static final String PERMISSION = "permission";

    /**
     * Sensor and feedback names, with EVENT in the same group.
     */
    public static final String SENSORS = "sensors";
    public static final String FEEDBACKS = "feedbacks";
    public static final String FEEDBACK = "feedback";
    public static final String EVENT = "event";

    /**
     * TRACK is 'track', the same value as TRACK_ALT among the item names, so the two compare
     * equal.
     */
    public static final String BUS = "bus";
    public static final String CLOCK = "clock";
    public static final String TRACK = "track";
    public static final String ACTIVATE = "activate";
    public static final String RELEASE = "release";

    /**
     * TRAIN_TYPES shares its 'train-types' value with TRAIN_TYPES_2.
     */
    public static final String TRAIN_TYPES = "train-types";
    public static final String TRAIN_TYPE = "train-type";

    public static final String TRAINS = "trains";
    public static final String TRAIN = "train";
    /**
     * Same 'type' value as TYPE, so the two are interchangeable in comparisons.
     */
    public static final String TYPE_ALT = "type";

    public static final String STATIONS = "stations";
    public static final String STATION = "station";

    /**
     * The route names for trains and for cars follow the same three-part pattern: a plural for
     * routes, a singular route and an info name.
     */
    public static final String ROUTES = "routes";
    public static final String ROUTE = "route";
    public static final String INFO = "info";
    public static final String TRAIN_ROUTES = "train-routes";
    public static final String TRAIN_ROUTE = "train-route";
    public static final String TRAIN_INFO = "train-info";
    public static final String CAR_ROUTES = "car-routes";
    public static final String CAR_ROUTE = "car-route";
    public static final String CAR_INFO = "car-info";

    /**
     * Action names, with memory and connect grouped alongside.
     */
    public static final String ACTIONS = "actions";
	public static final String ACTION = "action";
	public static final String MEMORY = "memory";
    public static final String CONNECT = "connect";

	public static final String CARS = "cars";
    public static final String CAR = "car";


    public static final String DECODER = "decoder";

    /**
     * Every speed name starts with 'speed'. SPEEDS alone adds a trailing 's' instead of a
     * hyphenated word.
     */
    public static final String SPEED = "speed";
    public static final String SPEED_LIMIT = "speed-limit";
    public static final String SPEED_CONTROL = "speed-control";
    public static final String SPEED_INFO = "speed-info";
    public static final String SPEEDS = "speeds";
    public static final String OPTIONS = "options";
    public static final String OPTION = "option";
    public static final String FUNCTIONS = "functions";
    public static final String FUNCTION = "function";
    public static final String LIMITS = "limits";
    public static final String LIMIT = "limit";
    /**
     * 'active' matches the attribute MappingHandler reads as a literal, where a missing value
     * counts as true.
     */
    public static final String ACTIVE = "active";
    public static final String ACTUAL = "actual";
    public static final String STATE = "state";


    public static final String NODES = "nodes";
	public static final String NODE = "node";


    /**
     * General names used by several elements, from label through side.
     */
    public static final String LABEL = "label";
    public static final String IMAGE = "image";
    public static final String COMMENT = "comment";
    public static final String ID = "id";
    public static final String CALIBRATE = "calibrate";
    public static final String PREV = "prev";
    public static final String NEXT = "next";
    public static final String STOP = "stop";
    public static final String BRAKE = "brake";
    public static final String ENTRY = "entry";
    public static final String EXTRA = "extra";
    public static final String EXTRA_FEEDBACK = "extra-feedback";
    public static final String STOP_FEEDBACK = "stop-feedback";
    public static final String BRAKE_FEEDBACK = "brake-feedback";
    public static final String ENTRY_FEEDBACK = "entry-feedback";
    /**
     * 'side' is the attribute spelling PermissionHandler reads as a literal for each block,
     * falling back to Direction.BOTH.
     */
    public static final String SIDE = "side";

    /**
     * BLOCKS, BLOCKS_2 and BLOCKS_3 all hold 'blocks'. BLOCK is the child tag PermissionHandler
     * accepts, and its required name selects a block.
     */
    public static final String BLOCKS = "blocks";
    public static final String BLOCK = "block";
    public static final String SIDE_BLOCK = "side-block";
    public static final String PREV_BLOCK = "prev-block";
    public static final String NEXT_BLOCK = "next-block";

    /**
     * Signal variant names, with BLINK grouped among them.
     */
    public static final String WARNING = "warning";
    public static final String WARNING_SIGNAL = "warning-signal";
    public static final String SHUNT = "shunt";
    public static final String SHUNT_SIGNAL = "shunt-signal";
    public static final String SIDE_WARNING = "side-warning";
    public static final String SIDE_WARNING_SIGNAL = "side-warning-signal";
    public static final String BLINK = "blink";

    /**
     * LANES holds the same 'lanes' value as LANES_2 further down.
     */
    public static final String LANES = "lanes";
    public static final String LANE = "lane";
    public static final String SIDE_LANE = "side-lane";
    public static final String PREV_LANE = "prev-lane";
    public static final String NEXT_LANE = "next-lane";
    public static final String TRAFFIC_LIGHT = "traffic-light";
    public static final String INTERSECTIONS = "intersections";
    public static final String INTERSECTION = "intersection";

    public static final String ITEMS = "items";

    public static final String HEAD_ITEMS = "head-items";
    public static final String COMPOSITION = "composition";

    /**
     * Switchboard names, together with GRID.
     */
    public static final String SWITCHBOARDS = "switchboards";
    public static final String SWITCHBOARD = "switchboard";
    public static final String GRID = "grid";

    /**
     * Short item names; straight, curve, direction, buffer and link each reappear below with an
     * '-item' suffix.
     */
    public static final String ITEM = "item";
    public static final String STRAIGHT = "straight";
    public static final String CURVE = "curve";
    public static final String DIRECTION = "direction";
    public static final String BUFFER = "buffer";
    public static final String LINK = "link";
    public static final String COMBI = "combi";
    public static final String OTHER = "other";
    public static final String TRACK_ALT = "track";
    public static final String ROAD = "road";

    /**
     * Each name here is a base word plus '-item', so 'curve' becomes 'curve-item'.
     */
    public static final String STRAIGHT_ITEM = "straight-item";
    public static final String CURVE_ITEM = "curve-item";
    public static final String DIRECTION_ITEM = "direction-item";
    public static final String SPEED_ITEM = "speed-item";
    public static final String ROUTE_ITEM = "route-item";
    public static final String BUFFER_ITEM = "buffer-item";
    public static final String LINK_ITEM = "link-item";

    /**
     * Item names for blocks, lanes and accessories, built with the same '-item' suffix.
     */
    public static final String BLOCK_ITEM = "block-item";
    public static final String LANE_ITEM = "lane-item";
    public static final String ASPECT_ITEM = "aspect-item";
    public static final String TURNOUT_ITEM = "turnout-item";
    public static final String SIGNAL_ITEM = "signal-item";
    public static final String COMBI_SIGNAL_ITEM = "combi-signal-item";
    public static final String DECOUPLER_ITEM = "decoupler-item";
    public static final String RELAY_ITEM = "relay-item";
    public static final String LIGHT_ITEM = "light-item";
    public static final String SOUND_ITEM = "sound-item";
    public static final String CROSSING_ITEM = "crossing-item";
    public static final String TURNTABLE_ITEM = "turntable-item";
    public static final String TRANSFER_TABLE_ITEM = "transfer-table-item";
    public static final String SHIFT_TABLE_ITEM = "shift-table-item";
    public static final String FEEDBACK_ITEM = "feedback-item";
    public static final String CURVED_FEEDBACK_ITEM = "curved-feedback-item";
    public static final String TRACK_ITEM = "track-item";
    public static final String BOOSTER_ITEM = "booster-item";
    public static final String ACTION_ITEM = "action-item";
    public static final String CLOCK_ITEM = "clock-item";
    public static final String TEXT_ITEM = "text-item";
    /**
     * COLOR, FONT and ALIGN are the tag names XmlStyles writes; TEXT sits among the item names
     * without the suffix.
     */
    public static final String TEXT = "text";
    public static final String COLOR = "color";
    public static final String FONT = "font";
    public static final String ALIGN = "align";
    public static final String PLATFORM_ITEM = "platform-item";
    public static final String STATION_ITEM = "station-item";
    public static final String INTERSECTION_ITEM = "intersection-item";
    public static final String BUILDING_ITEM = "building-item";
    public static final String IMAGE_ITEM = "image-item";
    public static final String PATH = "path";

    /**
     * MAPPING is MappingHandler's element name. OUTPUT serves that handler twice: as an attribute
     * holding a single output number, and as a child tag whose text adds one more output.
     */
    public static final String STATE_MAPPINGS = "state-mappings";
    public static final String MAPPING = "mapping";
    public static final String OUTPUT = "output";
    public static final String KEY_MAPPINGS = "key-mappings";
    public static final String KEY = "key";


    public static final String REPEAT = "repeat";


    public static final String RESERVATION = "reservation";


    /**
     * Alternate constants whose values repeat earlier names: BLOCKS_2 and BLOCKS_3 equal BLOCKS,
     * TRAIN_TYPES_2 equals TRAIN_TYPES, and LANES_2 equals LANES.
     */
    public static final String BLOCKS_2 = "blocks";
    public static final String BLOCKS_3 = "blocks";
    public static final String TRAIN_TYPES_2 = "train-types";
    public static final String LANES_2 = "lanes";
    /**
     * Further names from platform to channel, each with a value distinct from every other
     * constant.
     */
    public static final String PLATFORM = "platform";
    public static final String FREE = "free";
    public static final String OCCUPIED = "occupied";
    public static final String WAIT = "wait";
    public static final String DIRECTION_CHANGE = "direction-change";
    public static final String ENTER = "enter";
    public static final String LEAVE = "leave";
    public static final String DEPART = "depart";
    public static final String ALTERNATIVES = "alternatives";
    public static final String CHANNEL = "channel";


    /**
     * Names from s88-modules through mfx, lowercase throughout and hyphenated where they have more
     * than one word.
     */
    public static final String S88_MODULES = "s88-modules";
    public static final String MOTOR = "motor";
    public static final String KICK_START = "kick-start";
    public static final String QUEUE = "queue";
    public static final String RECEIVER = "receiver";
    public static final String TRANSMISSION = "transmission";
    public static final String HFI = "hfi";
    public static final String FLASH = "flash";
    public static final String POLARITY = "polarity";
    public static final String PROTOCOL = "protocol";
    public static final String PROTOCOLS = "protocols";
    public static final String ACCELERATION = "acceleration";
    public static final String DECELERATION = "deceleration";
    public static final String FEEDBACK_OFFSET = "feedback-offset";
    public static final String FEEDBACK_DELAY = "feedback-delay";
    public static final String STATE_LENGTH = "state-length";
    public static final String DELAY = "delay";
    public static final String OFFSET = "offset";
    public static final String MFX = "mfx";


    /**
     * Counting and timing names, including two random variants.
     */
    public static final String TOTAL = "total";
    public static final String DISTANCE = "distance";
    public static final String TIME = "time";
    public static final String RANDOM = "random";
    public static final String RANDOM_DELAY = "random-delay";


    /**
     * Position names, with ZOMBIES beside them.
     */
    public static final String POSITIONS = "positions";
    public static final String POSITION = "position";
    public static final String ZOMBIES = "zombies";


    public static final String SYNCHRONIZATION = "synchronization";
    public static final String CONFIGURATION = "configuration";

    public static final String PARAMETER = "parameter";

    /**
     * Names for exclusion, maintenance, fuel, system and command.
     */
    public static final String EXCLUDE = "exclude";
    public static final String MAINTENANCE = "maintenance";
    public static final String FUEL = "fuel";
    public static final String SYSTEM = "system";
    public static final String COMMAND = "command";


    /**
     * CONDITION, grouped with 'and' and 'or'.
     */
    public static final String CONDITION = "condition";
	public static final String AND = "and";
	public static final String OR = "or";

	public static final String OCCUPANCY = "occupancy";

	/**
	 * RELAY_MAPPINGS is a separate name from STATE_MAPPINGS and KEY_MAPPINGS above.
	 */
	public static final String RELAY_MAPPINGS = "relay-mappings";

	/**
	 * DISPLAY and its two hyphenated variants, followed by CURRENT and EXPECTED, which close the
	 * list.
	 */
	public static final String DISPLAY = "display";
	public static final String DISPLAY_CONFIG = "display-config";
	public static final String DISPLAY_ACTUAL = "display-actual";
    public static final String CURRENT = "current";
    public static final String EXPECTED = "expected";
}
