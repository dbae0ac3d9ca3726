/*
 * Maps each one-byte event code carried in a message to a named constant, grouped into generic
 * events, per-object change notifications and commands. fromCode looks the code up in a 256-entry
 * table built once in the static block, so each lookup is a single array access. Codes that are
 * out of range or have no constant map to UNKNOWN, never to null, so callers can switch on the
 * result directly.
 */
package nl.gallafen.train.decode;

public enum EventType
{
  UNKNOWN(-1),

  // Generic events
  NONE(0), 
  ADD(1), 
  REMOVE(2), 
  SET(3), 
  PROPERTY_CHANGED(5), 

  CAR_CHANGED(8),

  // events for each class of objects
  LOCOMOTIVE_CHANGED(16),
  SPEED_DATA_CHANGED(17), 
  DIRECTION_CHANGED(18), 
  DECODER_SPEED_CHANGED(19), 
  DESIRED_SPEED_CHANGED(20), 
  LOCATION_DATA_CHANGED(21), 
  FUNCTION_CHANGED(22), 
  FUNCTIONS_CHANGED(23), 
  CONTROL_CHANGED(24), 
  ROUTE_STATE_CHANGED(25), 
  ROUTE_INFO_CHANGED(26), 
  TRACTION_CHANGED(27),
  DECODER_INTERFACE_CHANGED(28),

  ACCESSORY_CHANGED(32), 
  STATE_CHANGING(33), 
  STATE_CHANGED(34), 
  RESERVATION_CHANGED(35), 

  FEEDBACK_CHANGED(48), 
  FEEDBACKS_CHANGED(49), 
  FEEDBACK_STATE_CHANGED(50), 
  FEEDBACK_INFO_CHANGED(51), 
  FEEDBACK_WIRED_CHANGED(52),

  FEEDBACK_SELECTED_CHANGED(53), 
  FEEDBACK_ON_CHANGED(54),

  BLOCK_CHANGED(64), 
  BLOCK_RESERVATION_CHANGED(66), 
  BLOCK_STATE_CHANGED(67), 
  BLOCK_SIGNAL_CHANGED(68), 
  BLOCK_WAIT_CHANGED(69), 
  BLOCK_WIRED_CHANGED(70),

  TRACK_ROUTE_CHANGED(88), 
  TRAIN_ROUTE_CHANGED(96), 

  INTERFACE_STATUS_CHANGED(112), 
  INTERFACE_ONLINE(113),

  TRACK_SCALE_CHANGED(120),
  SPEED_CONTROL_CHANGED(121),

  // Generic commands
  START(128),
  STOP(129),
  FINISH(130),
  RELEASE(131),

  SET_LOC_TO(135),
  ADD_LOC_RESERVATION(136),
  ADD_LOC_RELEASE(137),
  REMOVE_LOC_RESERVATION(138),
  REMOVE_LOC_RELEASE(139),
  REMOVE_LOC_BLOCK(140),
  RESERVE_LOC_TO(141),
  ROUTE_LOC_TO(142),
  
  SET_PROPERTY(143),
  SET_LOCOMOTIVE(144),
  SET_DECODER_SPEED(145),
  SET_DESIRED_SPEED(146),
  SET_DIRECTION(147),
  SET_FUNCTION(148),
  SET_FUNCTIONS(149),
  SET_CONTROL(150),
  SET_TOTAL(151),

  SET_STATE(160), 
  RESET_STATE(161), 
  SET_RESERVATION(162),

  SET_WAIT(169), 
  SET_WIRED(170),

  SET_FEEDBACK(176), 
  SET_FEEDBACK_STATE(177), 
  SET_FEEDBACK_INFO(178), 
  SET_FEEDBACK_WIRED(179),

  ADD_BLOCK_RESERVATION(200), 
  ADD_BLOCK_RESERVATION_PREV(201), 
  ADD_BLOCK_RESERVATION_NEXT(202), 
  ADD_BLOCK_RELEASE_PREV(203), 
  ADD_BLOCK_RELEASE_NEXT(204), 

  RELEASE_TRACK_ROUTE_ITEMS(205),

  SET_TRACK_ROUTE(208),
  SET_TRAIN_ROUTE(224),
  
  SET_INTERFACE_STATUS(240),
  SET_INTERFACE_ONLINE(241),

  COMPRESSED(255);

  /**
   * Indexed by code; slots without a constant stay null. Every known code lies between 0 and 255,
   * so filling the table cannot go out of range.
   */
  private static final EventType[] CODES  = new EventType[256];

  static
  {
    for (final EventType event : values())
    {
      // UNKNOWN is skipped because its code, -1, is not a valid index.
      if (event.isKnown())
      {
        CODES[event.code] = event;
      }
    }
  }

  public static EventType fromCode(final int code)
  {
    // For example, 17 returns SPEED_DATA_CHANGED, while 4, which has no constant, and 300 both
    // return UNKNOWN.
    if (code >= 0 && code < CODES.length)
    {
      final EventType event = CODES[code];
      if (event != null)
      {
        return event;
      }
    }
    return UNKNOWN;
  }

  private final int code;

  EventType(final int code)
  {
    this.code = code;
  }

  public boolean isKnown()
  {
    return this != UNKNOWN;
  }

  public int getCode()
  {
    return this.code;
  }

}
