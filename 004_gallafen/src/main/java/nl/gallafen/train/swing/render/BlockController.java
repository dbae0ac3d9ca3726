package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;

/**
 * Panel for controlling a block entry.
 */
public interface BlockController
{
  /**
   * Controller used by a double click on a block to assign a train.
   */
  public void start();

  public void stop();

  /**
   * @param block  the block to be selected, or <code>null</code>    
   */
  public  void applyBlock(LayoutBlock block);

//-------------------------------------------------------------------------
// Event handling
//-------------------------------------------------------------------------

  public Locomotive2 getTrain();

  public Direction getRoute();

  public void setDirection(Direction direction);

  /**
   * The result becomes the clicked block's ready flag.
   */
  public boolean isReleasing();

  public void setActive(boolean active);

  /**
   * A block is applied even when the controller is inactive, but a train is assigned only when it
   * is active.
   */
  public boolean isActive();
}
