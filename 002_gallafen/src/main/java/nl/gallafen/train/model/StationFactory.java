/*
 * A NamedList that builds StationData from an id, name and type, and applies a StationState2 rule
 * to an existing station.
 */
package nl.gallafen.train.model;

public interface StationFactory extends NamedList {

   public abstract StationData createStation(String id, String name, StationType type);

   public abstract void applyRule(StationData station, StationState2 rule);

}
