/*
 * Immutable pairing of a station with its allowance; equality compares both fields by identity,
 * and withAllowance hands back this when nothing changes, so callers can test for change with ==.
 */
package nl.gallafen.train.model;

public final class StationAllowance {

  public static StationAllowance of(final StationData station, final Allowance allowance) {
    // A null station yields null rather than an entry; the allowance is not checked.
    if (station == null) return null;
    return new StationAllowance(station, allowance);
  }
  
  //
  // Members
  //
  
  private final StationData station;
  private final Allowance   allowance;
  
  private StationAllowance(final StationData station, Allowance allowance) {
    this.station   = station;
    this.allowance = allowance;
  }
  
  //
  // Access
  //
 
  public StationData getStation() {
    return station;
  }

  public Allowance getAllowance() {
    return allowance;
  }

  //
  // Set operations
  //

  @Override
  public int hashCode() {
    return 31 * (31 + station.hashCode()) + allowance.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final StationAllowance other = (StationAllowance) obj;
    return matches(other);
  }
  
  public boolean matches(final StationAllowance other) {
    // Both fields compare with ==, so two entries for equal but distinct station objects do not
    // match.
    return station == other.station && allowance == other.allowance;
  }
  
  @Override
  public String toString() {
    return "Station name=" + getStation().getName() + ", allowance=" + allowance.name();
  }

  //
  // Modify
  //

  public StationAllowance withAllowance(final Allowance newAllowance) {
    // An unchanged allowance returns the same instance.
    if (allowance == newAllowance) return this;
    return new StationAllowance(station, newAllowance);
  }
  
}
