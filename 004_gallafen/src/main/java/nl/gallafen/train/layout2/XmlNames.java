/*
 * Holds the attribute name strings of the layout storage format, so readers and writers share one
 * spelling, plus a helper that lowercases an enum constant's name. Among them, the layout parsers
 * read slot, delay, step, unit, state, type, protocol, steps, susi, dynamic, value, name, size,
 * bold, italic, horizontal and vertical through these constants. The color, font and align element
 * names are spelled as literals in XmlFormatUtil instead.
 */
package nl.gallafen.train.layout2;

/** Constant names used in the XML layout storage format. */
public final class XmlNames {
  public static final String XMLNS = "xmlns";
  public static final String VERSION = "version";

  public static final String NAME = "name";
  public static final String DESCRIPTION = "description";
  /**
   * readControl reads SLOT with 0 as the default and falls back to slot 1 when that slot has no
   * controller.
   */
  public static final String SLOT = "slot";
  public static final String ADDRESS = "address";
  public static final String NR = "nr";
  public static final String ID = "id";
  public static final String COUNTER = "counter";
  public static final String OPTIONAL = "optional";
  public static final String MARKER = "marker";
  public static final String DEVICE = "device";
  public static final String CONNECTED = "connected";

  public static final String INITIAL_STATE = "initial-state";
  /**
   * STATE is the attribute behind every short accessory, step and signal aspect reader in
   * BaseElementParser.
   */
  public static final String STATE = "state";
  /**
   * TYPE is shared: it names the Motorola variant when the protocol is MOTOROLA, and the signal
   * kind in readSignalType's short form.
   */
  public static final String TYPE = "type";
  public static final String AUTO_SIGNALS = "auto-signals";

  public static final String ACTIVE = "active";
  public static final String SELECTED = "selected";
  public static final String MOMENTARY = "momentary";

  public static final String DETECTED = "detected";

  public static final String POSITION = "position";

  public static final String POLARITY = "polarity";

  public static final String INVERT = "invert";

  public static final String SHUNT = "shunt";
  public static final String SCALE = "scale";

  /**
   * DELAY is read as a float in the unit given by UNIT, then converted to milliseconds for
   * Acceleration.
   */
  public static final String DELAY = "delay";

  public static final String SHIFT = "shift";

  public static final String INITIALIZE = "initialize";
  public static final String INTERVAL = "interval";
  public static final String PERIOD = "period";

  public static final String LEVEL = "level";

  public static final String GAUGE = "gauge";

  public static final String LENGTH = "length";

  public static final String SIZE = "size";

  /**
   * STEP defaults to 1 and is read only when the converted delay is nonzero.
   */
  public static final String STEP = "step";

  /**
   * VALUE holds a colour as #-prefixed hex when written, while reading also accepts decimal.
   */
  public static final String VALUE = "value";

  public static final String DIRECTION = "direction";
  public static final String SIDE = "side";
  public static final String DISTANCE = "distance";

  public static final String CENTER = "center";

  public static final String FORWARD = "forward";
  public static final String BACKWARD = "backward";

  public static final String MAX_BACKWARD = "max-backward";
  public static final String DIRECTION_SPECIFIC = "direction-specific";
  public static final String CONTROL_CAR = "control-car";
  public static final String ELECTRIFIED = "electrified";
  public static final String RACK = "rack";
  public static final String BIDIRECTIONAL = "bidirectional";
  public static final String MAX = "max";
  public static final String MIN = "min";
  public static final String PREFERRED = "preferred";

  public static final String EXPECTED_STOP = "expected-stop";
  public static final String RESTRICTED = "restricted";

  public static final String BRAKE = "brake";

  public static final String STATION = "station";
  public static final String STOP = "stop";

  /**
   * PROTOCOL is required by readDecoder, and its enum value decides which of TYPE, STEPS, SUSI and
   * DYNAMIC are read.
   */
  public static final String PROTOCOL = "protocol";
  /**
   * STEPS is read as a required int for DCC and MULTI decoders.
   */
  public static final String STEPS = "steps";
  /**
   * SUSI and DYNAMIC are optional Selectrix flags, and both are false when absent.
   */
  public static final String SUSI = "susi";
  public static final String DYNAMIC = "dynamic";
  public static final String RATE = "rate";

  public static final String ON = "on";
  public static final String OFF = "off";

  public static final String FILE = "file";

  public static final String NETWORK_INTF = "network-intf";
  public static final String HOST = "host";
  public static final String PORT = "port";
  public static final String SEND_PORT = "send-port";
  public static final String RECEIVE_PORT = "receive-port";
  public static final String TIMEOUT = "timeout";

  // Serial
  public static final String BAUDRATE = "baudrate";
  public static final String DATABITS = "databits";
  public static final String STOPBITS = "stopbits";
  public static final String PARITY = "parity";
  public static final String FLOWCONTROL = "flowcontrol";

  public static final String VISIBLE = "visible";
  /**
   * Most names are lowercase and hyphenated, but SET_ALWAYS and the grid and shift names are
   * camelCase. XML attribute names are case-sensitive, so their exact spelling must be kept.
   */
  public static final String SET_ALWAYS = "setAlways";
  public static final String RESET_INITIAL = "reset-initial";
  public static final String RHYTHM = "rhythm";
  public static final String OUTPUT = "output";
  public static final String TITLE = "title";
  public static final String WIDTH = "width";
  public static final String HEIGHT = "height";
  public static final String LAYER = "layer";
  public static final String START = "start";
  public static final String FOLLOW = "follow";
  public static final String GRID_X = "gridX";
  public static final String GRID_Y = "gridY";
  public static final String GRID_WIDTH = "gridWidth";
  public static final String GRID_HEIGHT = "gridHeight";
  public static final String SHIFT_X = "shiftX";
  public static final String SHIFT_Y = "shiftY";
  public static final String CODE = "code";
  public static final String CHAR = "char";
  public static final String MODIFIER = "modifier";
  /**
   * START_ALT has the same text as START, so the two constants match the same attribute.
   */
  public static final String START_ALT = "start";
  public static final String COUNT = "count";
  public static final String DURATION = "duration";
  public static final String PANTOGRAPH = "pantograph";
  public static final String SELECTION = "selection";
  public static final String TEXT = "text";
  public static final String SHOW_TYPE = "show-type";
  /**
   * BOLD and ITALIC are written only when true and read with false as the default, so plain fonts
   * carry neither.
   */
  public static final String BOLD = "bold";
  public static final String ITALIC = "italic";
  /**
   * HORIZONTAL and VERTICAL hold names from XmlAttributes.enumName, and each is omitted when that
   * alignment is null.
   */
  public static final String HORIZONTAL = "horizontal";
  public static final String VERTICAL = "vertical";
  public static final String HOME_TYPE = "home-type";
  public static final String WARNING_TYPE = "warning-type";

  public static final String LEFT = "left";
  public static final String MIDDLE = "middle";
  public static final String RIGHT = "right";

  public static final String BASE = "base";
  public static final String PREFIXED = "prefixed";
  public static final String STORE_BACK = "store-back";
  public static final String REQUEST_ECHO = "request-echo";
  public static final String NEW_FUNCTIONS = "new-functions";
  public static final String SWITCH_ACKNOWLEDGEMENT = "switch-acknowledgement";
  public static final String REPORT_ADDRESS = "report-address";

  public static final String IMPORT = "import";
  public static final String RESET_LOCOMOTIVES = "reset-locomotives";
  public static final String RESET_ACCESSORIES = "reset-accessories";
  public static final String SWITCH_ACCESSORIES_ON_ADDRESS = "switch-accessories-on-address";
  public static final String ACCESSORY_OFFSET = "accessory-offset";
  public static final String INVERT_ACCESSORY_OUTPUT = "invert-accessory-output";

  public static final String ACCESSORY = "accessory";
  public static final String FEEDBACK = "feedback";

  public static final String CRITICAL = "critical";

  public static final String KEEP_ASPECT_RATIO = "keep-aspect-ratio";

  public static final String MARGIN = "margin";
  /**
   * UNIT is one attribute shared by the length, speed and time readers, and each applies its own
   * default when it is absent.
   */
  public static final String UNIT = "unit";

  public static final String OFFSET = "offset";

  public static final String DECODER = "decoder";
  public static final String PROGRAMMED = "programmed";

  public static final String STEP_DELAY = "step-delay";
  public static final String SPEED = "speed";

  public static final String ACCESS_FORBIDDEN = "access-forbidden";
  public static final String LONG_ADDRESS_OFFSET = "long-address-offset";
  public static final String S88_MODULE_COUNT = "s88-module-count";
  public static final String EXTRA_CHANNELS = "extra-channels";
  public static final String SWITCHING_TIME = "switching-time";
  public static final String STATE_DELAY = "state-delay";
  public static final String RELEASE = "release";

  /**
   * The private constructor means the class is used only for its constants and static helper.
   */
  private XmlNames() {
  }

  /**
   * Lowercases the constant name with the default locale and keeps underscores. A constant named
   * MAX_BACKWARD would give max_backward, not the hyphenated max-backward used above, and a null
   * value throws NullPointerException.
   */
  public static String lowerName(Enum value) {
    return value.name().toLowerCase();
  }
}
