package nl.gallafen.util;

/**
 * An element of a fixed set of choices, with a code and a label.
 */
public interface Element extends CodedValue {
}
