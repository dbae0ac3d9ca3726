/*
 * States of StationsHandler: NONE between stations, STATION inside one, others name children.
 */
package nl.gallafen.train.xml;

enum StationState {
	NONE, STATION, DESCRIPTION, ID, OPTIONS, TYPE, COMMENT, BLOCKS, TRAIN_TYPES, PERMISSIONS
}
