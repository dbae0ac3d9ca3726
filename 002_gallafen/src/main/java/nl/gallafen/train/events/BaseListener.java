package nl.gallafen.train.events;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;

/**
 * Vehicle callbacks shared by the track and status listeners; the vehicle is passed as the source.
 */
public interface BaseListener {
	/**
	 * The speed step has changed.
	 */
	void onCount(Locomotive source, int count);

	void onChange(Locomotive source, Direction2 direction);

	/**
	 * A function has changed; a negative index stands for the whole function group.
	 */
	void onLevel(Locomotive source, int level);

	void onRange(Locomotive source, int min, int max);

	void onOpen(Locomotive source);
}
