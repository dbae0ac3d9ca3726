package nl.gallafen.train.swing.board;

import javax.swing.Icon;

import nl.gallafen.graphics.Canvas;

/**
 * Paints over the icon of an item, such as the border of a selected palette button.
 */
public interface ItemPainter {

  void paint(Canvas canvas, Icon icon);
}
