/*
 * States of TrainTypesHandler2: NONE between entries, TRAIN_TYPE inside one, WAIT and DIRECTION
 * inside its children.
 */
package nl.gallafen.train.xml;

enum TrainTypeState2 {
	NONE, TRAIN_TYPE, WAIT, DIRECTION
}
