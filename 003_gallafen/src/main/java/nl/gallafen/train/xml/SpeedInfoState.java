/*
 * Speed info positions: between children, inside a feedback child or inside an interface child.
 */
package nl.gallafen.train.xml;

enum SpeedInfoState {
    NONE,
    FEEDBACK,
    INTERFACE
}
