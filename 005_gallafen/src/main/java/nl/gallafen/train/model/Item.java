package nl.gallafen.train.model;

import java.util.Comparator;

import nl.gallafen.util.EntryList;
import nl.gallafen.util.StringOrder;

/**
 * Item to store in ItemCollection.
 */
public interface Item extends Labelled {

  /** Order ignoring case. */
  Comparator NAME_ORDER = StringOrder.INGORE_CASE;

  /** Source layout. */
  Layout getSource();

  /** Entries of the item. */
  EntryList getEntries();

  void update();

}
