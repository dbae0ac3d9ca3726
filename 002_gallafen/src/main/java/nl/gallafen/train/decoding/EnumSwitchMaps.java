/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package nl.gallafen.train.decoding;

class EnumSwitchMaps {
}
