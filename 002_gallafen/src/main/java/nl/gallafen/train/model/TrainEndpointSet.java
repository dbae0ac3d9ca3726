package nl.gallafen.train.model;

import nl.gallafen.train.control4.KeyedWaitList;
import nl.gallafen.util.ImmutableList;

/**
 * Immutable list implementation of {@link TrainEndpoint}s.
 */
public final class TrainEndpointSet extends KeyedWaitList {

  /** Immutable empty train end set */
  public static final TrainEndpointSet EMPTY = new TrainEndpointSet(ImmutableList.empty());

  /**
   * Creates a list for the specified elements.
   * @param entries the elements to put on the list
   * @return the created list
   */
  public static TrainEndpointSet of(ImmutableList entries) {
    // Every empty input shares the single EMPTY instance.
    if (entries.isEmpty()) {
      return EMPTY;
    }
    return new TrainEndpointSet(entries);
  }

  private TrainEndpointSet(ImmutableList entries) {
    // Entries are keyed by their train, which is how remove(oldKey) finds them.
    super(entries, (endpoint) -> (Train2) ((TrainEndpoint) endpoint).getKey());
  }

  @Override
  protected TrainEndpointSet withItems(ImmutableList entries) {
    return new TrainEndpointSet(entries);
  }

  @Override
  protected TrainEndpointSet empty() {
    // The empty list is always the shared EMPTY instance.
    return EMPTY;
  }

  /**
   * @param endpoint the endpoint to add; it replaces the entry under the same key
   * @return the resulting set
   */
  public TrainEndpointSet with(TrainEndpoint endpoint) {
    return (TrainEndpointSet) add(endpoint);
  }

  /**
   * @param train the train whose endpoint is looked up
   * @return the endpoint kept for the train, or null when it has none
   */
  public TrainEndpoint getEndpoint(Train2 train) {
    return (TrainEndpoint) findIndex(train);
  }

  /**
   * @param key the key whose entry is removed
   * @return the resulting set, this one when the key has no entry
   */
  public TrainEndpointSet without(Object key) {
    return (TrainEndpointSet) remove(key);
  }

  /**
   * Replaces the object, waiting for the specified train with its alternative.
   * @param waiting the waiting endpoint.
   * @param alternative the alternative train, it the new key of specified object
   */
  public TrainEndpointSet replace(TrainEndpoint waiting, Train2 alternative) {
    // The key is read before the swap because withTrain returns an event under the new key.
    Train2 oldKey = (Train2) waiting.getKey();
    TrainEndpoint newEvent = waiting.withTrain(alternative);
    // Every entry under the old train is removed before the replacement is added, and the result
    // is a new set.
    return (TrainEndpointSet) ((TrainEndpointSet) remove(oldKey)).add(newEvent);
  }
}
