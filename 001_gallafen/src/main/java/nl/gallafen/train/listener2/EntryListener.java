package nl.gallafen.train.listener2;

/**
 * Listener for the entries of a host: an entry enters or leaves, the host is updated, or an entry
 * changes with data.
 *
 * @param <H> the host of the entries
 * @param <E> the entry
 * @param <D> the data that tells what changed
 */
public interface EntryListener<H, E, D> extends Listener {

  void onItemEnter(H host, E entry);

  void onItemLeave(H host, E entry);

  void onItemUpdate(H host);

  /**
   * Keyed variant: data names the change and extra carries its value.
   */
  void onItemEventWithData(H host, E entry, D data, Object extra);
}
