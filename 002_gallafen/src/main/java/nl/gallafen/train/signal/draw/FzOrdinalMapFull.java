/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package nl.gallafen.train.signal.draw;

class FzOrdinalMapFull {}
