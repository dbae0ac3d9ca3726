/*
 * Holds a list of train-type entries indexed by their TrainType2, where the entry with a null type
 * serves as the default for types not listed. getType looks up the index and falls back to that
 * default, and hasDefaultWait checks its waiting chance. Instances are immutable, and withoutType
 * builds a new list through of().
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListIndex;

public final class TrainTypes implements Iterable<TrainType>, Countable {

  /**
   * Not an empty list: it holds one default entry with STANDARD chance and NONE direction, so of()
   * on an empty list returns an instance of size 1.
   */
  public static TrainTypes empty = new TrainTypes(ImmutableList.of(TrainType.of(null, WaitingChance.STANDARD, ChangeDirection.NONE)));

  public static TrainTypes of(final ImmutableList<TrainType> types) {
    if (types.isEmpty()) return empty;
    return new TrainTypes(types);
  }
  
  //
  // Members
  //

  private final ImmutableList<TrainType> types;
  private final ListIndex                              byType;
  private final TrainType                              defaultType;
  
  private TrainTypes(final ImmutableList<TrainType> types) {
    this.types       = types;
    this.byType      = ListIndex.create(types, t -> ((TrainType) t).getType());
    // The entry keyed by null becomes the default; this is null when no entry has a null type.
    this.defaultType = (TrainType) byType.lookup(null);
  }
  
  //
  // Access
  //
  
  public boolean isEmpty() {
    return types.isEmpty();
  }

  /**
   * @return whether trains of no listed type wait: the default entry has a waiting chance above
   *         0; false when the list has no default entry
   */
  public boolean hasDefaultWait() {
    return defaultType != null && defaultType.getWeight().getChance() > 0;
  }
  
  public int size() {
    return types.size();
  }

  @Override
  public Iterator<TrainType> iterator() {
    return types.iterator();
  }
  
  @Override
  public void forEach(final Consumer<? super TrainType> consumer) {
    types.forEach(consumer);
  }

  public ImmutableList<TrainType> getTypes() {
    return types;
  }

  public boolean hasType(final TrainType2 type) {
    return byType.contains(type);
  }

  public TrainType getType(final TrainType2 type) {
    final TrainType res = (TrainType) byType.lookup(type);
    // Unlisted types get the default entry, which may be null.
    return res != null ? res : defaultType;
  }
  
  //
  // Set operations
  //

  public TrainTypes withoutType(final TrainType2 type) {
    if (!hasType(type)) return this;
    // Removing the last entry sends of() an empty list, which returns the shared instance holding
    // one default entry.
    return of(types.filter(tt -> tt.getType() != type));
  }

  public int getCount() {
    return types.size();
  }

  @Override
  public void collectGroups(final Collection target) {
    for (TrainType tt : types) {
      final TrainType2 t = tt.getType();
      // The default entry has no type and is skipped.
      if (t != null) {
        target.add(t);
      }
    }    
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + types.hashCode();
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    final TrainTypes other = (TrainTypes) obj;
    // Compares element by element, while hashCode comes from the list's own hash.
    return types.sameElements(other.types);
  }
  
  //
  // to String
  //

  @Override
  public String toString() {
    final StringBuilder res = new StringBuilder();
    res.append("Station train types:");
    for (TrainType tt : types) {
      res.append("\nTrainType name=");
      res.append(tt.getType() != null ? tt.getType().getName() : "none");
    }
    return res.toString();
  }
  
}
