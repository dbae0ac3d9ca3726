/*
 * Holds back a request until a reserved relay is released. On each timetable event it checks
 * whether the element's reservation is free. Once it is, the listener detaches itself and sets the
 * requesting relay to the stored state.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

class ReleaseListener extends SpeedAdapter
{
  final Relay address;

  final RelayState state;

  final RelayController manager;

  ReleaseListener(RelayController manager, Relay address, RelayState state)
  {
    this.manager = manager;
    this.address = address;
    this.state = state;
  }

  /**
   * The reservation argument is not read, so requestState can call this with null for an immediate
   * check.
   */
  public void onTimetableEvent(TrackElement element, Reservation reservation)
  {
    if (element.getReservation().isFree()) {
      element.removeListener(this);
      this.address.setState(this.state);
    }
  }
}
