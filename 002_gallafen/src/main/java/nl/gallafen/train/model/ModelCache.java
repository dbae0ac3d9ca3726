/*
 * Looks up relay and plain-device elements by name, and on a miss builds one through the accessory
 * factory and registers it so later lookups under that name return it; a null name returns null.
 */
package nl.gallafen.train.model;

public final class ModelCache extends LookupCache {

  public ModelCache(final AccessoryFactory2 factory) {
    super(factory);
  }

  public Relay getFunction(final String name, final RelayKind type) {
    if (name == null) return null;
    final TrackElement src = (TrackElement) lookup(name);
    if (src instanceof Relay) return (Relay) src;
    // The new relay starts in the first state its kind lists, and a name that maps to a non-relay
    // element also leads here.
    final Relay res = ((AccessoryFactory2) fallback).createRelay(name, "", (RelayState) type.getStates().getFirst(), type);
    register(res);
    return res;
  }

  public AspectElement getEntry(final String name) {
    if (name == null) return null;
    final TrackElement src = (TrackElement) lookup(name);
    if (src instanceof AspectElement) return (AspectElement) src;
    final AspectElement res = ((AccessoryFactory2) fallback).createPlainDevice(name, "", Block.of(0));
    register(res);
    return res;
  }
  
}
