/*
 * Creates a train from a name, city and shuttle flag.
 */
package nl.gallafen.train.model;

public interface TrainFactory extends NamedList {

  public Train createTrain(final String name, final String city, final boolean shuttle);

}
