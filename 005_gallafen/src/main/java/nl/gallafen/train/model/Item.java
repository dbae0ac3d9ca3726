package nl.gallafen.train.model;

import java.util.Comparator;

import nl.gallafen.util.ValueHolder;
import nl.gallafen.util.AlphanumericComparator;

/**
 * Item to store in ItemCollection.
 */
public interface Item extends Labelled {

  /** Order ignoring case. */
  Comparator NAME_ORDER = AlphanumericComparator.INGORE_CASE;

  /** Description of the item. */
  String getDescription();

  /** Source layout. */
  Layout getSource();

  /** Entries of the item. */
  ValueHolder getEntries();

  void update();

}
