/*
 * Parses a control document for a layout and acts as its own handler context. The constructor
 * pushes a ControlElementHandler, built with the layout's accessory types, as root handler. The
 * context reports no parse mode and no selection, and accepts every item.
 */
package nl.gallafen.train.parse;

import nl.gallafen.train.accessory.AccessoryTypes;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.model.Layout;

public final class ControlHandler extends nl.gallafen.util.xml.DocumentHandler implements HandlerContext {

  private final Layout vehicle;

  public ControlHandler(final Layout vehicle) {
    super();
    this.vehicle = vehicle;
    // init reads the layout field, so it must run after that field is set.
    init();
  }

  private AccessoryTypes getLayout() {
    return this.vehicle.getSettings().getAccessoryTypes();
  }

  private void init() {
    final AccessoryTypes accessoryTypes = getLayout();
    push(new ControlElementHandler(this, accessoryTypes));
  }

  @Override
  public Layout layout() {
    return this.vehicle;
  }

  @Override
  public ParseMode getMode() {
    return ParseMode.NONE;
  }

  @Override
  public ParseSelection getSelection() {
    return null;
  }

  @Override
  public boolean accepts(final Item text) {
    return true;
  }
}
