/*
 * Queue item that carries a new power state for one booster to onBoosterState. Items for the same
 * booster instance match, and absorb also needs the identical mode object.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ControllerListener;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

public final class BoosterState extends AbstractQueueItem implements ControllerListener
  {
  private final Booster booster;
  private final PowerState mode;

  public BoosterState(final Booster booster,final PowerState mode)
    {
    this.booster=booster;
    this.mode=mode;
    }

  public Booster getBooster()
    { return booster; }

  public PowerState getMode()
    { return mode; }

  /**
   * Hashes by booster alone, in line with matches, so items for one booster share a hash whatever
   * their mode.
   */
  @Override
  public int hashCode()
    {
    return booster.hashCode();
    }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof BoosterState)
      {
      final BoosterState state=(BoosterState)other;
      // Modes are compared by reference, not by equals.
      return booster==state.booster&&mode==state.mode;
      }
    return false;
    }

  @Override
  public boolean matches(final Task other)
    {
    if(other instanceof BoosterState)
      {
      final BoosterState state=(BoosterState)other;
      return booster==state.booster;
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.onBoosterState(booster,mode); }

  @Override
  public final void describe(final StringBuilder buffer)
    {
    buffer.append("Booster: ");
    buffer.append(booster.getLabel());
    buffer.append(" = ");
    buffer.append(mode);
    }
  }
