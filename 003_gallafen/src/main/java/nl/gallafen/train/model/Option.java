package nl.gallafen.train.model;

import nl.gallafen.util.NamedOrdinal;

/**
 * A choice among the settings of an item or view; each has an ordinal, for flag sets and lookup,
 * and a localized label to show.
 */
public interface Option extends NamedOrdinal {

  /**
   * @return the localized label, for display
   */
  String getLabel();
}
