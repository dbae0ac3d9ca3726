package nl.gallafen.train.control2;

import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.ControlBase;
import nl.gallafen.train.events.StateListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

public final class RelayControlModule extends ControlBase implements RouteListener
{
  private static final Logger log = Logger.getLogger(RelayControlModule.class.getName());

  private final RelayController relays;

  private final StateListener handler;

  public RelayControlModule(AbstractInterface trackInterface)
  {
    super(trackInterface);

    this.relays = new RelayController(getAccessoryFactory(), this);
    this.handler = new ControlEventHandler(this);
    // The map is built from the blocks that exist at construction time. Later block edits arrive
    // through onChanged.
    this.relays.refresh(getBlocks());
  }

  final RelayController getRelays()
  {
    return this.relays;
  }

  /**
   * For ADDRESS changes, oldValue is the previous AddressList; for RELAY changes, it is the previous
   * Relay. Other properties are ignored.
   */
  final void onChanged(Block2 block, ElementProperty property, Object oldValue)
  {
    switch (property) {
      case ADDRESS:
        Relay relay = block.getRelay();

        if (relay != null) {
          this.relays.moveAddress(relay, (AddressList) oldValue, block.getAddress());
        }
        break;
      case RELAY:
        AddressList section = block.getAddress();

        if (section != null) {
          Relay newRelay = block.getRelay();
          this.relays.updateRelay(section, (Relay) oldValue, newRelay);
        }
        break;
    }
  }

  @Override
  public void start()
  {
    log.config("Init");

    // Without an event source, no block changes are tracked after the initial refresh.
    if (hasEventSource())
      getEventSource().addListener(this.handler);
  }

  @Override
  public void stop()
  {
    log.config("Close");

    if (hasEventSource()) {
      getEventSource().removeListener(this.handler);
    }

    super.stop();
  }

  @Override
  public void route(TrackElement element, State state, int speed)
  {
    // Only relay state requests go through group arbitration. Every other element and state goes
    // directly to the base routing.
    if (((element instanceof Relay)) && ((state instanceof RelayState)))
      this.relays.requestState((Relay) element, (RelayState) state, speed);
    else
      routeDefault(element, state, speed);
  }

  /**
   * This bypasses arbitration. RelayController calls back into it so that it does not re-enter
   * route.
   */
  @Override
  public void routeDefault(TrackElement element, State state, int speed)
  {
    super.route(element, state, speed);
  }
}
