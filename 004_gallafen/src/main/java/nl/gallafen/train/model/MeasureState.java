/*
 * Four states, IDLE through FINISHING, whose ordinals index MeasureStateSwitchMap.MAP.
 */
package nl.gallafen.train.model;

public enum MeasureState {
    IDLE,
    WAITING,
    MEASURING,
    FINISHING
}
