/*
 * Paints a buffer symbol: first the ray from the centre toward the opposite of the item's position
 * with the current stroke, then, with the style's normal stroke, the short bar across the
 * position's axis, putting the caller's stroke back afterwards.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;
import java.awt.Stroke;

import nl.gallafen.train.swing.board.BaseItem;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

public class BufferItem extends BaseItem implements ItemView {
  public BufferItem() {
    super();
  }

  protected BufferItem(BufferItem as) {
    super(as);
  }

  public BufferItem copy() {
    return new BufferItem(this);
  }

  public void paint(Graphics2D painter, SymbolStyle style, int cellWidth, int cellHeight) {
    Direction direction = getPosition();
    ItemPainter.drawUpRay(painter, direction.opposite());
    Stroke savedStroke = painter.getStroke();
    painter.setStroke(style.getNormalStroke());
    ItemPainter.drawSmallLine(painter, direction);
    painter.setStroke(savedStroke);
  }

  public String getKind() {
    return "buffer-item";
  }
}
