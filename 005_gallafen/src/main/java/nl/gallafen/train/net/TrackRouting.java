/*
 * Static helpers that map between a block context's accessory state and its addressed outputs.
 * setSwitchRoute takes one output that changed and moves the track to the state that best fits it.
 * findRoute goes the other way and builds the Address settings for a given state. Both handle
 * state-mapped accessories through their StateMapping and light accessories directly, and do
 * nothing or return null when the track has no address.
 */
package nl.gallafen.train.net;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryConfig;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BlockContext;
import nl.gallafen.train.model.LightState;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.StateAccessory;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.util.ImmutableList;

/**
 * Routing utility for track definitions.
 *
 */
public final class TrackRouting
{
  public static final int DEFAULT_TIMEOUT = 2000;
  public static final String KEY_SEPARATOR = "_";

  public static void setSwitchRoute(BlockContext track, int addrOffset, AccessoryColor direction)
  {
    Address address = track.getAddress();
    if (address != null)
    {
      Accessory accessory = track.getAccessory();
      if (accessory instanceof StateAccessory)
      {
        StateMapping stateMap = ((StateAccessory)accessory).getStateMapping();
        // A negative position means the offset is not part of this track's address, so the state
        // is left unchanged.
        int pos = address.indexOf(addrOffset);
        if (pos >= 0)
        {
          OutputValue output = OutputValue.of(pos, direction);
          AccessoryConfig current = stateMap.findState(track.getState());
          ImmutableList outputs = current.getOutputs();
          AccessoryState newType = null;
          int best = 0;
          // pick the state that shares the most outputs with the current one
          for (AccessoryConfig state: (Iterable<AccessoryConfig>)stateMap.getStates())
          {
            if (state != current)
            {
              ImmutableList stateDecs = state.getOutputs();
              int index = stateDecs.indexOf(output);
              if (index >= 0)
              {
                // A candidate scores 1 for containing the new output, plus 1 for each other output
                // it shares with the current state. For example, with candidate outputs [new, a,
                // b] and a current state that holds a but not b, the score is 2. Only a strictly
                // higher score replaces the pick, so on a tie the earliest candidate is kept.
                int matching = 1;
                int max = stateDecs.size();
                for (int i = 0; i < max; i++)
                {
                  if ((i != index) && (outputs.contains(stateDecs.get(i))))
                  {
                    matching++;
                  }
                }
                if (matching > best)
                {
                  newType = state.getAccessory();
                  best = matching;
                }
              }
            }
          }
          if (newType != null)
          {
            track.setState(newType);
          }
        }
      }
      else
      {
        // Only LIGHT is handled: red gives LightState.RED and any other color gives GREEN. Other
        // kinds leave the state unchanged.
        switch (accessory.getKind())
        {
          case LIGHT:
          {
            track.setState(direction.isRed() ? LightState.RED : LightState.GREEN);
          }
          break;
        }
      }
    }
  }

  public static Address findRoute(BlockContext track, AccessoryState sigAspect)
  {
    FeedbackMode type = track.getType();
    // Tracks whose feedback mode has a category and two address spaces convert the state
    // themselves, even when they have no address.
    if (type.hasCategory() && type.isTwoAddressSpace())
    {
      return track.toAddress(sigAspect);
    }
    Address address = track.getAddress();
    if (address != null)
    {
      Accessory accessory = track.getAccessory();
      if (accessory instanceof StateAccessory)
      {
        AccessoryConfig state = ((StateAccessory)accessory).getStateMapping().findState(sigAspect);
        if (state != null)
        {
          return state.buildSettings(address);
        }
      }
      else
      {
        switch (accessory.getKind())
        {
          case LIGHT:
          {
            // The aspect is cast to LightState. Its code picks the color for a switch command on
            // the track's address number.
            AccessoryColor newState = AccessoryColor.fromCode(((LightState)sigAspect).getCode());
            return Address.fromSwitchState(address.getNumber(), newState);
          }
        }
      }
    }
    return null;
  }

  /**
   * Private constructor.
   */
  private TrackRouting()
  {
  }
}
