/*
 * Holds the XML element and attribute names of the layout document as string constants, and the
 * private constructor keeps the class from being instantiated. Handlers compare SAX element names
 * against these values with String.equals. For example, MotorHandler matches "speed" and
 * "kick-start" inside its element and reads the kick-start attributes through SPEED and DELAY. The
 * comparison is exact and case-sensitive, so each value must be spelled exactly as the document
 * writes it, hyphens included.
 */
package nl.gallafen.train.layout2;

/**
 * Constants specifying the XML element and attribute names used for
 * parsing the model instances.
 */
public class XmlTags
{
  /**
   * Private constructor to prevent instantiation.
   */
  private XmlTags()
  {
  }

  // tags
  public static final String TRAIN_CONTROL = "train-control";
  /**
   * Values are all lowercase, with hyphens between words. A constant's Java name, such as
   * SPEED_CONTROL, is not the text matched; the value "speed-control" is.
   */
  public static final String DESCRIPTION = "description";
  public static final String LENGTH = "length";
  public static final String SLOPE = "slope";
  public static final String SETTINGS = "settings";
  public static final String SCALE = "scale";
  public static final String GAUGE = "gauge";
  public static final String CONTROL = "control";
  public static final String TYPE = "type";
  public static final String CONTROL_ITEMS = "control-items";
  public static final String INTERFACES = "interfaces";
  public static final String INTERFACE = "interface";
  public static final String SERIAL = "serial";
  public static final String SOCKET = "socket";
  public static final String DATAGRAM = "datagram";
  public static final String MULTICAST = "multicast";
  /**
   * LocomotivesHandler passes this as its own tag to ChildParser, together with a
   * LocomotiveHandler for the inner "locomotive" elements.
   */
  public static final String LOCOMOTIVES = "locomotives";
  public static final String LOCOMOTIVE = "locomotive";
  public static final String TRACTIONS = "tractions";
  public static final String TRACTION = "traction";
  public static final String ACCESSORIES = "accessories";
  public static final String ACCESSORY = "accessory";
  public static final String SIGNAL = "signal";
  public static final String TURNOUT = "turnout";
  public static final String DECOUPLER = "decoupler";
  public static final String RELAY = "relay";
  public static final String TURNTABLE = "turntable";
  public static final String TRANSFER_TABLE = "transfer-table";
  public static final String ADDRESS = "address";
  public static final String DEVICE = "device";
  public static final String CONNECTIONS = "connections";
  public static final String CONNECTION = "connection";
  public static final String PERMISSIONS = "permissions";
  public static final String PERMISSION = "permission";
  public static final String SENSORS = "sensors";
  public static final String FEEDBACKS = "feedbacks";
  public static final String FEEDBACK = "feedback";
  public static final String EVENT = "event";
  public static final String BUS = "bus";
  public static final String TRACK = "track";
  public static final String ACTIVATE = "activate";
  public static final String RELEASE = "release";
  public static final String TRAINS = "trains";
  public static final String TRAIN = "train";
  public static final String STATIONS = "stations";
  public static final String STATION = "station";
  public static final String ROUTES = "routes";
  public static final String ROUTE = "route";
  /**
   * MemoryHandler passes this as its tag to ChildParser, with a TrackParser for the elements it
   * contains.
   */
  public static final String MEMORY = "memory";
  public static final String CONNECT = "connect";
  public static final String CARS = "cars";
  public static final String CAR = "car";
  public static final String DECODER = "decoder";
  /**
   * This one value serves twice: as the name of the speed child element inside motor, and as the
   * speed attribute name on kick-start. Changing it changes both lookups in MotorHandler.
   */
  public static final String SPEED = "speed";
  public static final String SPEED_CONTROL = "speed-control";
  public static final String SPEED_INFO = "speed-info";
  public static final String SPEEDS = "speeds";
  public static final String FUNCTIONS = "functions";
  public static final String FUNCTION = "function";
  public static final String IMAGE = "image";
  public static final String COMMENT = "comment";
  public static final String CALIBRATE = "calibrate";
  public static final String PREV = "prev";
  public static final String NEXT = "next";
  public static final String STOP = "stop";
  public static final String BRAKE = "brake";
  public static final String ENTRY = "entry";
  public static final String EXTRA = "extra";
  /**
   * The compound names add a suffix to a base name, so "extra-feedback" and "feedback" are
   * different strings and each matches only its own element.
   */
  public static final String EXTRA_FEEDBACK = "extra-feedback";
  public static final String STOP_FEEDBACK = "stop-feedback";
  public static final String BRAKE_FEEDBACK = "brake-feedback";
  public static final String ENTRY_FEEDBACK = "entry-feedback";
  /**
   * BLOCK_REFERENCES and BLOCK_LIST further down hold this same text.
   */
  public static final String BLOCKS = "blocks";
  public static final String BLOCK = "block";
  public static final String SIDE = "side";
  public static final String SIDE_BLOCK = "side-block";
  public static final String PREV_BLOCK = "prev-block";
  public static final String NEXT_BLOCK = "next-block";
  public static final String WARNING = "warning";
  public static final String WARNING_SIGNAL = "warning-signal";
  public static final String SHUNT = "shunt";
  public static final String SHUNT_SIGNAL = "shunt-signal";
  public static final String SIDE_WARNING = "side-warning";
  public static final String SIDE_WARNING_SIGNAL = "side-warning-signal";
  public static final String BLINK = "blink";
  public static final String ITEMS = "items";
  public static final String SWITCHBOARDS = "switchboards";
  public static final String SWITCHBOARD = "switchboard";
  public static final String GRID = "grid";
  public static final String ITEM = "item";
  public static final String STRAIGHT = "straight";
  public static final String CURVE = "curve";
  public static final String DIRECTION = "direction";
  public static final String BUFFER = "buffer";
  public static final String LINK = "link";
  public static final String COMBI = "combi";
  /**
   * Each item name adds "-item" to a base tag. For example, "straight" and "straight-item" never
   * match each other under equals.
   */
  public static final String STRAIGHT_ITEM = "straight-item";
  public static final String CURVE_ITEM = "curve-item";
  public static final String DIRECTION_ITEM = "direction-item";
  public static final String BLOCK_ITEM = "block-item";
  public static final String TURNOUT_ITEM = "turnout-item";
  public static final String SIGNAL_ITEM = "signal-item";
  public static final String COMBI_SIGNAL_ITEM = "combi-signal-item";
  public static final String DECOUPLER_ITEM = "decoupler-item";
  public static final String RELAY_ITEM = "relay-item";
  public static final String TURNTABLE_ITEM = "turntable-item";
  public static final String TRANSFER_TABLE_ITEM = "transfer-table-item";
  public static final String FEEDBACK_ITEM = "feedback-item";
  public static final String TRACK_ITEM = "track-item";
  public static final String TEXT_ITEM = "text-item";
  public static final String TEXT = "text";
  public static final String COLOR = "color";
  public static final String FONT = "font";
  public static final String ALIGN = "align";
  public static final String PLATFORM_ITEM = "platform-item";
  public static final String STATION_ITEM = "station-item";
  public static final String BUILDING_ITEM = "building-item";
  public static final String IMAGE_ITEM = "image-item";
  public static final String PATH = "path";
  public static final String STATE_MAPPINGS = "state-mappings";
  public static final String MAPPING = "mapping";
  public static final String OUTPUT = "output";
  public static final String KEY_MAPPINGS = "key-mappings";
  public static final String KEY = "key";
  public static final String REPEAT = "repeat";
  public static final String RESERVATION = "reservation";
  /**
   * This constant, BLOCK_LIST and BLOCKS all hold "blocks", so an equals test against any of them
   * matches the same element. A parser can only tell which meaning applies from the element that
   * encloses it.
   */
  public static final String BLOCK_REFERENCES = "blocks";
  public static final String BLOCK_LIST = "blocks";
  public static final String PLATFORM = "platform";
  public static final String WAIT = "wait";
  public static final String DIRECTION_CHANGE = "direction-change";
  public static final String ENTER = "enter";
  public static final String LEAVE = "leave";
  public static final String ALTERNATIVES = "alternatives";
  public static final String CHANNEL = "channel";
  public static final String S88_MODULES = "s88-modules";
  /**
   * MotorHandler returns this from getTagName to name the element it handles.
   */
  public static final String MOTOR = "motor";
  /**
   * When MotorHandler meets this child, it sets its kick-start flag to true. If the child is
   * absent, the flag keeps the false value set by reset.
   */
  public static final String KICK_START = "kick-start";
  public static final String QUEUE = "queue";
  public static final String TRANSMISSION = "transmission";
  public static final String HFI = "hfi";
  public static final String FLASH = "flash";
  public static final String POLARITY = "polarity";
  public static final String PROTOCOL = "protocol";
  public static final String ACCELERATION = "acceleration";
  public static final String DECELERATION = "deceleration";
  public static final String FEEDBACK_DELAY = "feedback-delay";
  /**
   * MotorHandler reads this as a required integer attribute of kick-start, next to SPEED. It is a
   * different name from FEEDBACK_DELAY, so the two never match each other.
   */
  public static final String DELAY = "delay";
  public static final String MFX = "mfx";
  public static final String TOTAL = "total";
  public static final String DISTANCE = "distance";
  public static final String TIME = "time";
  public static final String POSITIONS = "positions";
  /**
   * These are compile-time constant strings, so Java copies their values into the classes that use
   * them. A changed value reaches those classes only when they are compiled again.
   */
  public static final String SYNCHRONIZATION = "synchronization";
}
