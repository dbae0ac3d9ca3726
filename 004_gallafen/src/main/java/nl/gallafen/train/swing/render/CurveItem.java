/*
 * Keeps a second direction, state, beside the position inherited from BaseItem. It paints the
 * curve between them with drawCurveBetween for the track and fillCurveBetween for the highlight,
 * passing state as a and the position as b. setSelected and setLength apply the same turn or
 * offset to the position, through setDirection, and to state. writeXml writes a start attribute
 * unless state equals a defined last position.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.swing.board.BaseItem;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

public final class CurveItem extends BaseItem implements Refreshable
{
  private Direction state;

  public CurveItem() {
    this(1);
  }

  public CurveItem(int p) {
    state = getPosition().offset(p);
  }

  protected CurveItem(CurveItem as) {
    super(as);
    state = as.state;
  }

  public CurveItem copy() {
    return new CurveItem(this);
  }

  public CurveItem(Direction newState) {
    setState(newState);
  }

  public Direction getState() {
    return state;
  }

  public void setState(Direction ds) {
    state = ds;
  }

  public void setSelected(boolean selected) {
    setDirection(getPosition().turn(selected));
    state = state.turn(selected);
  }

  public void setLength(int length) {
    setDirection(getPosition().offset(length));
    state = state.offset(length);
  }

  public void refresh() {
    // The position is read before setDirection is called, because the new state is built from its
    // opposite.
    Direction direction = getPosition();
    setDirection(state.opposite());
    state = direction.opposite();
  }

  public void paint(Graphics2D painter, SymbolStyle style, int cellWidth, int cellHeight) {
    ItemPainter.drawCurveBetween(painter, state, getPosition());
  }

  protected void paintHighlight(Graphics2D painter) {
    ItemPainter.fillCurveBetween(painter, state, getPosition());
  }

  public String getKind() {
    return "curve-item";
  }

  public void writeXml(XmlWriter writer, Direction lastPosition, Direction sp) {
    if (!lastPosition.isDefined() || state != lastPosition) {
      writer.writeAttribute("start", state.getName());
    }
    super.writeXml(writer, lastPosition, sp);
  }
}
