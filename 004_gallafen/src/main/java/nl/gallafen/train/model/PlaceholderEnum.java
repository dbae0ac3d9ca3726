/*
 * Declares an enum with no constants, so values() returns an empty array.
 */
package nl.gallafen.train.model;

public enum PlaceholderEnum {

}
