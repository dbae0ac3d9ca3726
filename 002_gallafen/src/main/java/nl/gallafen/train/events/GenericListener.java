/*
 * Declares no methods and serves as a marker type, which TrainListener extends.
 */
package nl.gallafen.train.events;

public interface GenericListener {

}
