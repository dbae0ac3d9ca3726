/*
 * Speed control positions: between children or inside a speed child.
 */
package nl.gallafen.train.xml;

enum SpeedControlState {
    NONE,
    STEP
}
