/*
 * Marks whether ClockHandler is inside a configuration child of clock.
 */
package nl.gallafen.train.xml;

enum ClockState
{
    NONE,
    CONFIGURATION
}
