package nl.gallafen.train.model;

/**
 * A track element whose states can also switch relays, as its relay mappings say.
 */
public interface RelayMappingOwner extends TrackElement {

	RelayMappings getMappings();

	void setMappings(RelayMappings mappings);
}
