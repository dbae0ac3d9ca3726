/*
 * Creates a Vehicle from a train element's attributes in start, then fills it from description,
 * length, comment, speed and permissions children through a TrainState machine. Attribute values
 * such as the speed limit and length unit are read at a child's start tag, while text values are
 * applied at its end tag. Permissions go to a PermissionsHandler and are applied in endChild.
 * reset supplies the fallback length unit and gauge those reads use.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>TrainParser</code> class.
 * 
 * <p>
 * The <code>TrainParser</code> class parses the train element from an XML
 * document.
 * 
 */
public class TrainParser extends BaseElementParser {
  private final PermissionsHandler permissions;
  private final VehicleManager trainFactory;

  private Vehicle train;
  /**
   * Unit read at the length start tag and used when its text is parsed at the end tag;
   * LengthUnit.DEFAULT after reset.
   */
  private LengthUnit length;
  /**
   * Fallback for the gauge attribute; reset replaces the initial DEFAULT with the value of
   * getBus().getSounds().
   */
  private Gauge2 gauge = Gauge2.DEFAULT;
  private TrainState state = TrainState.NONE;
  
  // ---------------------------------------------------------------------------
  // Constructors.
  // ---------------------------------------------------------------------------

  /**
   * Constructs a <code>TrainParser</code> instance.
   * 
   */
  public TrainParser(ParserContext context) {
    super(context);
    permissions = new PermissionsHandler(context);
    trainFactory = getStore().getTrains();
  }
  
  // ---------------------------------------------------------------------------
  // Parser.
  // ---------------------------------------------------------------------------

  @Override 
  public String getTagName() {
    return "train";
  }
  
  @Override 
  public void reset() {
    train = null;
    length = LengthUnit.DEFAULT;
    gauge = getBus().getSounds();
  }
  
  @Override
  public void start(Attributes attrs) throws SAXException {
    String tagName = getTagName();
    
    // reset runs before the gauge attribute is read, so the fallback comes from reset, not from a
    // previous train.
    reset();
    String name = XmlAttributes.getRequiredString(tagName, attrs, "name");
    String description = XmlAttributes.getString(tagName, attrs, "description", "");
    // A train element without a type is a cargo train, the same default as the train data reader.
    TrainPurpose type = XmlAttributes.getEnum(TrainPurpose.class, tagName, attrs, "type", TrainPurpose.CARGO);
    // This local shadows the field, which stays unchanged.
    Gauge2 gauge = XmlAttributes.getEnum(Gauge2.class, tagName, attrs, "gauge", this.gauge);
    boolean active = XmlAttributes.getBoolean(tagName, attrs, "active", true);
    boolean controlCar = XmlAttributes.getBoolean(tagName, attrs, "control-car", false);
    boolean detected = XmlAttributes.getBoolean(tagName, attrs, "detected", false);
    
    // createVehicle gets only name, description, type and active; gauge and the two flags are set
    // on the created object afterwards.
    train = trainFactory.createVehicle(name, description, type, active);
    train.setGauge(gauge);
    train.setControlCar(controlCar);
    train.setDetected(detected);
    state = TrainState.NONE;
  }
  
  @Override
  public void startChild(String name, Attributes attrs) throws SAXException {
    switch (state) {
      default:
        unexpected(name);
        break;
        
      case NONE:
        if ("description".equals(name)) {
          state = TrainState.DESCRIPTION;
        } else if ("length".equals(name)) {
          state = TrainState.LENGTH;
          length = readLengthUnit(name, attrs);
        } else if ("comment".equals(name)) {
          state = TrainState.COMMENT;
         } else if ("speed".equals(name)) {
           state = TrainState.SPEED;
           SpeedUnit unit = readSpeedUnit(name, attrs);
           float max = XmlAttributes.getFloat(name, attrs, "max", 0.0f);
           
           // max, 0 when absent, is converted with toDefaultUnit and set at the start tag, so the
           // speed end tag only resets the state.
           train.setMaxSpeed(unit.toDefaultUnit(max));
        } else if ("permissions".equals(name)) {
          state = TrainState.PERMISSIONS;
          // endElement leaves PERMISSIONS untouched; the section ends in endChild when the handler
          // finishes.
          delegateElement(permissions, name, attrs);
        } else {
          unexpected(name);
        }
        break;
    }
  }
  
  @Override
  public void endElement(String name, CharSequence txt) throws SAXException {
    switch (state) {
      default:
        break;
        
      case NONE:
        finishSection(name);
        break;
        
      case DESCRIPTION:
        train.setDescription(XmlAttributes.toText(name, txt));
        state = TrainState.NONE;
        break;
        
      case LENGTH:
        // Uses the unit captured at the start tag; parseValue gets the raw element text.
        train.setLength(parseValue(name, txt, length));
        state = TrainState.NONE;
        break;
        
      case COMMENT:
        train.setComment(XmlAttributes.toStringValue(name, txt));
        state = TrainState.NONE;
        break;
        
      case SPEED:
        state = TrainState.NONE;
        break;
    }
  }
  
  @Override
  public void endChild(XmlEndElement child) throws LicenseException {
    switch (state) {
      default:
        break;
        
      case PERMISSIONS:
        // Permissions are set only when the finished child is the handler, but the state returns
        // to NONE in any case.
        if (child == permissions)
          train.setPermissions(permissions.buildPermissions());
        state = TrainState.NONE;
        break;
    }

    super.endChild(child);
  }
  
  // ---------------------------------------------------------------------------
  // Train access.
  // ---------------------------------------------------------------------------
  
  public Vehicle getTrain() {
    return train;
  }

  @Override
  public Object getResult() {
    return getTrain();
  }
}
