/*
 * Gives the NodeCollection contract a train-side type, adding no members.
 */
package nl.gallafen.train.model;

public interface TrainEntity extends NodeCollection {

}
