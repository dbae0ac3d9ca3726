package nl.gallafen.train.model;

/**
 * Warning given for a block: none, or the default warning of the layout.
 */
public enum BlockWarning {
	NONE,
	DEFAULT
}
