/*
 * Empty marker supertype extended by many listener interfaces in this package.
 */
package nl.gallafen.train.listener2;

public interface Listener {

}
