/*
 * Parse positions of CalibrateHandler: top level, locomotive, car and their speed-info.
 */
package nl.gallafen.train.xml;

enum CalibrateState
{
    NONE,
    LOC,
    LOC_INFO,
    CAR,
    CAR_INFO,
    OLD_INFO
}
