/*
 * A Tool that can be cleared, positioned and asked for its Track.
 */
package nl.gallafen.train.route;

public interface RouteSetter extends Tool {
	void clear();

	void setPosition(double pos, double x, double y);

	Track getTrack();
}
