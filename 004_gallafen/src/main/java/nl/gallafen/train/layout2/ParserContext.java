/*
 * Gives element parsers the application context, the layout's accessory state and the element
 * currently receiving nested tags.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlBuilder;
import nl.gallafen.train.model.AppContext;
import nl.gallafen.train.model.Layout;

public interface ParserContext extends XmlBuilder {
  AppContext getLayout();

  Layout getAccessoryState();

  TagStackParser getCurrentElement();
}
