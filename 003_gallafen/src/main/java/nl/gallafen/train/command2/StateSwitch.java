/*
 * Queue item that moves an accessory to a new AccessoryState and passes a switching time along to
 * stateSwitch.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.util.queue.Task;

public final class StateSwitch extends AccessoryMessage
  {
  private final AccessoryState state;
  private final int switchingTime;

  public StateSwitch(final Accessory accessory,final AccessoryState state,final int switchingTime)
    {
    super(accessory);
    this.state=state;
    this.switchingTime=switchingTime;
    }

  public AccessoryState getState()
    { return state; }

  public int getSwitchingTime()
    { return switchingTime; }

  @Override
  public boolean absorb(final Task other)
    {
    if(other instanceof StateSwitch)
      {
      final StateSwitch message=(StateSwitch)other;
      // The switching time is ignored here, so two requests for the same state with different
      // times absorb each other.
      return vehicle==message.vehicle&&state.equals(message.state);
      }
    return false;
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.stateSwitch(vehicle,state,switchingTime); }

  @Override
  public void describe(final StringBuilder buffer)
    {
    super.describe(buffer);
    buffer.append(", newState=");
    buffer.append(state);
    // Times of zero or below are left out of the description.
    if(switchingTime>0)
      {
      buffer.append(", switchingTime=");
      buffer.append(switchingTime);
      }
    }
  }
