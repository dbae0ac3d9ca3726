/*
 * States of CalibrateParser: outside speed-info, inside it, or inside a feedback element.
 */
package nl.gallafen.train.layout2;

enum CalibrateState {
  NONE, SPEED_INFO, FEEDBACK
}
