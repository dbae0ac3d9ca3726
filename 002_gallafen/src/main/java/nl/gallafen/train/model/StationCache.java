/*
 * Returns the station cached under a name, or creates one of type OTHER with an empty second
 * argument, registers and returns it; a null name gives null.
 */
package nl.gallafen.train.model;

public final class StationCache extends LookupCache {
  
  public StationCache(final StationFactory factory) {
    super(factory);
  }

  public StationData getStation(final String name) {
    if (name == null) return null;
    final StationData src = (StationData) lookup(name);
    if (src != null) return src;
    final StationData res = ((StationFactory) fallback).createStation(name, "", StationType.OTHER);
    register(res);
    return res;
  }
  
}
