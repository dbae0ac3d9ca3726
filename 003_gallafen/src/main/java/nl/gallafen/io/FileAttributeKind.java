package nl.gallafen.io;

/**
 * The file attribute that tells two files of one type apart: none, the file name, or the time
 * of the last modification.
 */
public enum FileAttributeKind {
	NONE,
	NAME,
	MODIFIED;
}
