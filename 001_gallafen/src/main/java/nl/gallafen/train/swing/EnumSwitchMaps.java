/*
 * Declares no members and holds no state.
 */
package nl.gallafen.train.swing;

class EnumSwitchMaps {
}
