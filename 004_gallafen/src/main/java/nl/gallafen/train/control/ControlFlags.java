/*
 * An enum with no constants, so no value of it can exist.
 */
package nl.gallafen.train.control;

public enum ControlFlags {
    ;
}
