package nl.gallafen.train.model;

/**
 * The rule sets by which signal aspects are shown: one per railway (or road) whose signals the
 * program draws. Each signal type belongs to one of them.
 */
public enum AspectRules {

	/** German main and distant signals. */
	DB_HV,

	/** German combined signals. */
	DB_KS,

	/** East German light signals. */
	DR_HL,

	/** Swiss signals, system L. */
	SBB_L,

	/** Swiss signals, system N. */
	SBB_N,

	/** Austrian signals. */
	OBB,

	/** Dutch signals. */
	NS,

	/** Belgian signals. */
	NMBS,

	/** French signals. */
	SNCF,

	/** British signals. */
	UK,

	/** American signals. */
	US,

	/** Canadian signals. */
	CA,

	/** Road traffic signals. */
	ROAD
}
