/*
 * RelayMappingsHandler states: at root, inside a device, inside a relay.
 */
package nl.gallafen.train.xml;

enum MappingState {	NONE, MAPPING, RELAY }
