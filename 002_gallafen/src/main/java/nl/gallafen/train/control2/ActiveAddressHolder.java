/*
 * Tracks which one relay of a set holds the active slot, in an atomic reference, so that claims
 * and releases are compare-and-set operations rather than locked sections. When the holder
 * changes, the outgoing relay is sent its off state and the incoming one its on state through the
 * accessory network. stateFor turns an on/off flag into the state that fits the relay type.
 */
package nl.gallafen.train.control2;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;

public class ActiveAddressHolder
{
  private final AccessoryFactory2 network;

  /**
   * Holds a Relay, or null when no relay is active; the reference is raw, so reads cast to Relay.
   */
  private final AtomicReference activeAddress;

  public ActiveAddressHolder(AccessoryFactory2 network)
  {
    this.network = network;
    this.activeAddress = new AtomicReference();
  }

  public final Relay getActiveAddress()
  {
    return (Relay) this.activeAddress.get();
  }

  public final void setActiveAddress(Relay address)
  {
    // The swap reports the previous holder atomically. Setting the same relay again sends nothing.
    // With A active, setting B sends A its off state, then B its on state.
    Relay oldAddress = swapActiveAddress(address);

    if (address != oldAddress) {
      if (oldAddress != null) {
        sendAddressState(oldAddress, false);
      }

      if (address != null)
        sendAddressState(address, true);
    }
  }

  protected final boolean isActiveSignalled()
  {
    Relay active = (Relay) this.activeAddress.get();

    // A relay counts as signalled only while its reservation is held.
    return (active != null) && (active.getReservation().isReserved());
  }

  protected final boolean releaseAddress(Relay address)
  {
    // Clears the slot only if this relay is the current holder; otherwise returns false and
    // changes nothing.
    return this.activeAddress.compareAndSet(address, null);
  }

  protected final boolean acquireAddress(Relay address)
  {
    // Claims the slot only when it is empty.
    return this.activeAddress.compareAndSet(null, address);
  }

  protected final Relay swapActiveAddress(Relay newAddress)
  {
    return (Relay) this.activeAddress.getAndSet(newAddress);
  }

  /**
   * Reports the state through onStateChanged, without the switch time that sendAddressState passes
   * along with a request.
   */
  protected final void applyAddressState(Relay address, boolean activate)
  {
    RelayState state = stateFor(address, activate);

    sendState(address, state);
  }

  protected final void sendAddressState(Relay address, boolean activate)
  {
    RelayState state = stateFor(address, activate);

    sendStateWithDefaultSpeed(address, state);
  }

  protected final void sendState(Relay address, RelayState state)
  {
    this.network.onStateChanged(address, state);
  }

  /**
   * The relay's effective switch time (its own or the controller default) is passed as the third
   * argument.
   */
  protected final void sendStateWithDefaultSpeed(Relay address, RelayState state)
  {
    this.network.onStateRequest(address, state, address.getEffectiveSwitchTime());
  }

  public static boolean isStateMatching(Relay address, RelayState state)
  {
    // A/B relays count as active when green, all other types when active.
    return address.getType().isAB() ? state.isGreen() : state.isActive();
  }

  public static final RelayState stateFor(Relay address, boolean activate)
  {
    RelayState state;
    switch (address.getType()) {
      case ON_OFF:
        state = activate ? RelayState.ACTIVE : RelayState.INACTIVE;
        break;
      case A_B:
        state = activate ? RelayState.GREEN : RelayState.RED;
        break;
      // Any other type maps to NONE; for example, an A/B relay with activate false gives RED.
      default:
        state = RelayState.NONE;
    }

    return state;
  }
}
