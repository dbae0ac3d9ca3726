/*
 * Straight track piece that draws a base line along its position. It declares itself connectable
 * and flippable, which lets ItemUtils chain it as a divider and refresh it when a chain passes
 * through. Copies are made through the copy constructor.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;

import nl.gallafen.train.swing.board.BaseItem;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

/**
 * Straight track item.
 */
public final class StraightItem extends BaseItem
    implements Refreshable, Divider {

  /**
   * Constructs a StraightItem.
   */
  public StraightItem() {
    super();
  }

  protected StraightItem(StraightItem straightItem) {
    super(straightItem);
  }

  public StraightItem duplicate() {
    return new StraightItem(this);
  }

  /**
   * A straight track connects to the items at both its ends.
   */
  @Override
  public boolean isConnectable() {
    return true;
  }

  @Override
  public boolean isFlippable() {
    return true;
  }

  /**
   * The style, width and height are ignored, so only the position decides what is drawn.
   */
  @Override
  public void paint(Graphics2D g, SymbolStyle style, int w, int h) {
    drawItem(g, style);
  }

  public void drawItem(Graphics2D g, SymbolStyle style) {
    ItemPainter.drawBaseLine(g, getPosition());
  }

  @Override
  public String getKind() {
    return "straight-item";
  }

  public LayoutElement copy() {
    return duplicate();
  }
}
