package nl.gallafen.train.model;

/**
 * A source of measured values, made for its owner from the settings a source editor gives.
 */
public interface Source {

	/**
	 * @return where the values come from
	 */
	SourceKind getKind();

	/**
	 * @return the owner the source was made for
	 */
	SourceOwner getOwner();
}
