package nl.gallafen.train.node;

/**
 * The kind of a station interface, as its controller context reports it. DEFAULT is the kind of
 * an interface that names none of its own.
 */
public enum DecoderMode {
  DEFAULT,
  STANDARD,
  EXTERNAL,
  DCC,
  LAN,
  CAN,
  BIDIB,
  ARTNET,
  OC32,
  BOOSTER,
  FEEDBACK,
  FEEDBACK_MODULE
}
