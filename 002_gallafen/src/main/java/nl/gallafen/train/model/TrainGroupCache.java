package nl.gallafen.train.model;

/**
 * The lanes or blocks of one batch, by name: an item read earlier in the batch is found here
 * before it is in the layout's own list, so path nodes read later can refer to it.
 */
public final class TrainGroupCache extends LookupCache {

  public static TrainGroupCache of(final NodeCollection list) {
    return new TrainGroupCache(list);
  }

  private TrainGroupCache(final NodeCollection list) {
    super(list);
  }

}
