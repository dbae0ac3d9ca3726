/*
 * Builds one DecoderLocomotive from a locomotive element. begin reads the element's attributes,
 * creates the locomotive through the context's factory and sets gauge, cabin, polarity, identifier
 * and delay. startChild then switches on each child, reading attribute-only children on the spot
 * and delegating options, feedback, configuration, functions, speed-control, permissions and total
 * to nested handlers. The state field records which child is open: endChild(XmlHandler) copies a
 * nested handler's result onto the locomotive, and endChild(String, text) stores text values and
 * returns to NONE. When the locomotive element itself closes in state NONE, the locomotive is
 * assigned to its train, flagged DETECTED and attached.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackCensus;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.Delay;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Parser for locomotives.
 */
public final class LocomotiveParser extends ItemHandler {
  /**
   * Holds the option flags read from the options child; its flags are written to the locomotive
   * once more when the locomotive element closes.
   */
  private final ClassHandler options;
  private final ConfigurationParser configuration;
  private final TotalHandler totalCounter;
  private final SpeedControlHandler speedControl;
  private final FunctionsHandler functions;
  private final FeedbackParser feedback;
  private final PermissionsHandler permissions;
  private final LocomotiveFactory locomotiveFactory;
  /**
   * The locomotive being built; null after reset until begin creates it, so every child handler
   * depends on begin having run first.
   */
  private DecoderLocomotive locomotive;

  private LocomotiveState state = LocomotiveState.NONE;

  public LocomotiveParser(final ParserContext context) {
    super(context, 4);
    options = new ClassHandler(context, LocomotiveOption.class);
    this.configuration = new ConfigurationParser(context);
    this.totalCounter = new TotalHandler(context);
    this.speedControl = new SpeedControlHandler(context);
    this.functions = new FunctionsHandler(context, FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE), 32);
    this.feedback = new FeedbackParser(context);
    this.permissions = new PermissionsHandler(context);
    this.locomotiveFactory = getContext().getLocomotiveFactory();
  }

  @Override
  public String getElementName() {
    return "locomotive";
  }

  @Override
  public void reset() {
    super.reset();
    this.locomotive = null;
    // The options are reset together with the locomotive because their flags are applied again
    // when each locomotive closes; otherwise a locomotive would pick up the previous one's
    // options.
    options.reset();
  }

  @Override
  public void begin(final Attributes atts) {
    final String theName = getElementName();
    // reset runs first so that nothing left from the previous locomotive element is still set when
    // the new one is created.
    reset();

    final String name = AttributeReader.readName(theName, atts);
    final String description = AttributeReader.readDescription(theName, atts);
    final boolean active = AttributeReader.readBoolean(theName, atts, "active", true);
    // Only type is read as required; every other enumerated attribute here falls back to a
    // default.
    final LocomotiveType type = AttributeReader.readRequiredEnum(LocomotiveType.class, theName, atts, "type");

    final Gauge gauge = AttributeReader.readEnum(theName, atts, "gauge", Gauge.DEFAULT);
    final VehicleSide cabin = AttributeReader.readEnum(theName, atts, "cabin", VehicleSide.NONE);
    final Polarity polarity = AttributeReader.readEnum(theName, atts, "polarity", Polarity.NORMAL);
    final Direction2 direction = AttributeReader.readEnum(theName, atts, "direction", Direction2.FORWARD);
    this.locomotive = locomotiveFactory.createLocomotive(name, description, type, active, direction);
    locomotive.setGauge(gauge);
    locomotive.setCabin(cabin);
    locomotive.setPolarity(polarity);

    final Identifier address = AttributeReader.readId(theName, atts);
    // An identifier that is not valid is not set on the locomotive.
    if (address.isValid()) {
      locomotive.setIdentifier(address);
    }

    // NaN marks a missing delay attribute, so Delay.of is applied only when a value is given; any
    // given number, including 0, is applied.
    final float delay = AttributeReader.readFloat(theName, atts, "delay", Float.NaN);
    if (!Float.isNaN(delay)) {
      locomotive.setPlaybackState(Delay.of(delay));
    }

    this.state = LocomotiveState.NONE;

  }

  @Override
  public void startChild(final String theName, final Attributes atts) {
    switch (state) {
      case NONE: {
        if ("description".equals(theName)) {
          state = LocomotiveState.DESCRIPTION;
        } else if ("id".equals(theName)) {
          state = LocomotiveState.ID;
          readType(theName, atts);
        } else if ("options".equals(theName)) {
          state = LocomotiveState.OPTIONS;
          beginChild(options, atts);
        } else if ("interface".equals(theName)) {
          state = LocomotiveState.INTERFACE;
          findTrain(theName, atts, (TrainHolder) locomotive, true);
          readAddress(theName, atts);
        } else if ("length".equals(theName)) {
          state = LocomotiveState.LENGTH;
          parseLength(theName, atts);
        } else if ("feedback".equals(theName)) {
          state = LocomotiveState.FEEDBACK;
          beginChild(feedback, atts);
        } else if ("feedback-offset".equals(theName)) {
          state = LocomotiveState.FEEDBACK;
          // Offsets are taken only while the locomotive has no feedback state yet, so an earlier
          // feedback or options DETECTED result is kept. No nested handler is pushed here, so the
          // element's end reaches endChild(String) and its default case returns to NONE.
          if (locomotive.getState().isEmpty()) {
            final FeedbackCensus census = getContext().getFeedbackManager().drain();
            final LengthUnit unit = readLengthUnit(theName, atts);
            final float front = unit.scale(AttributeReader.readFloat(theName, atts, "front", 0f));
            final float rear = unit.scale(AttributeReader.readFloat(theName, atts, "rear", 0f));
            locomotive.setState(census.getGroupAt(front, rear));
          }

        } else if ("speed".equals(theName)) {
          state = LocomotiveState.SPEED;
          final SpeedUnit unit = readSpeedUnit(theName, atts);
          // Both limits go through the same speed unit; with no max attributes both are 0 after
          // scaling.
          final float max = unit.scale(AttributeReader.readFloat(theName, atts, "max", 0));
          final float maxBackward = unit.scale(AttributeReader.readFloat(theName, atts, "max-backward", 0));
          locomotive.setOwner(SpeedLimit.of(max, maxBackward));
        } else if ("speed-limit".equals(theName)) {
          state = LocomotiveState.SPEED_LIMIT;
          final SpeedLimit limit = this.parseSpeedLimit(theName, atts);
          locomotive.setOwner(limit);
        } else if ("acceleration".equals(theName)) {
          state = LocomotiveState.ACCELERATION;
          final MassSimulation acceleration = this.parseSimulation(theName, atts);
          locomotive.setAcceleration(acceleration);
        } else if ("deceleration".equals(theName)) {
          state = LocomotiveState.DECELERATION;
          final MassSimulation deceleration = this.parseSimulation(theName, atts);
          locomotive.setDeceleration(deceleration);
        } else if ("delay".equals(theName)) {
          state = LocomotiveState.DELAY;
          final TimeScale unit = this.readUnit(theName, atts, TimeScale.DEFAULT);
          final float value = AttributeReader.readFloat(theName, atts, "value", 0f);
          // If forward or backward is missing, it falls back to the raw value, which is then
          // converted once. Given value="2" and no forward, forward = unit.convert(2).
          final float forward = unit.scale(AttributeReader.readFloat(theName, atts, "forward", value));
          final float backward = unit.scale(AttributeReader.readFloat(theName, atts, "backward", value));
          locomotive.setPlaybackState(Delay.of(forward, backward));
        } else if ("comment".equals(theName)) {
          state = LocomotiveState.COMMENT;
        } else if ("decoder".equals(theName)) {
          state = LocomotiveState.DECODER;
          // assignTrain runs before the decoder address is stored; it runs once more when the
          // locomotive element closes.
          assignTrain((TrainHolder) locomotive);
          final Address2 address = parseId(theName, atts);
          final DecoderType decoderType = this.parseProtocol(theName, atts);
          // An address that is not set leaves the locomotive's address unchanged, while the
          // decoder scheme is always stored.
          if (address.isSet()) {
            locomotive.setAddress(address);
          }
          locomotive.setScheme(decoderType);
          // The kickstart attribute is read only for decoder kinds that support it; for other
          // kinds it is ignored even when present.
          if (decoderType.getKind().supportsKickstart()) {
            int kickstart = AttributeReader.readInt(theName, atts, "kickstart", 0);
            locomotive.setKickstart(kickstart);
          }
        } else if ("configuration".equals(theName)) {
          state = LocomotiveState.CONFIGURATION;
          beginChild(configuration, atts);
        } else if ("functions".equals(theName)) {
          state = LocomotiveState.FUNCTIONS;
          this.readAddress(theName, atts);
          // The function decoder's address follows the interface's addresses in the locomotive's list.
          locomotive.setRoute(buildInterface());
          beginChild(functions, atts);
        } else if ("speed-control".equals(theName)) {
          state = LocomotiveState.SPEED_CONTROL;
          ((ParserContext) context).pushHandler(speedControl);
          speedControl.openElementWithDefault(atts, locomotive.getSpeedSteps());
        } else if ("permissions".equals(theName)) {
          state = LocomotiveState.PERMISSIONS;
          this.handleChild(permissions, theName, atts);
        } else if ("image".equals(theName)) {
          state = LocomotiveState.IMAGE;
          final ImageResource image = loadImage(atts);
          // When loadImage returns null the locomotive's settings are left as they were.
          if (image != null)
            locomotive.setSettings(image);
        } else if ("maintenance".equals(theName)) {
          state = LocomotiveState.MAINTENANCE;
          final int period = AttributeReader.readRequiredInt(theName, atts, "period");
          locomotive.setMaintenance(Maintenance.of(period));
        } else if ("fuel".equals(theName)) {
          state = LocomotiveState.FUEL;
          final int start = AttributeReader.readRequiredInt(theName, atts, "start");
          final int period = AttributeReader.readRequiredInt(theName, atts, "period");
          // A percentage of -1 marks a missing attribute, and derived then defaults to true.
          // Example: start="100" period="10" with no percentage gives percentage -1 and derived
          // true; percentage="50" gives derived false unless the derived attribute says otherwise.
          final int percentage = AttributeReader.readInt(theName, atts, "percentage", -1);
          final boolean derived = AttributeReader.readBoolean(theName, atts, "derived", percentage < 0);
          locomotive.setSpeedProfile(FuelSetting.create(start, period, percentage, derived));
        } else if ("total".equals(theName)) {
          state = LocomotiveState.TOTAL;
          beginChild(totalCounter, atts);
        } else {
          skipChild(theName);
        }
        break;
      }
      case INTERFACE: {
        if ("address".equals(theName)) {
          // Each address child of interface gets its own state so its text can be read when it
          // ends.
          state = LocomotiveState.ADDRESS;
        } else {
          skipChild(theName);
        }
        break;
      }
      // Children inside any other sub-state, such as an element nested in speed or address, are
      // skipped.
      default:
        skipChild(theName);
    }
  }

  @Override
  public void endChild(final nl.gallafen.util.xml.XmlHandler handler) {
    switch (state) {
      case OPTIONS: {
        // As for every nested handler here, the state returns to NONE even when the finished
        // handler is not the expected one.
        if (handler == options) {
          final FlagSet flags = options.getOptions();
          locomotive.setChecks(flags);
          // When DETECTED is set, the feedback offsets are taken from the census group (as the
          // wagon's DETECTED option does).
          if (flags.hasFlag(LocomotiveOption.DETECTED)) {
            final FeedbackCensus census = getContext().getFeedbackManager().drain();
            locomotive.setState(census.getGroup());
          }
        }
        state = LocomotiveState.NONE;
        break;
      }
      case CONFIGURATION: {
        if (handler == this.configuration) {
          locomotive.setConfig(configuration.getDefaults());
        }
        state = LocomotiveState.NONE;
        break;
      }
      case PERMISSIONS: {
        if (handler == permissions) {
          locomotive.setPermissions(permissions.createPermissions());
        }
        state = LocomotiveState.NONE;
        break;
      }
      case FEEDBACK: {
        if (handler == feedback) {
          locomotive.setState(feedback.getFeedback());
        }
        state = LocomotiveState.NONE;
        break;
      }
      case FUNCTIONS: {
        if (handler == this.functions) {
          // The built functions and the handler's value type are stored as two separate properties
          // of the locomotive.
          locomotive.setSoundGroup(functions.buildFunctions());
          locomotive.setFunctionGroup(functions.getValueType());
        }
        state = LocomotiveState.NONE;
        break;
      }
      case SPEED_CONTROL: {
        if (handler == speedControl) {
          // Both tables are taken at the step count the locomotive has when speed-control closes,
          // one for each direction.
          final int steps = locomotive.getSpeedSteps();
          final SpeedTable forward = speedControl.forwardAt(steps);
          final SpeedTable backward = speedControl.backwardAt(steps);
          locomotive.setSpeedTable(forward, Direction2.FORWARD);
          locomotive.setSpeedTable(backward, Direction2.BACKWARD);
        }
        state = LocomotiveState.NONE;
        break;
      }
      case TOTAL: {
        if (handler == totalCounter) {
          final double value = totalCounter.getDistance();
          final long count = totalCounter.getTime();
          // A total with zero distance and zero time is ignored, so the locomotive's position is
          // only set when at least one of them is non-zero.
          if (value != 0 || count != 0) {
            locomotive.setPosition(value, count);
          }
        }
        state = LocomotiveState.NONE;
        break;
      }
      default: {
        state = LocomotiveState.NONE;
      }
    }
    super.endChild(handler);
  }

  @Override
  public void endChild(final String theName, final CharSequence text) {
    switch (state) {
      case NONE: {
        // Runs when text ends while no child is open, which is the close of the locomotive element
        // itself. The locomotive is assigned, DETECTED is added, the vehicle is attached and then
        // the options handler's flags are written, in that order.
        assignTrain((TrainHolder) locomotive);
        applyDetectedOption();
        attach(locomotive);
        locomotive.setChecks(options.getFlags());
        skipText(theName);
        break;
      }
      case DESCRIPTION: {
        locomotive.setDescription(AttributeReader.toText(theName, text));
        state = LocomotiveState.NONE;
        break;
      }
      case ID: {
        // The id element's type attribute was read at its start; the text is read here.
        readText(theName, text);
        state = LocomotiveState.NONE;
        break;
      }
      case LENGTH: {
        locomotive.setLength(parseLength(theName, text));
        state = LocomotiveState.NONE;
        break;
      }
      // Speed values came from attributes at the start, so the text is ignored.
      case SPEED: {
        state = LocomotiveState.NONE;
        break;
      }
      case COMMENT: {
        locomotive.setNote(AttributeReader.asText(theName, text));
        state = LocomotiveState.NONE;
        break;
      }
      // The interface element has closed: its addresses are the locomotive's.
      case INTERFACE: {
        locomotive.setRoute(buildInterface());
        state = LocomotiveState.NONE;
        break;
      }
      case ADDRESS: {
        // Each address text is added to the interface being collected, and the state goes back to
        // INTERFACE so that further address siblings are accepted.
        readAddress(theName, text);
        state = LocomotiveState.INTERFACE;
        break;
      }
      default: {
        state = LocomotiveState.NONE;
        break;
      }
    }
  }

  /**
   * The locomotive is taken on by the controller it was assigned to.
   */
  private void attach(final DecoderLocomotive vehicle) {
    attachVehicle((TrainHolder) vehicle);
  }

  private void applyDetectedOption() {
    final FlagSet flags = locomotive.getChecks();
    // The reference comparison calls setChecks only when withFlag returns a different set object.
    final FlagSet _new = flags.withFlag(LocomotiveOption.DETECTED);
    if (flags != _new) {
      locomotive.setChecks(_new);
    }
  }

  public final DecoderLocomotive getLocomotive() {
    return locomotive;
  }

  /**
   * Returns the instance the parser holds rather than a copy; begin replaces it with a new
   * locomotive on the next element.
   */
  public DecoderLocomotive buildLocomotive() {
    return getLocomotive();
  }

  @Override
  public Object getResult() {
    return buildLocomotive();
  }

}
