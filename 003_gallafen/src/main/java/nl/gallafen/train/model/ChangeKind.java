package nl.gallafen.train.model;

/**
 * What reported a change of the data of a vehicle.
 */
public enum ChangeKind {
	/** A RailCom report of the decoder itself. */
	RAILCOM
}
