/*
 * Completes a handover begun in requestState. It is attached to the relay being switched off and
 * ignores timetable ends until that relay's head equals fromState. It then detaches itself and
 * sets the waiting relay to toState.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.TrackElement;

class RelayHandoverListener extends SpeedAdapter
{
  final RelayState fromState;

  final Relay address;

  final RelayState toState;

  final RelayController manager;

  RelayHandoverListener(RelayController manager, RelayState fromState, Relay address, RelayState toState)
  {
    this.manager = manager;
    this.fromState = fromState;
    this.address = address;
    this.toState = toState;
  }

  @Override
  public void onTimetableEnd(TrackElement element)
  {
    if (element.getHead() == this.fromState) {
      element.removeListener(this);
      this.address.setState(this.toState);
    }
  }
}
