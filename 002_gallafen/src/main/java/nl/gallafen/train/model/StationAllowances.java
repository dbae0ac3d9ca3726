/*
 * Holds a default allowance plus a list of per-station exceptions; getAllowance and getEntry
 * search the exceptions for the station by identity and fall back to the default. Size, count,
 * emptiness, iteration and hashing cover only the exceptions, while equals also compares the
 * default. Instances are immutable, and of() returns the shared allowAll for ALLOW with no
 * exceptions.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

public final class StationAllowances implements Iterable<StationAllowance>, Countable {

  public static StationAllowances allowAll = new StationAllowances(Allowance.ALLOW, ImmutableList.empty());

  public static StationAllowances allowAllExcept(final ImmutableList<StationAllowance> exceptions) {
    final Allowance allowance = Allowance.ALLOW;
    // Drops every exception whose allowance is already ALLOW, since it adds nothing over the
    // default; e.g. with an entry for A that is not ALLOW and one for B that is ALLOW, only A's
    // entry is kept.
    return of(allowance, exceptions.filter(s -> s.getAllowance() != allowance));
  }
  
  public static StationAllowances of(final Allowance defaultAllowance, final ImmutableList<StationAllowance> exceptions) {
    if (defaultAllowance == Allowance.ALLOW && exceptions.isEmpty()) return allowAll;
    return new StationAllowances(defaultAllowance, exceptions);
  }
  
  //
  // Members
  //
  
  private final Allowance                   defaultAllowance;
  private final ImmutableList<StationAllowance> exceptions;
  
  private StationAllowances(final Allowance defaultAllowance, final ImmutableList<StationAllowance> exceptions) {
    this.defaultAllowance = defaultAllowance;
    this.exceptions       = exceptions;
  }
  
  public Allowance getDefaultAllowance() {
    return defaultAllowance;
  }

  //
  // Access
  //
  
  public boolean isEmpty() {
    // Counts only exceptions, so a default other than ALLOW with no exceptions still reports
    // empty.
    return exceptions.isEmpty();
  }
  
  public int size() {
    return exceptions.size();
  }

  public Allowance getAllowance(final StationData station) {
    final StationAllowance res = getEntry(station);
    return res != null ? res.getAllowance() : defaultAllowance;
  }

  public StationAllowance getEntry(final StationData station) {
    assert station != null : "Station must be non-null";
    // Stations match by identity, and the first matching exception wins if a station is listed
    // twice.
    final StationAllowance res = exceptions.findFirst(s -> s.getStation() == station);
    // No exception yields a fresh entry with the default allowance, so the result is never null
    // for a non-null station.
    return res != null ? res : StationAllowance.of(station, defaultAllowance);
  }

  @Override
  public Iterator<StationAllowance> iterator() {
    return exceptions.iterator();
  }

  public ImmutableList<StationAllowance> getExceptions() {
    return exceptions;
  }

  @Override
  public void forEach(final Consumer<? super StationAllowance> action) {
    exceptions.forEach(action);
  }

  //
  // Set operations
  //

  public int getCount() {
    return exceptions.size();
  }

  @Override
  public void collectGroups(final Collection target) {
    exceptions.forEach(ca -> target.add(ca.getStation()));
  }
  
  @Override
  public int hashCode() {
    return exceptions.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final StationAllowances other = (StationAllowances) obj;
    return defaultAllowance == other.defaultAllowance && exceptions.sameElements(other.exceptions);
  }

  //
  // Modify
  //

  public StationAllowances withoutStation(final StationData station) {
    final ImmutableList<StationAllowance> newExceptions = exceptions.filter(s -> s.getStation() != station);
    // this is returned only when filter hands back the very same list; otherwise of() rebuilds, so
    // dropping the last exception under ALLOW gives allowAll.
    if (newExceptions == exceptions) return this;
    return of(defaultAllowance, newExceptions);
  }
    
}
