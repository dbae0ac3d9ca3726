/*
 * Builds one booster from a booster element of a layout document and puts it in the layout's
 * booster collection. begin creates the booster from the element's attributes. startElement and
 * endElement then drive a small state machine over the child elements, copying description, id,
 * comment, interface address, relay and feedback onto the booster. Options and limits go to child
 * handlers through delegate, and their results come back in childEnded. The booster's own closing
 * tag arrives in state NONE, where an addressable booster is registered before the element is
 * finished.
 */
package nl.gallafen.train.parse;

import lombok.SneakyThrows;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterCollection;
import nl.gallafen.train.model.BoosterModel;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.Relay;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.util.xml.XmlValues;

import org.xml.sax.Attributes;

public final class BoosterHandler extends ElementHandler {

  /**
   * Taken from the handler context's layout; begin asks it for each new booster.
   */
  private final BoosterCollection boosterList;

  private final OptionsHandler optionsHandler;
  private final LimitsHandler limitsHandler;

  /**
   * The booster being built for the current element. It is null after reset until begin creates
   * one, and getResult returns it.
   */
  private Booster booster;

  /**
   * The child element that is open. NONE means directly inside the booster element, so an end tag
   * seen in NONE is the booster's own.
   */
  private BoosterParseState state;

  public BoosterHandler(final HandlerContext context) {
    super(context);
    this.state = BoosterParseState.NONE;
    this.optionsHandler = new OptionsHandler(context, BoosterModel.class);
    this.limitsHandler = new LimitsHandler(context);
    this.boosterList = context.layout().getBoosters();
  }

  // ---------------------------------------------------------------------------

  @Override
  public String getElementName() {
    return "booster"; // NON-NLS
  }

  /**
   * Drops the booster so a reused handler does not carry the previous element's object. The parse
   * state is left alone here; begin sets it.
   */
  @Override
  public void reset() {
    super.reset();
    this.booster = null;
  }

  @Override
  public void begin(final Attributes attributes) {
    final String name = getElementName();
    // Reset comes first so the previous booster is dropped before the new one is created.
    reset();

    final String id = XmlValues.getName(name, attributes);
    final String uuid = XmlValues.getUuid(name, attributes);
    // OTHER and UNKNOWN are the fallbacks passed to getEnum for the type and state attributes.
    final BoosterType type = XmlValues.getEnum(name, attributes, "type", BoosterType.OTHER); // NON-NLS
    final BoosterState boosterState = XmlValues.getEnum(name, attributes, "state", BoosterState.UNKNOWN); // NON-NLS

    this.booster = this.boosterList.create(id, uuid);
    this.booster.setType(type);
    this.booster.setState(boosterState);
    this.state = BoosterParseState.NONE;
  }

  /**
   * Lombok's SneakyThrows lets the exception built by XmlErrors.invalidAttribute escape without a
   * throws clause. Booster children are recognised only in state NONE, and inside an interface
   * only address is; every other nesting is ignored.
   */
  @SneakyThrows
  @Override
  public void startElement(final String name, final Attributes attributes) {
    switch (this.state) {

      case NONE:
        if ("description".equals(name)) { // NON-NLS
          this.state = BoosterParseState.DESCRIPTION;
        } else if ("options".equals(name)) { // NON-NLS
          this.state = BoosterParseState.OPTIONS;
          delegate(this.optionsHandler, attributes);
        } else if ("interface".equals(name)) { // NON-NLS
          this.state = BoosterParseState.INTERFACE;
          // Tells the inherited interface handling whether the booster's connection is
          // addressable. The address element itself is read later, in the ADDRESS state.
          startInterface(name, attributes, this.booster, this.booster.getConnection().isAddressable());
          startAddress(name, attributes);
        } else if ("relay".equals(name)) { // NON-NLS
          this.state = BoosterParseState.RELAY;
          final String locator = XmlValues.getName(name, attributes);
          // A name that resolves to a relay is attached. One that resolves to another element type
          // raises an error, and one that resolves to nothing is left unset without error.
          final TrackElement locatable = findLocatable(locator);
          if (locatable instanceof Relay) {
            this.booster.setRelay((Relay)locatable);
          } else if (locatable != null) {
            throw XmlErrors.invalidAttribute(name, "name", locator); // NON-NLS
          }
        } else if ("feedback".equals(name)) { // NON-NLS
          this.state = BoosterParseState.FEEDBACK;
          final String locator = XmlValues.getName(name, attributes);
          // An unknown feedback name leaves the booster's feedback unchanged.
          final Feedback feedback = findFeedback(locator);
          if (feedback != null) {
            this.booster.setFeedback(feedback);
          }
        } else if ("limits".equals(name)) {
          this.state = BoosterParseState.LIMITS;
          delegate(this.limitsHandler, attributes);
        } else if ("comment".equals(name)) { // NON-NLS
          this.state = BoosterParseState.COMMENT;
        } else if ("id".equals(name)) { // NON-NLS
          this.state = BoosterParseState.ID;
        } else {
          ignoreElement(name);
        }
        break;
      case INTERFACE:
        if ("address".equals(name)) { // NON-NLS
          this.state = BoosterParseState.ADDRESS;
        } else {
          ignoreElement(name);
        }
        break;
      default:
        ignoreElement(name);
        break;
    }
  }

  /**
   * Each text child stores its text at its end tag and returns to NONE. Address returns to
   * INTERFACE instead, because it sits inside the interface element.
   */
  @Override
  public void endElement(final String name, final CharSequence text) {
    switch (this.state) {

      case NONE:
        if (this.booster.getConnection().isAddressable()) {
          // Only addressable boosters are registered, although every booster was obtained from the
          // collection in begin.
          register(this.booster);
        }
        finishElement(name);
        break;
      case INTERFACE:
        // getInterface yields what startInterface and readAddress gathered, so this runs at the
        // interface's end tag, after any address child.
        this.booster.setInterface(getInterface());
        this.state = BoosterParseState.NONE;
        break;
      case DESCRIPTION:
        this.booster.setDescription(XmlValues.getDescription(name, text));
        this.state = BoosterParseState.NONE;
        break;
      case ID:
        this.booster.setId(XmlValues.getId(name, text));
        this.state = BoosterParseState.NONE;
        break;
      case COMMENT:
        this.booster.setComment(XmlValues.getComment(name, text));
        this.state = BoosterParseState.NONE;
        break;
      case ADDRESS:
        readAddress(name, text);
        this.state = BoosterParseState.INTERFACE;
        break;
      default:
        // Relay and feedback were fully handled at their start tag, so their end tag only returns
        // to NONE.
        this.state = BoosterParseState.NONE;
        break;
    }
  }

  /**
   * A result is taken only when the ended handler is the one delegated for the current state. The
   * state returns to NONE either way.
   */
  @Override
  public void childEnded(final XmlHandler handler) {
    switch (this.state) {

      case OPTIONS:
        if (handler == this.optionsHandler) {
          this.booster.setOptions(this.optionsHandler.getOptions());
        }
        this.state = BoosterParseState.NONE;
        break;

      case LIMITS:
        if (handler == this.limitsHandler) {
          this.booster.setLimits(this.limitsHandler.getLimits());
        }
        this.state = BoosterParseState.NONE;
        break;

      default:
        break;
    }
    super.childEnded(handler);
  }

  // ---------------------------------------------------------------------------

  public Booster getBooster() {
    return this.booster;
  }

  public Booster getBoosterValue() {
    return getBooster();
  }

  @Override
  public Object getResult() {
    return getBoosterValue();
  }
}
