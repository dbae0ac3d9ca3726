package nl.gallafen.train.model;

/**
 * ValueListener receives layout notifications.
 *
 */
public interface ValueListener {

  void onChange(Layout signal);

}
