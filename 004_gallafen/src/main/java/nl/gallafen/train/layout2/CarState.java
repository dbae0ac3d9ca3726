package nl.gallafen.train.layout2;

/**
 * Possible status values for the car XML-parser.
 */
enum CarState {
  NONE,
  DESCRIPTION,
  INTERFACE,
  DECODER,
  SPEED_CONTROL,
  SPEED,
  ACCELERATION,
  DECELERATION,
  LENGTH,
  IMAGE,
  FUNCTIONS,
  TOTAL,
  COMMENT
}
