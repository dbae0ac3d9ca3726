package nl.gallafen.train.route;

/**
 * Steps of a route planning run.
 *
 */
public enum PlanState {

  /**
   * Idle state of a planning run.
   */
  IDLE,

  START,

  FIND_NEXT_BLOCK,

  WAITING_RESERVATIONS,

  WAITING_PATH_NEXT_FREE,

  WAITING_TRAIN_CONTINUE,

  /**
   * Last state of a planning run.
   */
  FINISH;
}
