/*
 * A turnout cell with a BlockSymbol overlay. Points inside the symbol's area refer to the block:
 * part lookup, element get and set, clicks and hover text go to the block or to BlockMouseHandler
 * there, and to the turnout superclass everywhere else. The block is kept both in a BlockMarker
 * and in the symbol; setBlock and onSelectionChanged keep the two in step. reset releases the
 * symbol's listeners, and copies get their own symbol bound to the same block.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.XmlNames;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Turnout component with a block symbol overlay.
 */
public class TurnoutComponent extends TurnoutItem implements TrackControl
{
  private final BlockSymbol symbol;

  public TurnoutComponent(TurnoutShape tech,
                          TrainFormatter style, int dir,
                          InfoFormatter describer)
  {
    this(tech, style, dir, describer, TextDirection.HORIZONTAL);
  }

  public TurnoutComponent(TurnoutShape tech,
                          TrainFormatter style, int dir,
                          InfoFormatter describer, TextDirection anchor)
  {
    super(tech, style, dir);

    // The symbol's owner is this component, so when the block is removed from the model the symbol
    // calls back setBlock(null) here.
    symbol = new BlockSymbol(this, describer, anchor);
  }

  protected TurnoutComponent(TurnoutComponent another)
  {
    super(another);

    // The copy shows the same block, but its new symbol registers its own listeners on that block
    // and its train.
    symbol = new BlockSymbol(this, another.symbol);
    symbol.setBlock(another.getBlock());
  }

  /**
   * Returns a full copy of the component.
   */
  public TurnoutComponent copyComponent()
  {
    return new TurnoutComponent(this);
  }

  @Override
  public void reset() 
  {
    super.reset();
    // Runs after the superclass reset and detaches the symbol from its block and train; the
    // BlockMarker is not touched here.
    symbol.release();
  }

//-------------------------------------------------------------------------
// Block accessors
//-------------------------------------------------------------------------

  @Override
  public Class getPartClass(int x, int y)
  {
    Class partType;

    // The symbol's area decides the split: inside it the point refers to the block, outside it to
    // the turnout.
    if (contains(x, y))
      partType = LayoutBlock.class;
    else
      partType = TurnoutModel.class;

    return partType;
  }

  @Override
  public Configurable2 getElementAt(int x, int y)
  {
    Configurable2 elem;

    if (contains(x, y))
      elem = getBlock();
    else
      elem = super.getElementAt(x, y);

    return elem;
  }

  @Override
  public void setElementAt(int x, int y, Configurable2 elem)
  {
    if (contains(x, y))
      setBlock((LayoutBlock) elem);
    else
      super.setElementAt(x, y, elem);
  }

//-------------------------------------------------------------------------
// Block accessors
//-------------------------------------------------------------------------

  public TextDirection getTextDirection() {
    return symbol.getOrientation();
  }

  public void setOrientation(TextDirection anchor) {
    symbol.setOrientation(anchor);
  }

  /**
   * Sets the symbol's text orientation, as setOrientation does.
   */
  public void setTextDirection(TextDirection anchor) {
    setOrientation(anchor);
  }

//-------------------------------------------------------------------------
// Events
//-------------------------------------------------------------------------

  @Override
  protected void onSelectionChanged(BlockMarker marker)
  {
    super.onSelectionChanged(marker);

    // A null marker clears the symbol's block and detaches its listeners.
    symbol.setBlock((marker != null) ? marker.getBlock() : null);
  }

//-------------------------------------------------------------------------
// Block accessors
//-------------------------------------------------------------------------

  @Override
  public final void setBlock(LayoutBlock block)
  {
    // With a marker, both it and the symbol change only when the block differs. Without a marker,
    // one is created only for a non-null block, so setBlock(null) then does nothing. Each change
    // is followed by invalidate.
    final BlockMarker marker = getBlockMarker();
    if (marker != null) {
      if (block != marker.getBlock()) {
        marker.setBlock(block);
        symbol.setBlock(block);
        invalidate();
      }
    } else if (block != null) {
      setBlockMarker(new BlockMarker(block));
      symbol.setBlock(block);
      invalidate();
    }
  }

//-------------------------------------------------------------------------
// Event handling
//-------------------------------------------------------------------------

  protected final boolean contains(int x, int y) {
    return symbol.contains(x, y);
  }

  @Override
  public void handleClick(int x, int y, MouseEvent e, TrainListener selector)
  {
    // Clicks in the symbol act on the block, even when none is assigned (the handler ignores
    // null); other clicks go to the turnout.
    if (contains(x, y))
      BlockMouseHandler.handleClick(getBlock(), e, selector);
    else
      super.handleClick(x, y, e, selector);
  }

//-------------------------------------------------------------------------
// Descriptions, rendering, and IO
//-------------------------------------------------------------------------

  @Override
  public String describeAt(int x, int y, MouseEvent e)
  {
    if (contains(x, y))
      return BlockMouseHandler.describe(symbol, e);
    else
      return super.describeAt(x, y, e);
  }

  @Override
  protected void paintOverlay(Graphics2D gfx, SymbolStyle pen)
  {
    // The stroke is saved and restored so the overlay's normal stroke does not carry over to later
    // painting; the paint is not restored.
    final Stroke stroke = gfx.getStroke();
    gfx.setStroke(pen.getNormalStroke());

    final Paint linePaint = pen.getLinePaint();
    gfx.setPaint(linePaint);

    // BlockType.TURNOUT only applies when no block is assigned, and that type is drawn as its
    // plain shape with no text.
    symbol.paintSymbol(gfx, pen, getPaint(pen), BlockType.TURNOUT);

    gfx.setStroke(stroke);
  }

//-------------------------------------------------------------------------
// Serialization
//-------------------------------------------------------------------------

  @Override
  protected void writeAttributes(XmlWriter out)
  {
    super.writeAttributes(out);

    // The symbol's text orientation is stored as the "text" attribute in lower-case name form.
    out.attribute("text", XmlNames.lowerName(getTextDirection()));
  }

  @Override
  public TurnoutItem copy6()
  {
    // Both copy methods return the same full copy from copyComponent.
    return copyComponent();
  }

  @Override
  public LayoutElement copy()
  {
    return copyComponent();
  }
}
