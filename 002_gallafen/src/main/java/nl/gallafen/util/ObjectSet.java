package nl.gallafen.util;

import java.util.LinkedHashSet;

/**
 * A growable set that keeps its elements in the order they were added, filled and read in one
 * place, e.g. to gather the elements a route passes.
 */
public final
class ObjectSet<T> extends LinkedHashSet<T> {

  private static final long serialVersionUID = 1L;

  private ObjectSet() {
    super();
  }

  public static <T> ObjectSet<T> create() {
    return new ObjectSet<>();
  }
}
