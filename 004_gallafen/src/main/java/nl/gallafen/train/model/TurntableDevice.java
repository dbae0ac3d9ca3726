package nl.gallafen.train.model;

/**
 * A turntable of the layout as seen by the rest of the model: the position its bridge is driven
 * to, its decoder and the pattern of tracks connected to it.
 */
public interface TurntableDevice extends Signal {

	/**
	 * Answer the position the bridge is at
	 */
	TurntablePosition getDrive();

	TurntableDecoder getTrack();

	void setTrack(TurntableDecoder track);

	/**
	 * Answer the pattern of connected tracks
	 */
	TurntableConnections getLock();

	void setLock(TurntableConnections arrangement);

	int getAngle();

	void setAngle(int degrees);

	boolean isReversed();

	void setReversed(boolean reversed);

	Sensor getPosition2();
	void setPosition(Sensor p);

	void setSpeed(int step);

	ImageFile getImage();
	void setImage(ImageFile image);
}
