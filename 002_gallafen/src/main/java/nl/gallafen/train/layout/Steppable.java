/*
 * A Linkable that can also be turned around through reverse.
 */
package nl.gallafen.train.layout;

public interface Steppable extends Linkable {
    void reverse();
}
