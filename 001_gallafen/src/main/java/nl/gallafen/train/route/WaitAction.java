package nl.gallafen.train.route;

import nl.gallafen.train.model.StationWaiter;
import nl.gallafen.train.model.Decoder;

/**
 * Action that lets the controller wait on the station for as long as the
 * train is in the {@link TrainState#WAIT_ON_STATION} state.
 *
 */
class WaitAction implements StationWaiter {

  final TrainRouteController controller;

  /**
   * Creates a new waiting action bound to the supplied controller.
   *
   * @param controller controller of the train.
   */
  WaitAction(TrainRouteController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.waitOnStation();
  }

  @Override
  public boolean check() {
    // Once the state leaves WAIT_ON_STATION the check fails and no further wait is scheduled.
    if (controller.getTrainState() != TrainState.WAIT_ON_STATION)
      return false;
    // While still waiting, schedules another check after 100 ms.
    controller.scheduleWait(100L);
    return true;
  }

  @Override
  public Decoder getTrain() {
    return controller.getTrain();
  }

  @Override
  public String toString() {
    return "Wait for " + getTrain().getName();
  }

}
