/*
 * Lanes handler position: between children or inside a lane.
 */
package nl.gallafen.train.xml;

enum LanesState {
    NONE,
    LANE
}
