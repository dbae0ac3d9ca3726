package nl.gallafen.train.model;

/**
 * Interface for station aspects.
 */
public interface TrainSettings extends TrackKey,
  RelayMappingOwner, StationState {

  /**
   * @return the first setting
   */
  TurnoutType getFirstSetting();

  /**
   * Sets the first setting.
   * @param first the option to set
   */
  void setFirstSetting(TurnoutType first);

  /**
   * @return the second setting
   */
  Lengths getSecondSetting();

  /**
   * Sets the second setting.
   * @param second the slot to set
   */
  void setSecondSetting(Lengths second);

  /**
   * @return the third setting
   */
  RestrictionSet getThirdSetting();

  /**
   * Sets the third setting.
   * @param third the setting to set
   */
  void setThirdSetting(RestrictionSet third);

  /**
   * @return the fourth setting
   */
  FeedbackCollection getFourthSetting();

  /**
   * Sets the fourth setting.
   * @param fourth the setting to set
   */
  void setFourthSetting(FeedbackCollection fourth);

  /**
   * @return the initial state of the turnout
   */
  default State getStateValue() {
    return getInitialState();
  }

  /**
   * The feedbacks that report the states of the turnout, one slot per state: its data store.
   */
  default FeedbackSlots getFeedbacks() {
    return getDataStore();
  }

  /**
   * @return the state chosen for the station in manual mode: the state it was last set to
   */
  default State getSelected() {
    State last = getLastState();
    return (last != null) ? last : getCurrentState();
  }

  /**
   * Marks the state as asked for, before the station reports it.
   * @param state the state that is asked for
   */
  default void setPending(TurnoutState state) {
    setLastState(state);
  }

  /**
   * @return the status marker of the station: reserved while it holds a reservation, pending
   * while the state asked for differs from the one it is in, else free
   */
  default StateMarker getStateFlags() {
    if (getReservation() != null)
      return StateMarker.RESERVED;
    State last = getLastState();
    if ((last != null) && !last.matches(getCurrentState()))
      return StateMarker.PENDING;
    return StateMarker.FREE;
  }
}
