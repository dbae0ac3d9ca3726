package nl.gallafen.train.model;

/**
 * State of {@link Train}s.
 */
public enum RunState {
  NONE    (0),
  STARTED (1),
  STOPPED (2),
  ;

  /**
   * Converts a coded value to the run state.
   * @param type the coded value
   * @return the run state, if the code is invalid {@link #NONE}
   */
  public static RunState fromCode(int type) {
    // Any code other than 1 or 2, including negative ones, maps to NONE.
    RunState result;
    if (type == STARTED.code) {
      result = STARTED;
    } else {
      if (type == STOPPED.code) {
        result = STOPPED;
      } else {
        result = NONE;
      }
    }
    return result;
  }

  private final int code;

  private RunState(int code) {
    this.code = code;
  }

  /**
   * @return the coded value
   */
  public int getCode() {
    return code;
  }
}
