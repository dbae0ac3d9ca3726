/*
 * Places relay arbitration between layout switch requests and the track interface. The constructor
 * builds a RelayController from the manager's current blocks. onStart and onStop attach and detach
 * an event handler on the block editor, which reports block changes to onChanged so that the
 * controller's groups stay in step. Requests that pair a Relay with a RelayState go to the
 * controller. All other requests, and any that the controller passes back through routeDefault,
 * reach the base class setSwitch.
 */
package nl.gallafen.train.control2;

import java.util.Collection;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.ControlBase;
import nl.gallafen.train.control4.StateListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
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

    // The module is passed in as the RouteListener, so commands that the controller lets through
    // come back here through routeDefault.
    this.relays = new RelayController(getAccessoryFactory2(), this);
    this.handler = new ControlEventHandler(this);
    // The groups are built before onStart registers the change handler, so requests made before
    // then already find them.
    this.relays.refresh(getBlocks());
  }

  private Collection getBlocks()
  {
    return getManager().getBlocks().getItems();
  }

  private boolean hasEventSource()
  {
    // Without a block editor no change events arrive, and the grouping built at construction stays
    // as it is.
    return getBlockEditor() != null;
  }

  private BlockEditor getEventSource()
  {
    return getBlockEditor();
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
          // Only blocks that carry a relay take part. The relay moves from the group of the old
          // address list to the group of the new one.
          this.relays.moveAddress(relay, (AddressList) oldValue, block.getAddress());
        }
        break;
      case RELAY:
        AddressList section = block.getAddress();

        // A block without an address list belongs to no group, so changing its relay has no effect
        // here.
        if (section != null) {
          Relay newRelay = block.getRelay();
          this.relays.updateRelay(section, (Relay) oldValue, newRelay);
        }
        break;
    }
  }

  @Override
  public void onStart()
  {
    log.config("Init");
    super.onStart();

    if (hasEventSource())
      getEventSource().addListener(this.handler);
  }

  @Override
  public void onStop()
  {
    log.config("Close");

    if (hasEventSource()) {
      getEventSource().removeListener(this.handler);
    }

    super.onStop();
  }

  /**
   * Accessory requests from the layout go through the relay arbitration of route.
   */
  @Override
  public void setSwitch(TrackElement element, State state, int delay)
  {
    route(element, state, delay);
  }

  @Override
  public void route(TrackElement element, State state, int speed)
  {
    if (((element instanceof Relay)) && ((state instanceof RelayState)))
      this.relays.requestState((Relay) element, (RelayState) state, speed);
    else
      routeDefault(element, state, speed);
  }

  @Override
  public void routeDefault(TrackElement element, State state, int speed)
  {
    // Calls the base class directly, because this class's own setSwitch would route the request
    // back through arbitration.
    super.setSwitch(element, state, speed);
  }
}
