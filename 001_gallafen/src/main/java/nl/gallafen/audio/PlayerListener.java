package nl.gallafen.audio;

/**
 * Told when a player starts and stops playing.
 */
public interface PlayerListener {

	void onStarted(Player player);

	void onStopped(Player player);
}
