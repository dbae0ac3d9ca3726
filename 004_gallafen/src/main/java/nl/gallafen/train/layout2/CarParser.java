/*
 * Reads one car element into a LayoutCar and adds it to the store's cars. start creates the car
 * from the element's attributes. startChild applies each known child as it opens, hands functions,
 * speed-control and total to sub-parsers, and skips anything else. endElement reads text bodies
 * and, on the car's own end tag, adds the car and finishes the section. endChild copies each
 * sub-parser's result onto the car.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Controls the reading of a car.
 */
public final class CarParser extends BaseElementParser {
  /**
   * The sub-parsers are built once and reused for every car this parser reads.
   */
  private final TotalParser totalParser;
  private final SpeedControlParser speedControlParser;
  private final FunctionsParser functionParser;
  private final LocomotiveListener vehicleFactory;
  private LayoutCar car;
  /**
   * Unit taken from the length element's attributes, kept until its text is converted in
   * endElement.
   */
  private LengthUnit length;

  /**
   * NONE while directly inside the car element; any other value names the child being read, and
   * every end tag returns it to NONE.
   */
  private CarState state = CarState.NONE;

  public CarParser(ParserContext context) {
    super(context);
    this.totalParser = new TotalParser(context);
    this.speedControlParser = new SpeedControlParser(context);
    this.functionParser = new FunctionsParser(context, KnownFunctions.carCatalog(), 8);
    this.vehicleFactory = getStore().getCars();
  }

  /**
   * Adds the car that was read to the cars of the layout.
   */
  private void addToLayout(LayoutCar car) {
    vehicleFactory.addCar(car);
  }

  @Override
  public String getTagName() {
    return "car";
  }

  @Override
  public void reset() {
    car = null;
    length = LengthUnit.DEFAULT;
  }

  @Override
  public void start(Attributes attributes) throws SAXException {
    final String name = getTagName();
    reset();
    String carName = XmlAttributes.getRequiredString(name, attributes, "name");
    String description = XmlAttributes.getString(name, attributes, "description", "");
    CarType type = XmlAttributes.getEnum(CarType.class, name, attributes, "type", CarType.DEFAULT);
    boolean active = XmlAttributes.getBoolean(name, attributes, "active", true);
    // The car exists from here on, but it is added to the layout only when the car element ends.
    car = vehicleFactory.createLocomotive(carName, description, type, active);
    state = CarState.NONE;
  }

  @Override
  public void startChild(String qName, Attributes attributes) throws SAXException {
    switch (state) {
      case NONE: {
        if ("description".equals(qName)) {
          state = CarState.DESCRIPTION;
          break;
        }
        if ("interface".equals(qName)) {
          state = CarState.INTERFACE;
          car.setInterface(readControl(qName, attributes, ControlType.CARS));
          // An address of 0, which is also the default when the attribute is absent, is not
          // applied.
          int address = XmlAttributes.getInt(qName, attributes, "address", 0);
          if (address > 0) {
            car.setStep(address);
          }
          break;
        }
        if ("length".equals(qName)) {
          state = CarState.LENGTH;
          length = readLengthUnit(qName, attributes);
          break;
        }
        if ("speed".equals(qName)) {
          state = CarState.SPEED;
          SpeedUnit speedUnit = readSpeedUnit(qName, attributes);
          // max defaults to 0 and is converted from the element's unit to the default unit.
          float max = XmlAttributes.getFloat(qName, attributes, "max", 0f);
          car.setSpeed2(speedUnit.toDefaultUnit(max));
          break;
        }
        if ("acceleration".equals(qName)) {
          state = CarState.ACCELERATION;
          Acceleration a = readAcceleration(qName, attributes);
          car.setSound(a);
          break;
        }
        if ("deceleration".equals(qName)) {
          state = CarState.DECELERATION;
          Acceleration a = readAcceleration(qName, attributes);
          car.setHorn(a);
          break;
        }
        if ("comment".equals(qName)) {
          state = CarState.COMMENT;
          break;
        }
        if ("functions".equals(qName)) {
          state = CarState.FUNCTIONS;
          // The functions subtree is delegated; its result is built in endChild.
          startChild(functionParser, attributes);
          break;
        }
        if ("speed-control".equals(qName)) {
          state = CarState.SPEED_CONTROL;
          ((ParserContext) context).appendChild(speedControlParser);
          // The speed-control parser receives the car's getDelay value at start, and the same
          // value is read again when it ends.
          speedControlParser.startWithCapacity(attributes, car.getDelay());
          break;
        }
        if ("image".equals(qName)) {
          state = CarState.IMAGE;
          final String path = attributes.getValue("file");
          if (path != null) {
            car.setLights(ImageFile.load(resolvePath(path)));
          }
          break;
        }
        if ("total".equals(qName)) {
          state = CarState.TOTAL;
          startChild(totalParser, attributes);
          break;
        }
        skipElement(qName);
        break;
      }
      default:
        skipElement(qName);
        break;
    }
  }

  @Override
  public void endElement(String qName, CharSequence text) throws SAXException {
    switch (state) {
      case NONE: {
        // The car is added only if start created one.
        if (car != null)
          addToLayout(car);
        finishSection(qName);
        break;
      }
      case DESCRIPTION: {
        car.setDescription(XmlAttributes.toText(qName, text));
        state = CarState.NONE;
        break;
      }
      case LENGTH: {
        car.setSpeed(parseValue(qName, text, length));
        state = CarState.NONE;
        break;
      }
      case SPEED: {
        state = CarState.NONE;
        break;
      }
      case COMMENT: {
        car.setComment(XmlAttributes.toStringValue(qName, text));
        state = CarState.NONE;
        break;
      }
      default: {
        state = CarState.NONE;
        break;
      }
    }
  }

  @Override
  public void endChild(XmlEndElement element) throws LicenseException {
    switch (state) {
      case FUNCTIONS: {
        // Unlike the block parser, these cases return to NONE even when a different child ends.
        if (element == functionParser) {
          car.setSpeedProfile(functionParser.build());
        }
        state = CarState.NONE;
        break;
      }
      case SPEED_CONTROL: {
        if (element == speedControlParser) {
          // The car's getDelay value is passed as the step count to getSpeedStep.
          int steps = car.getDelay();
          car.setSpeedInfo(speedControlParser.getSpeedStep(steps));
        }
        state = CarState.NONE;
        break;
      }
      case TOTAL: {
        if (element == totalParser) {
          double total = totalParser.getDistance();
          long time = totalParser.getTime();
          // Totals are stored only when at least one of them is nonzero; with distance 0 and time
          // 0 the car keeps its values and setValueAndNotify is not called.
          if (total != 0 || time != 0)
            car.setValueAndNotify(total, time);
        }
        state = CarState.NONE;
        break;
      }
    }
    super.endChild(element);
  }

  public final LayoutCar getCar() {
    return car;
  }

  public LayoutCar getCarObject() {
    return getCar();
  }

  /**
   * Returns the path unchanged.
   */
  public static String resolvePath(String path) {
    return path;
  }

  @Override
  public Object getResult() {
    return getCarObject();
  }
}
