/*
 * Part of a route that may sit under a parent Route and keeps its owning LayoutBlock and an active
 * flag in atomics. flip and lock climb to the topmost parent; only that root passes the event to
 * its block, and only when the block is a BlockController. setBlock activates only a root part,
 * and release clears both the flag and the block.
 */
package nl.gallafen.train.layout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;

public abstract class TrainComponent implements Route {
  private final Route parent;
  private final AtomicReference owner;
  private final AtomicBoolean enabled;
  
  protected TrainComponent(Route parent) {
    this.parent = parent;
    owner = new AtomicReference();
    enabled = new AtomicBoolean();
  }
  
  public final Route getParent() {
    return parent;
  }

  public final LayoutBlock getBlock() {
    return (LayoutBlock)owner.get();
  }

  public final boolean isActive() {
    return enabled.get();
  }

  public final void setActive(boolean active) {
    enabled.set(active);
  }

  public Direction getDirection() {
    return Direction.NONE;
  }

  /**
   * Only a part without a parent turns active here; a child keeps its previous flag.
   */
  public void setBlock(LayoutBlock block) {
    owner.set(block);
    if (parent == null) {
      setActive(true);
    }
  }

  public void release() {
    setActive(false);
    owner.set(null);
  }

  public Route copy() {
    return null;
  }

  public void flip() {
    if (parent != null) {
      parent.flip();
    } else {
      LayoutBlock block = getBlock();
      if (block instanceof BlockController) {
        BlockController controller = (BlockController)block;
        controller.onNeighborChanged(this);
      }
    }
  }
  
  public void lock() {
    if (parent != null) {
      parent.lock();
    } else {
      LayoutBlock block = getBlock();
      if (block instanceof BlockController) {
        BlockController controller = (BlockController)block;
        controller.onNeighborOccupied(this);
      }
    }
  }

  /**
   * A part may be released and locked while it is active.
   */
  public final boolean isReleasable() {
    return isActive();
  }

  /**
   * A child hands the list to its parent; a root ignores it.
   */
  public void setAll(List list) {
    Route route = getParent();
    if (route != null) {
      route.setAll(list);
    }
  }
}
