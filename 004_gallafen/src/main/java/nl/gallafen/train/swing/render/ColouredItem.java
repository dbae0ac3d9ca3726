/*
 * Adds a text direction, both read and set, to a layout element.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.textstyle.TextDirection;

public interface ColouredItem extends LayoutElement {
  TextDirection getTextDirection();

  void setTextDirection(TextDirection textDirection);

}
