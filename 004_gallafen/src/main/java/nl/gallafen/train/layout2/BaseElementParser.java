/*
 * Base class for the SAX handlers that build layout objects. It reaches the application context
 * and the controller store through the parser context. It hands nested tags to the context's
 * current element when there is one, and resolves references by name against the store's
 * collections. Its static and final readers turn XML attributes into units, accessory states,
 * signal kinds, accelerations and decoder specs. Each reader falls back to a given default when an
 * attribute is absent, and reports text it checks itself as a SAXException.
 */
package nl.gallafen.train.layout2;

import static nl.gallafen.common.geom.XmlAttributes.getBoolean;
import static nl.gallafen.common.geom.XmlAttributes.getEnum;
import static nl.gallafen.common.geom.XmlAttributes.getFloat;
import static nl.gallafen.common.geom.XmlAttributes.getInt;
import static nl.gallafen.common.geom.XmlAttributes.getRequiredEnum;
import static nl.gallafen.common.geom.XmlAttributes.getRequiredInt;
import static nl.gallafen.common.geom.XmlAttributes.toConstantName;

import nl.gallafen.common.geom.XmlBaseHandler;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.measure.Unit;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Lookup;
import nl.gallafen.train.model.LocomotiveHolder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ResourceSet;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.DutchSignalAspect;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.model.SignalAspect4;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.decoder.AnalogProtocol;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.FmzProtocol;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Abstract class containing common methods to build objects from XML. */
public abstract class BaseElementParser extends XmlBaseHandler implements Lookup {
  /**
   * The context passes to XmlBaseHandler and is read back through the inherited context field.
   * Every accessor below casts that field to ParserContext, which this parameter type guarantees.
   */
  public BaseElementParser(ParserContext context) {
    super(context);
  }

  public final AppContext getLayout() {
    return ((ParserContext) context).getLayout();
  }

  /**
   * Casts the context's accessory state to Controller. A Layout that is not a Controller makes
   * this method, getBus and every finder below throw ClassCastException.
   */
  public final Controller getStore() {
    return (Controller) ((ParserContext) context).getAccessoryState();
  }

  public final ResourceSet getBus() {
    return getStore().getResources();
  }

  /**
   * When the context reports a current element, the tag goes to that element: it is appended as
   * the child and receives the tag through pushTag, and newChild is left unused. Only when there
   * is no current element does newChild become the child and get started with the attributes. In
   * both branches the append happens before pushTag or start.
   */
  protected final void delegateElement(XmlEndElement newChild, String name, Attributes attributes)
      throws SAXException {
    TagStackParser nextParent = ((ParserContext) context).getCurrentElement();
    if (nextParent != null) {
      ((ParserContext) context).appendChild(nextParent);
      nextParent.pushTag(name, attributes);
    } else {
      ((ParserContext) context).appendChild(newChild);
      newChild.start(attributes);
    }
  }

  /**
   * Uses the same routing as delegateElement but has no fallback handler. With no current element
   * it returns false and changes nothing, so the caller must handle the tag itself. True means the
   * tag was pushed into the current element.
   */
  protected final boolean tryDelegate(String tagName, Attributes attributes) {
    TagStackParser nextParent = ((ParserContext) context).getCurrentElement();
    if (nextParent == null) {
      return false;
    } else {
      ((ParserContext) context).appendChild(nextParent);
      nextParent.pushTag(tagName, attributes);
      return true;
    }
  }

  /**
   * Each finder looks the id up by name in one of the store's collections and casts the hit to the
   * type Lookup expects. An entry of another type in that collection would throw
   * ClassCastException.
   */
  @Override
  public Locomotive2 findLocomotive(String id) {
    return (Locomotive2) getStore().getLocomotives().findByName(id);
  }

  @Override
  public Signal findSignal(String id) {
    return (Signal) getStore().getAccessories().findByName(id);
  }

  @Override
  public Sensor findFeedback(String id) {
    return (Sensor) getStore().getFeedbacks().findByName(id);
  }

  @Override
  public LayoutBlock findSegment(String id) {
    return (LayoutBlock) getStore().getBlocks().findByName(id);
  }

  @Override
  public BlockController2 findStation(String id) {
    return (BlockController2) getStore().getStations().findByName(id);
  }

  @Override
  public ActionSequence findRoute(String id) {
    return (ActionSequence) getStore().getTrackRoutes().findByName(id);
  }

  @Override
  public Vehicle findTrain(String id) {
    return (Vehicle) getStore().getTrains().findByName(id);
  }

  @Override
  public Signal2 findTrainRoute(String id) {
    return (Signal2) getStore().getTrainRoutes().findByName(id);
  }

  /**
   * Uses prefix plus index only for a null name. For example, prefix "block" and index 3 give
   * "block3", while an empty name is kept as it is.
   */
  String defaultName(String name, String prefix, int index) {
    return name == null ? prefix + index : name;
  }

  /**
   * A holder that already has a locomotive is left untouched. Otherwise the store's registry is
   * asked for slot 1 of the holder's control type, and the result is set only when one exists, so
   * the holder can stay without a locomotive.
   */
  protected void resolveRoute(LocomotiveHolder loco) {
    if (loco.getLocomotive() == null) {
      Slot controller = getStore().getSignals().get(loco.getControlType(), 1);
      if (controller != null) {
        loco.setLocomotive(controller);
      }
    }
  }

  /**
   * Attaches the locomotive to its interface, as resolveRoute does. It is not added to the layout
   * here: the opened file's set replaces the layout's locomotives when the section ends, and an
   * import adds them through its import view.
   */
  protected final void attachLocomotive(Locomotive2 locomotive) {
    resolveRoute(locomotive);
  }

  /**
   * Reads the slot attribute, defaulting to 0, and looks up that controller for the given type.
   * When none is registered there, slot 1 is tried instead, so a missing attribute first tries
   * slot 0 and then slot 1. The result can still be null when slot 1 is empty too.
   */
  protected Slot readControl(String location, Attributes attributes, ControlType type)
      throws SAXException {
    int slot = getInt(location, attributes, XmlNames.SLOT, 0);
    TrainRegistry controllers = getStore().getSignals();
    Slot control = controllers.get(type, slot);
    if (control == null) {
      control = controllers.get(type, 1);
    }
    return control;
  }

  /**
   * Here the unit attribute defaults to TimeUnit2.S60, unlike the short readTimeUnit, which
   * defaults to MS. The delay is converted to milliseconds and truncated by the int cast, so a
   * missing delay, or any delay that converts to under 1 ms, yields Acceleration.NONE without
   * reading the step attribute. Otherwise the step defaults to 1.
   */
  protected static Acceleration readAcceleration(String location, Attributes attributes)
      throws SAXException {
    TimeUnit2 timeUnit = readTimeUnit(location, attributes, TimeUnit2.S60);
    float delaySeconds = getFloat(location, attributes, XmlNames.DELAY, 0F);
    int delayMs = (int) timeUnit.convert(TimeUnit2.MS, delaySeconds);
    return delayMs == 0 ? Acceleration.NONE
        : Acceleration.of(delayMs, getInt(location, attributes, XmlNames.STEP, 1));
  }

  /**
   * All unit readers read the same unit attribute, so an element carries at most one unit. The
   * short forms use the unit type's DEFAULT, or MS for time.
   */
  protected static LengthUnit readLengthUnit(String location, Attributes attributes)
      throws SAXException {
    return readLengthUnit(location, attributes, LengthUnit.DEFAULT);
  }

  protected static LengthUnit readLengthUnit(String location, Attributes attributes,
      LengthUnit defaultValue) throws SAXException {
    return getEnum(LengthUnit.class, location, attributes, XmlNames.UNIT, defaultValue);
  }

  protected static SpeedUnit readSpeedUnit(String location, Attributes attributes)
      throws SAXException {
    return readSpeedUnit(location, attributes, SpeedUnit.DEFAULT);
  }

  protected static SpeedUnit readSpeedUnit(String location, Attributes attributes,
      SpeedUnit defaultValue) throws SAXException {
    return getEnum(SpeedUnit.class, location, attributes, XmlNames.UNIT, defaultValue);
  }

  protected static TimeUnit2 readTimeUnit(String location, Attributes attributes)
      throws SAXException {
    return readTimeUnit(location, attributes, TimeUnit2.MS);
  }

  protected static TimeUnit2 readTimeUnit(String location, Attributes attributes,
      TimeUnit2 defaultValue) throws SAXException {
    return getEnum(TimeUnit2.class, location, attributes, XmlNames.UNIT, defaultValue);
  }

  /**
   * Parses the text as a float and converts it from the given unit to the unit's default via
   * toDefaultUnit. Text that Float.parseFloat rejects is reported as an invalid number under the
   * given name. Forms it accepts, such as "NaN" or surrounding spaces, pass through.
   */
  protected static float parseValue(String name, CharSequence value, Unit unit)
      throws SAXException {
    String text = value.toString();
    try {
      return unit.toDefaultUnit(Float.parseFloat(text));
    } catch (NumberFormatException e) {
      throw XmlErrors.invalidNumber(name, text);
    }
  }

  /**
   * The typed overloads only widen the unit to Unit and forward to the general version.
   */
  protected static float parseValue(String name, CharSequence value, LengthUnit unit)
      throws SAXException {
    return parseValue(name, value, (Unit) unit);
  }

  protected static float parseValue(String name, CharSequence value, SpeedUnit unit)
      throws SAXException {
    return parseValue(name, value, (Unit) unit);
  }

  protected static float parseValue(String name, CharSequence value, TimeUnit2 unit)
      throws SAXException {
    return parseValue(name, value, (Unit) unit);
  }

  /**
   * Read the value for the given state. Note that state should equal on of the XxxState enums we
   * use.
   */
  protected final State readAccessoryState(Class state, String location, Attributes attributes)
      throws SAXException {
    // TurnoutState and SignalState are matched by identity before the SignalRules subtype test.
    // Any other class implementing SignalRules goes to readSignalAspect, which rejects systems it
    // does not list. StepState has no branch here, so like any other unlisted class it ends in the
    // SAXException.
    State currentState;
    if (state == TurnoutState.class) {
      currentState = readTurnoutState(location, attributes);
    } else if (state == SignalState.class) {
      currentState = readSignalState(location, attributes);
    } else if (SignalRules.class.isAssignableFrom(state)) {
      currentState = readSignalAspect(state, location, attributes);
    } else if (state == DecouplerState.class) {
      currentState = readDecouplerState(location, attributes);
    } else if (state == TurntablePosition.class) {
      currentState = readTurntableState(location, attributes);
    } else {
      throw new SAXException("Unknown accessory type found in parsing accessory state");
    }
    return currentState;
  }

  /**
   * Each short state reader reads the state attribute and defaults to its type's NONE constant.
   */
  protected final DecouplerState readDecouplerState(String location, Attributes attributes)
      throws SAXException {
    return readDecouplerState(location, attributes, XmlNames.STATE, DecouplerState.NONE);
  }

  protected final DecouplerState readDecouplerState(String location, Attributes attributes,
      String attribute, DecouplerState defaultValue) throws SAXException {
    return getEnum(DecouplerState.class, location, attributes, attribute, defaultValue);
  }


  protected final SignalState readSignalState(String location, Attributes attributes)
      throws SAXException {
    return readSignalState(location, attributes, XmlNames.STATE, SignalState.NONE);
  }


  protected final SignalState readSignalState(String location, Attributes attributes,
      String attribute, SignalState defaultValue) throws SAXException {
    return getEnum(SignalState.class, location, attributes, attribute, defaultValue);
  }

  protected final TurntablePosition readTurntableState(String location, Attributes attributes)
      throws SAXException {
    return readTurntableState(location, attributes, XmlNames.STATE, TurntablePosition.NONE);
  }

  protected final TurntablePosition readTurntableState(String location, Attributes attributes,
      String attribute, TurntablePosition defaultValue) throws SAXException {
    // The position is read as an int. A value of 0, whether written or defaulted, returns
    // defaultValue instead of calling fromIndex; for example, state="3" gives
    // TurntablePosition.fromIndex(3).
    int position = getInt(location, attributes, attribute, 0);
    return position == 0 ? defaultValue : TurntablePosition.fromIndex(position);
  }

  protected final StepState readStepState(String location, Attributes attributes)
      throws SAXException {
    return readStepState(location, attributes, XmlNames.STATE, StepState.NO_STEP);
  }

  protected final StepState readStepState(String location, Attributes attributes, String attribute,
      StepState defaultValue) throws SAXException {
    // As with turntables, 0 or a missing attribute gives defaultValue and any other number goes to
    // StepState.fromValue. With the short form that default is NO_STEP.
    int position = getInt(location, attributes, attribute, 0);
    return position == 0 ? defaultValue : StepState.fromValue(position);
  }

  protected final TurnoutState readTurnoutState(String location, Attributes attributes)
      throws SAXException {
    return readTurnoutState(location, attributes, XmlNames.STATE, TurnoutState.NONE);
  }

  protected final TurnoutState readTurnoutState(String location, Attributes attributes,
      String attribute, TurnoutState defaultValue) throws SAXException {
    return getEnum(TurnoutState.class, location, attributes, attribute, defaultValue);
  }


  protected final SignalRules readSignalAspect(Class state, String location, Attributes attributes)
      throws SAXException {
    // Passing null as the default means the system's own NONE aspect comes back when the attribute
    // is missing.
    return readSignalAspect(state, location, attributes, XmlNames.STATE, null);
  }

  protected final SignalRules readSignalAspect(Class state, String location, Attributes attributes,
      String attribute, SignalRules defaultValue) throws SAXException {
    SignalRules aspect;
    // Each supported signal system is read as its own enum, with that system's NONE as the
    // fallback. A class outside the five listed raises a SAXException.
    if (state == SignalAspect2.class) {
      aspect = getEnum(SignalAspect2.class, location, attributes, attribute, SignalAspect2.NONE);
    } else if (state == GermanSignalAspect.class) {
      aspect =
          getEnum(GermanSignalAspect.class, location, attributes, attribute, GermanSignalAspect.NONE);
    } else if (state == SignalAspect3.class) {
      aspect = getEnum(SignalAspect3.class, location, attributes, attribute, SignalAspect3.NONE);
    } else if (state == DutchSignalAspect.class) {
      aspect = getEnum(DutchSignalAspect.class, location, attributes, attribute, DutchSignalAspect.NONE);
    } else if (state == SignalAspect4.class) {
      aspect = getEnum(SignalAspect4.class, location, attributes, attribute, SignalAspect4.NONE);
    } else {
      throw new SAXException("Unknown signal system found in parsing signal state");
    }
    // A caller's default replaces the parsed aspect only when the default is non-null and the
    // aspect reports isNone. This covers both an absent attribute and one naming such an aspect.
    if (defaultValue != null && aspect.isNone()) {
      return defaultValue;
    } else {
      return aspect;
    }
  }

  protected final SymbolKind readSignalType(String location, Attributes attributes)
      throws SAXException {
    return readSignalType(location, attributes, XmlNames.TYPE, SymbolKind.NONE);
  }

  protected final SymbolKind readSignalType(String location, Attributes attributes, String attName,
      SymbolKind defaultValue) throws SAXException {
    String typeText = attributes.getValue(attName);
    if (typeText != null) {
      // The five short names are matched case-sensitively and map to fixed German kinds, so
      // "block" gives DE_HP0_1. Any other text is turned into a constant name.
      if (typeText.equals("block")) {
        return SymbolKind.DE_HP0_1;
      } else if (typeText.equals("in")) {
        return SymbolKind.DE_HP0_1_2;
      } else if (typeText.equals("out")) {
        return SymbolKind.DE_HP0_1_2_SH1;
      } else if (typeText.equals("shunt")) {
        return SymbolKind.DE_SH0_1;
      } else if (typeText.equals("warning")) {
        return SymbolKind.DE_VR0_1_2;
      } else {
        String enumText = toConstantName(typeText);
        // German kinds carry the DE_ prefix and the Dutch warning signal is NL_V in SymbolKind.
        if (enumText.startsWith("HP0") || enumText.startsWith("VR0") || enumText.startsWith("SH0")) {
          enumText = "DE_" + enumText;
        } else if (enumText.equals("NL_WARNING")) {
          enumText = "NL_V";
        }
        try {
          // A name that is still not a SymbolKind constant is reported with the original attribute
          // text, not the converted name.
          return Enum.valueOf(SymbolKind.class, enumText);
        } catch (IllegalArgumentException e) {
          throw XmlErrors.invalidEnumValue(location, attName, typeText);
        }
      }
    } else {
      // Only an absent attribute reaches the default; an empty value goes through conversion and
      // lookup.
      return defaultValue;
    }
  }

  protected final DecoderSpec readDecoder(String location, Attributes attributes)
      throws SAXException {
    DecoderSpec protocol;
    // The required protocol attribute decides which further attributes are read. MOTOROLA requires
    // type, DCC and MULTI require steps, and SELECTRIX reads optional susi and dynamic flags that
    // default to false. The remaining cases read nothing more.
    switch (getRequiredEnum(Protocol.class, location, attributes, XmlNames.PROTOCOL)) {
      case MOTOROLA:
        protocol = MotorolaDecoder
            .of(getRequiredEnum(MotorolaVariant.class, location, attributes, XmlNames.TYPE));
        break;
      case DCC:
        protocol = DccDecoder.of(getRequiredInt(location, attributes, XmlNames.STEPS));
        break;
      case SELECTRIX:
        protocol = SelectrixDecoder.of(getBoolean(location, attributes, XmlNames.SUSI, false),
            getBoolean(location, attributes, XmlNames.DYNAMIC, false));
        break;
      case SELECTRIX2:
        protocol = Selectrix2Protocol.INSTANCE;
        break;
      case FMZ:
        protocol = FmzProtocol.INSTANCE;
        break;
      case MFX:
        protocol = MfxProtocol.INSTANCE;
        break;
      case MULTI:
        protocol = MultiDecoder.of(getRequiredInt(location, attributes, XmlNames.STEPS));
        break;
      case ANALOG:
        protocol = AnalogProtocol.INSTANCE;
        break;
      case DEFAULT:
        protocol = DefaultProtocol.defaults();
        break;
      default:
        // Reached by any Protocol constant not handled above.
        throw XmlErrors.error(location, "Protocol not supported");
    }
    return protocol;
  }
}
