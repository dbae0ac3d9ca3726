package nl.gallafen.train.swing.column;

/**
 * Lets callers pick out the speed columns by type alone.
 */
public interface SpeedMarker {
	// Marker for columns that show speed values.
}
