/*
 * Immutable entry tying a train type, null meaning none, to a waiting chance and a
 * direction-change category. The with methods return this when the value is unchanged, comparing
 * the type by identity and the other two with equals. Equality uses all three fields while the
 * hash uses only the type, which still agrees with equals.
 */
package nl.gallafen.train.model;

public final class TrainType {

  public static TrainType of(final TrainType2 type, final float weight, final ChangeDirection category) {
    // The float weight is wrapped through WaitingChance.of before construction.
    return new TrainType(type, WaitingChance.of(weight), category);
  }

  public static TrainType of(final TrainType2 type, final WaitingChance weight, final ChangeDirection category) {
    return new TrainType(type, weight, category);
  }

  // -------------------------------------------------------------------------
  //   Members
  // -------------------------------------------------------------------------

  private final TrainType2      type;
  private final WaitingChance weight;
  private final ChangeDirection     category;

  private TrainType(final TrainType2 type, final WaitingChance weight, final ChangeDirection category) {
    this.type     = type;
    this.weight   = weight;
    this.category = category;
  }

  // -------------------------------------------------------------------------
  //   Access
  // -------------------------------------------------------------------------

  public boolean isNone() {
    // A null type marks the catch-all entry that TrainTypes uses as its default.
    return type == null;
  }
  
  public TrainType2 getType() {
    return type;
  }

  public WaitingChance getWeight() {
    return weight;
  }

  public ChangeDirection getCategory() {
    return category;
  }

  // -------------------------------------------------------------------------
  //   Set operations
  // -------------------------------------------------------------------------

  public TrainType withType(final TrainType2 newType) {
    if (type == newType) return this;
    return new TrainType(newType, weight, category);
  }

  public TrainType withWeight(final WaitingChance newWeight) {
    // Weight is compared with equals, so an equal but distinct chance keeps this.
    if (weight.equals(newWeight)) return this;
    return new TrainType(type, newWeight, category);
  }

  public TrainType withCategory(final ChangeDirection newCategory) {
    if (category.equals(newCategory)) return this;
    return new TrainType(type, weight, newCategory);
  }

  // -------------------------------------------------------------------------
  //   Equals
  // -------------------------------------------------------------------------

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the type is hashed, so entries differing just in weight or category share a hash.
    result = prime * result + (type == null ? 0 : type.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    final TrainType other = (TrainType) obj;
    // Type by identity, weight and category by equals.
    return type == other.type && weight.equals(other.weight) && category.equals(other.category);
  }
  
  // -------------------------------------------------------------------------
  //   toString
  // -------------------------------------------------------------------------

  @Override
  public String toString() {
    final StringBuilder res = new StringBuilder(32);
    res.append("Train ");
    if (type != null) {
      // With a type the text reads Train  type='X' (two spaces), without one Train type=none;
      // weight and category follow, comma separated, via their own toString.
      res.append(" type='");
      res.append(type.getName());
      res.append('\'');
    } else {
      res.append("type=none");
    }
    res.append(", ");
    res.append(weight);
    res.append(", ");
    res.append(category);
    return res.toString();
  }

}
