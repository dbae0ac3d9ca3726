package nl.gallafen.train.model;

/**
 * The settings from which a source of measured values is made again.
 */
public interface SourceSettings {

	/**
	 * @return the kind of source the settings are for
	 */
	SourceKind getKind();
}
