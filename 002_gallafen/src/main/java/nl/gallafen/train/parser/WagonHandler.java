/*
 * Builds one TrainVehicle from a "wagon" element. begin reads the name, description, active flag,
 * type, gauge, cabin side and direction, then creates the wagon through the WagonFactory. A state
 * machine routes the children: simple elements set values at their start or when their text
 * closes, and "interface" reads nested "address" children. Options, configuration, functions,
 * feedback and permissions go to nested handlers whose results land on the wagon in
 * endChild(XmlHandler). When the "wagon" element closes, a controller is assigned if none is
 * defined and the DETECTED option is dropped. The wagon is then attached before the end is passed
 * on.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

public final class WagonHandler
    extends ItemHandler {

  private final ClassHandler optionsHandler;
  private final ConfigurationParser configurationHandler;
  private final FunctionsHandler functionsHandler;
  private final FeedbackParser feedbackHandler;
  private final PermissionsHandler permissionsHandler;

  private final WagonFactory wagonFactory;

  /**
   * Null before begin and after reset; begin creates it.
   */
  private TrainVehicle wagon;
  private WagonState state = WagonState.NONE;

  /**
   * Creates a new handler with the given context.
   *
   * @param context the parser context
   */
  public WagonHandler(ParserContext context) {
    super(context, 2);

    this.optionsHandler = new ClassHandler(context, ControlMode.class);
    this.configurationHandler = new ConfigurationParser(context);
    this.functionsHandler = new FunctionsHandler(context, FunctionCatalog.forKind(VehicleType2.WAGON), 32);
    this.feedbackHandler = new FeedbackParser(context);
    this.permissionsHandler = new PermissionsHandler(context);

    this.wagonFactory = getContext().getWagonFactory();
  }

  @Override
  public String getElementName() {
    return "wagon";
  }

  @Override
  public void reset() {
    super.reset();
    this.wagon = null;
  }

  @Override
  public void begin(Attributes attributes) {
    final var elementName = getElementName();
    reset();

    final var name = AttributeReader.readName(elementName, attributes);
    final var description = AttributeReader.readDescription(elementName, attributes);

    // A wagon without an "active" attribute counts as active.
    final var active = AttributeReader.readBoolean(elementName,
        attributes, "active", true);
    final var type = AttributeReader.readEnum(elementName,
        attributes, "type", WagonType.UNKNOWN);
    final var gauge = AttributeReader.readEnum(elementName,
        attributes, "gauge", Gauge.DEFAULT);
    final var cabin = AttributeReader.readEnum(elementName,
        attributes, "cabin", VehicleSide.NONE);
    final var direction = AttributeReader.readEnum(elementName,
        attributes, "direction", Direction2.NONE);

    this.wagon =
        this.wagonFactory.createWagon(name, description, active);

    this.wagon.setSettings(type);
    this.wagon.setGauge(gauge);
    this.wagon.setCabin(cabin);

    // Only a moving direction is stored; otherwise the wagon keeps whatever direction the factory
    // gave it.
    if (direction.isMoving()) {
      this.wagon.setDirection(direction);
    }

    this.state = WagonState.NONE;
  }

  @Override
  public void startChild(String qName, Attributes attributes) {
    switch (this.state) {
      case NONE:
        if ("description".equals(qName)) {
          this.state = WagonState.DESCRIPTION;
        } else if ("id".equals(qName)) {
          this.state = WagonState.ID;
          // The attributes are read at the start, and the element's text is read through readText
          // when it closes.
          readType(qName, attributes);
        } else if ("options".equals(qName)) {
          this.state = WagonState.OPTIONS;
          beginChild(this.optionsHandler, attributes);
        } else if ("interface".equals(qName)) {
          this.state = WagonState.INTERFACE;
          // The interface is resolved against a train and started here; nested "address" children
          // are read in ADDRESS, and buildInterface runs when "interface" closes.
          findTrain(qName, attributes, (TrainHolder) this.wagon, true);
          startInterface(qName, attributes);
        } else if ("length".equals(qName)) {
          this.state = WagonState.LENGTH;
          setLength(qName, attributes);
        } else if ("image".equals(qName)) {
          this.state = WagonState.IMAGE;
          final var image = loadImage(attributes);
          // A null image from loadImage leaves the wagon's image unchanged.
          if (image != null) {
            this.wagon.setImage(image);
          }
        } else if ("feedback".equals(qName)) {
          this.state = WagonState.FEEDBACK;
          beginChild(this.feedbackHandler, attributes);
        } else if ("feedback-offset".equals(qName)) {
          // Uses the FEEDBACK state, but no nested handler is begun, so its closing tag goes
          // through endChild's default branch back to NONE.
          this.state = WagonState.FEEDBACK;
          // Offsets are applied only when the wagon already has feedback offsets, for example from
          // a DETECTED option or a "feedback" element read earlier, so element order matters.
          // Missing "front" or "rear" values count as 0 before scaling.
          if (!this.wagon.getFeedbackOffsets().isEmpty()) {
            final var census = getContext().getFeedbackManager().drain();
            final var scale = readLengthUnit(qName, attributes);
            final var front = scale.scale(
                AttributeReader.readFloat(qName, attributes, "front", 0));
            final var rear = scale.scale(
                AttributeReader.readFloat(qName, attributes, "rear", 0));
            this.wagon.setFeedbackOffsets(census.getGroupAt(front, rear));
          }
        } else if ("comment".equals(qName)) {
          this.state = WagonState.COMMENT;
        } else if ("speed".equals(qName)) {
          this.state = WagonState.SPEED;

          final var scale = readSpeedUnit(qName, attributes);
          final var maxSpeed = AttributeReader.readFloat(
              qName, attributes, "max", 0);

          // The single "max" value becomes a symmetric limit; whichever of "speed" and
          // "speed-limit" comes last sets the wagon's limit.
          this.wagon.setSpeedLimit(SpeedLimit.symmetric(
              scale.scale(maxSpeed)));
        } else if ("speed-limit".equals(qName)) {
          this.state = WagonState.SPEED_LIMIT;

          final var limit = readSpeedLimit(qName, attributes);
          this.wagon.setSpeedLimit(limit);
        } else if ("decoder".equals(qName)) {
          this.state = WagonState.DECODER;

          // The wagon is assigned to a train before its address and controller are read from this
          // element.
          assignTrain((TrainHolder) this.wagon);

          final var address = parseId(qName, attributes);

          final var protocol = AttributeReader.readEnum(qName,
              attributes, "protocol", ProtocolType.NONE);
          final var direction = AttributeReader.readBoolean(qName,
              attributes, "direction", false);
          final var old = AttributeReader.readBoolean(qName,
              attributes, "old", false);
          final var version = MotorolaVersion.create(protocol, direction, old);

          // The address is set only when it is present, but the controller is always replaced from
          // the protocol, direction and "old" flags, which default to NONE, false and false.
          if (address.isSet()) {
            this.wagon.setAddress(address);
          }
          this.wagon.setController(version);
        } else if ("configuration".equals(qName)) {
          this.state = WagonState.CONFIGURATION;
          beginChild(this.configurationHandler, attributes);
        } else if ("functions".equals(qName)) {
          this.state = WagonState.FUNCTIONS;
          beginChild(this.functionsHandler, attributes);
        } else if ("permissions".equals(qName)) {
          this.state = WagonState.PERMISSIONS;
          // Unlike the other nested handlers, permissions start through handleChild with the
          // element name.
          handleChild(this.permissionsHandler, qName, attributes);
        } else {
          passThrough(qName);
        }
        break;

      case INTERFACE:
        if ("address".equals(qName)) {
          this.state = WagonState.ADDRESS;
        } else {
          passThrough(qName);
        }
        break;

      default:
        passThrough(qName);
        break;
    }
  }

  @Override
  public void endChild(String qName, CharSequence context) {
    switch (this.state) {
      case NONE: {
        // A wagon that never got a defined controller, such as one without a "decoder" element, is
        // assigned to a train here.
        if (!this.wagon.getController().isDefined()) {
          assignTrain((TrainHolder) this.wagon);
        }
        // DETECTED is removed only after its effect has been applied in endChild(XmlHandler), so
        // the finished wagon no longer carries it.
        removeDetectedOption();
        finishWagon(this.wagon);
        passEnd(qName);
        break;
      }

      case INTERFACE:
        this.wagon.setRoute(
            buildInterface());

        this.state = WagonState.NONE;
        break;

      case DESCRIPTION:
        this.wagon.setDescription(AttributeReader.toText(qName, context));
        this.state = WagonState.NONE;
        break;

      case ID:
        readText(qName, context);
        this.state = WagonState.NONE;
        break;

      case LENGTH:
        this.wagon.setLength(readLengthValue(qName, context));
        this.state = WagonState.NONE;
        break;

      case COMMENT:
        this.wagon.setNote(AttributeReader.asText(qName, context));
        this.state = WagonState.NONE;
        break;

      case ADDRESS:
        // Closing an address returns to INTERFACE, so further "address" children can be read.
        readAddress(qName, context);
        this.state = WagonState.INTERFACE;
        break;

      default:
        this.state = WagonState.NONE;
        break;
    }
  }

  @Override
  public void endChild(XmlHandler child) {
    switch (this.state) {
      case OPTIONS:
        if (child == this.optionsHandler) {
          final var options = this.optionsHandler.getFlags();
          this.wagon.setOptions(options);
          // DETECTED drains the feedback manager's census and takes its group as the wagon's
          // offsets; a later "feedback-offset" element depends on this.
          if (options.contains(ControlMode.DETECTED)) {
            final var census = getContext().getFeedbackManager().drain();
            this.wagon.setFeedbackOffsets(census.getGroup());
          }
          // CONTROL overrides any "cabin" attribute read in begin, setting both sides.
          if (options.contains(ControlMode.CONTROL)) {
            this.wagon.setCabin(VehicleSide.BOTH);
          }
        }
        this.state = WagonState.NONE;
        break;

      case CONFIGURATION:
        if (child == this.configurationHandler) {
          this.wagon.setConfig(this.configurationHandler.getDefaults());
        }
        this.state = WagonState.NONE;
        break;

      case PERMISSIONS:
        if (child == this.permissionsHandler) {
          this.wagon.setPermissions(this.permissionsHandler.createPermissions());
        }
        this.state = WagonState.NONE;
        break;

      case FEEDBACK:
        if (child == this.feedbackHandler) {
          this.wagon.setFeedbackOffsets(this.feedbackHandler.getFeedback());
        }
        this.state = WagonState.NONE;
        break;

      case FUNCTIONS:
        if (child == this.functionsHandler) {
          // One functions handler yields two values: the built functions go to the sound group,
          // and the value type to the function group.
          this.wagon.setSoundGroup(
              this.functionsHandler.buildFunctions());
          this.wagon.setFunctionGroup(
              this.functionsHandler.getValueType());
        }
        this.state = WagonState.NONE;
        break;

      default:
        break;
    }

    super.endChild(child);
  }

  /**
   * The wagon is taken on by the controller it was assigned to, as locomotives and cars are.
   */
  private void finishWagon(final TrainVehicle vehicle) {
    attachVehicle((TrainHolder) vehicle);
  }

  private void removeDetectedOption() {
    final var options = this.wagon.getOptions();
    final var removed = options.removeFlag(ControlMode.DETECTED);
    // The options are written back only when removeFlag returns an object other than the current
    // options.
    if (options != removed) {
      this.wagon.setOptions(removed);
    }
  }

  public TrainVehicle getWagon() {
    return wagon;
  }

  @Override
  public Object getResult() {
    return getWagon();
  }

}
