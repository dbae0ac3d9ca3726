/*
 * Clickable overlay drawn on a track cell for one layout block. It holds the block and the train
 * that controls it. A BlockSymbolListener on the block and a TrainSymbolListener on the train turn
 * model changes into repaints. setBlock and setTrain move these listeners when the references
 * change, and release detaches both. paintSymbol draws either a text box, with an optional wait or
 * speed progress bar, or the fixed shape for the block type when there is no text.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.swing.format.InfoFormatter;

/**
 * Clickable symbol on top of a block cell that provides information and controls
 * for the block from which it represents an overlay.
 * <p>
 * The BlockSymbol class encapsulates a graphical representation of a block and
 * manages its event listeners.
 */
public final class BlockSymbol extends ItemBounds
{
  //=========================================================================
  // Constants
  //=========================================================================

  public static final float MARGIN = 0.15f;
  private static final float OUTLINE_WIDTH = 1.5f * MARGIN;

  private static final float BORDER_WIDTH = 2f * MARGIN;

  private static final float HIGHLIGHT_WIDTH = 1.5f * MARGIN;

  public static final float SYMBOL_SIZE = 12.6f;

  /**
   * Equals 0.375 × SYMBOL_SIZE as a float (0.375 × 12.6 = 4.725), so the shunt and turntable
   * shapes scale with the symbol size.
   */
  public static final float CORNER_RADIUS = 4.7250004f;

  private static final Color OCCUPIED_COLOR = new Color(192, 224, 255);

  /**
   * Every shape is centred on the origin; this square is half the symbol size, 6.3 × 6.3, starting
   * at -3.15.
   */
  private static final RectangularShape SQUARE_SHAPE =
      new Rectangle2D.Float(-0.25f * SYMBOL_SIZE, -0.25f * SYMBOL_SIZE,
                            0.5f * SYMBOL_SIZE, 0.5f * SYMBOL_SIZE);

  /**
   * A rounded bar 9.45 wide (2 × radius) and 6.3 high.
   */
  private static final RectangularShape SHUNT_SHAPE =
      new RoundRectangle2D.Float(-CORNER_RADIUS, -0.25f * SYMBOL_SIZE,
                                 2f * CORNER_RADIUS, 0.5f * SYMBOL_SIZE,
                                 CORNER_RADIUS, CORNER_RADIUS);

  /**
   * The full symbol width, 12.6, by half its height, 6.3.
   */
  private static final RectangularShape STATION_SHAPE =
      new Rectangle2D.Float(-0.5f * SYMBOL_SIZE, -0.25f * SYMBOL_SIZE,
                            SYMBOL_SIZE, 0.5f * SYMBOL_SIZE);

  private static final RectangularShape TURNOUT_SHAPE =
      new Ellipse2D.Float(-0.25f * SYMBOL_SIZE, -0.25f * SYMBOL_SIZE,
                          0.5f * SYMBOL_SIZE, 0.5f * SYMBOL_SIZE);

  /**
   * The square rotated by 45 degrees, which gives a diamond.
   */
  private static final Shape SIDING_SHAPE =
      AffineTransform.getRotateInstance(0.25f * Math.PI)
                     .createTransformedShape(SQUARE_SHAPE);

  private static final RectangularShape TURNTABLE_SHAPE =
      new Ellipse2D.Float(-CORNER_RADIUS,
                          -CORNER_RADIUS,
                          2f * CORNER_RADIUS,
                          2f * CORNER_RADIUS);

  /**
   * An upright bar 6.3 wide and 12.6 high.
   */
  private static final RectangularShape TRANSFER_TABLE_SHAPE =
      new Rectangle2D.Float(-0.25f * SYMBOL_SIZE, -0.5f * SYMBOL_SIZE,
                            0.5f * SYMBOL_SIZE, SYMBOL_SIZE);

  /**
   * Any type without its own case gets the square; a null type makes the enum switch throw
   * NullPointerException.
   */
  public static Shape shapeFor(BlockType type)
  {
    switch (type) {
    case STATION  : return STATION_SHAPE;
    case TURNOUT  : return TURNOUT_SHAPE;
    case SHUNT     : return SHUNT_SHAPE;
    case SIDING    : return SIDING_SHAPE;
    case TURNTABLE : return TURNTABLE_SHAPE;
    case TRANSFER_TABLE : return TRANSFER_TABLE_SHAPE;
    default : return SQUARE_SHAPE;
    }
  }

//==========================================================================
// Fields
//==========================================================================

  /** Object that handles the block event notifications. */
  private final RouteListener2 blockListener;

  /** Object that handles loc status changes. */
  private final DecoderFunctionListener trainListener;

  /** Information describer for this symbol. */
  private final InfoFormatter describer;

  /** Block model to which this symbol belongs. */
  private LayoutBlock block;

  /** Train associated to the current block. */
  private Locomotive2 train;

  /** Temporary rectangle for the progress highlight. */
  private final Rectangle2D.Float highlightRect;

//==========================================================================
// Constructors
//==========================================================================

  /**
   * Create a new block symbol instance.
   * @param owner  owner associated with this symbol
   */
  public BlockSymbol(TrackControl  owner, InfoFormatter describer,
                     TextDirection orientation)
  {
    // Both listeners are created here but are only attached later, when setBlock or setTrain is
    // given a non-null model.
    super(owner, orientation);

    this.describer = describer;
    this.highlightRect = new Rectangle2D.Float();

    // create the listeners for block and train changes
    this.blockListener = createBlockListener();
    this.trainListener = createTrainListener();
  }

  /**
   * The copy gets the describer and a separate copy of the highlight rectangle, but no block or
   * train; its new listeners are bound to the copy, and the caller must assign a block
   * (TurnoutComponent does so right after).
   */
  protected BlockSymbol(TrackControl owner, BlockSymbol original)
  {
    super(owner, original);

    this.describer = original.describer;

    this.highlightRect = new Rectangle2D.Float();
    this.highlightRect.setRect(original.highlightRect);

    this.blockListener = createBlockListener();
    this.trainListener = createTrainListener();
  }

  /**
   * Computes no bounds and only returns the describer, which BlockMouseHandler.describe uses for
   * hover text.
   */
  public InfoFormatter updateBounds()
  {
    return describer;
  }

  /**
   * Detaches the train listener, then the block listener, and clears both references; after the
   * first call, further calls find nulls and do nothing.
   */
  public void release()
  {
    if (train != null) {
      train.removeListener(trainListener);
      train = null;
    }

    if (block != null) {
      block.removeListener(blockListener);
      block = null;
    }
  }

//-------------------------------------------------------------------------
// Block change listener
//-------------------------------------------------------------------------

  private RouteListener2 createBlockListener()
  {
    return new BlockSymbolListener(this);
  }

  /**
   * Acts only when the removed block is the one shown. It clears the block through the owner,
   * which is cast to TrackControl as the constructors require, and then resets the owner.
   */
  protected void onBlockRemoved(LayoutBlock block)
  {
    if (getBlock() == block) {
      ((TrackControl) owner).setBlock((LayoutBlock) null);
      resetOwner();
    }
  }

  private DecoderFunctionListener createTrainListener()
  {
    return new TrainSymbolListener(this);
  }

//-------------------------------------------------------------------------
// Symbol data accessors
//-------------------------------------------------------------------------

  public LayoutBlock getBlock() {
    return block;
  }

  public Locomotive2 getTrain() {
    return train;
  }

  /**
   * Assigning the same train does nothing; otherwise the listener moves from the old train to the
   * new one, so at most one train at a time holds it.
   */
  protected void setTrain(Locomotive2 train)
  {
    if (this.train != train) {
      if (this.train != null) {
        this.train.removeListener(trainListener);
      }

      this.train = train;

      if (train != null) {
        train.addListener(trainListener);
      }
    }
  }

  /**
   * Assign the model block to this symbol.
   * @param block  block to be selected, or <code>null</code>    
   */
  public void setBlock(LayoutBlock block)
  {
    // The train comes from block.getControl at assignment time; later reservation changes update
    // it through BlockSymbolListener.handleInfo, which reads the side info's location.
    if (this.block != block) {
      // unregister from current block, if available
      if (this.block != null) {
        this.block.removeListener(blockListener);
      }

      this.block = block;

      if (block != null) {
        setTrain(block.getControl());
        block.addListener(blockListener);
      } else
        setTrain((Locomotive2) null);
    }
  }

//-------------------------------------------------------------------------
// Label creation
//-------------------------------------------------------------------------

  public Rectangle2D drawLabel(Graphics2D gfx, SymbolStyle style, Rectangle2D rect)
  {
    // Assumes a block is assigned, since the name or control is read from it. Highlighting shows
    // the block name in the label font; visible labels show the controlling train in the title
    // font; otherwise fitLabel gets a null label and font.
    final LayoutBlock block = getBlock();

    String label = null;
    Font font = null;
    if (style.isHighlighted()) {
      label = block.getName2();
      font = style.getLabelFont();
    } else if (style.isLabelVisible()) {
      final Locomotive2 train = block.getControl();
      if (train != null) {
        label = trainLabel(train);
        font = style.getTitleFont();
      }
    }

    return fitLabel(gfx, rect, label, font);
  }

  public void paintSymbol(Graphics2D gfx, SymbolStyle pen,
                          Paint backgroundPaint, BlockType type)
  {
    // These defaults hold unless a branch below changes them: no highlight, no progress bar and
    // the pen's outline, fill and title font.
    String text = null;
    Paint outlinePaint = pen.getOutlinePaint();
    Paint highlightPaint = null;
    Paint coverPaint = null;
    float progress = 0f;
    Paint fillPaint = pen.getFillPaint();
    Font  textFont = pen.getTitleFont();


    final LayoutBlock block = getBlock();
    // The block's own type wins; the type argument is used only when no block is assigned.
    final BlockType actual = (block != null) ? block.getType() : type;
    // Turnout types never get text, so they always fall through to the plain shape branch.
    if (!actual.isTurnout()) {
      // update paint for signals and durations
      if (block != null) {
        if (pen.isHighlighted()) {
          text = blockName(block);
          textFont = pen.getLabelFont();
        } else if (pen.isLabelVisible()) {
          final LocoWaitPeriod wait = block.getRelayState();

          final LocationReservation status = block.getSideInfo();
          final Locomotive2 train = status.getLocation();
          // A ready and hidden block keeps the default outline, or gets the active paint when it
          // is also blocked; every other block gets the line paint.
          if (block.isReady() && block.isHidden()) {
            if (block.isBlocked())
              outlinePaint = pen.getActivePaint();
          } else
            outlinePaint = pen.getLinePaint();

          // highlight the background when a wait time is set
          if (wait != null && !wait.hasRemaining()) {
            highlightPaint = pen.getHoverPaint();
          }

          // progress is only shown when a train is present
          if (train != null) {
            // draw when a train is waiting in this block
            if (wait != null && wait.hasRemaining()
                && wait.getLoc() == train)
            {
              progress = 1f - wait.getProgress();
              coverPaint = pen.getHoverPaint();
            } else {
              // otherwise show the speed of a moving train
              final int speed = (int) train.getSpeed();
              if (speed > 0 && !status.isReserved()) {
                progress = (float) speed / train.getTopSpeed();
                coverPaint = OCCUPIED_COLOR;
              }
            }

            text = trainLabel(train);

            // When the block is not occupied or the train is not running, the label is filled with
            // the line paint instead of the fill paint.
            if (!status.isOccupied() || !train.isRunning())
              fillPaint = pen.getLinePaint();
          }
        } else
          text = "\u2192";
      } else {
        // Without a block, the arrow appears only while labels are hidden; with labels visible the
        // shape is drawn.
        if (!pen.isLabelVisible())
          text = "\u2192";
      }
    }

    if (text != null) {
      gfx.setFont(textFont);
      final FontMetrics metrics = gfx.getFontMetrics(textFont);

      // first measure text with original size
      measureLabel(metrics, text);

      // paint the base symbol first
      if (highlightPaint != null) {
        gfx.setPaint(highlightPaint);
      } else
        gfx.setPaint(backgroundPaint);

      // The base box is filled before the bar and the label, so both are painted over it.
      fillShape(gfx);

      // draw the progress highlight
      if (coverPaint != null) {
        // The bar grows along the orientation: for HORIZONTAL with width 40 and progress 0.5 it is
        // 20 wide and full height.
        switch (getOrientation()) {
        case HORIZONTAL:
          // progress is from left-to-right
          highlightRect.setRect(getX(), getY(), getWidth() * progress, getHeight());
          break;
        case DOWN:
          // progress from top-to-bottom
          highlightRect.setRect(getX(), getY(), getWidth(), getHeight() * progress);
          break;
        case UP:
          // progress from bottom-to-top
          final double progressHeight = getHeight() * progress;
          // For UP the bar is anchored at the bottom edge, so its top is y + height − barHeight.
          highlightRect.setRect(getX(), getY() + getHeight() - progressHeight,
                                getWidth(), progressHeight);
        }
        gfx.setPaint(coverPaint);
        gfx.fill(highlightRect);
      }
      // paint the label in specified color
      gfx.setPaint(outlinePaint);
      // The outline paint set just above is the current paint when the label is drawn, and the
      // fill paint is passed separately.
      drawLabel(gfx, metrics, text, fillPaint);
    } else {
      final Shape shape = shapeFor(actual);
      // The shape drawn here is also recorded as the symbol's current shape.
      setShape(shape);
      gfx.setPaint(backgroundPaint);
      gfx.fill(shape);
      gfx.setPaint(outlinePaint);
      gfx.draw(shape);
    }
  }

//-------------------------------------------------------------------------
// Symbol-info formatters
//-------------------------------------------------------------------------

  /**
   * Give a description of the given block.
   * 
   * @return one-line information about the block.
   */
  public String describeBlock(LayoutBlock block)
  {
    // Produces the same text as BlockMouseHandler.describeWithWait, using this symbol's describer.
    String text = describer.formatItem(block);
    final LocoWaitPeriod wait = block.getRelayState();
    if (wait != null) {
      final double secs = wait.getDuration() / 1000.0;
      text += ", Wait=" + secs + " s";
    }

    return text;
  }

  private String trainLabel(Locomotive2 train)
  {
    return TrainSpeeds.buildLinkedName(train, "*");
  }

  private String blockName(LayoutBlock block)
  {
    return block.getName2();
  }
}
