package nl.gallafen.train.swing.scroll;

/**
 * A part of the main frame that keeps state about the open layout: it is reset when
 * another layout is opened, and closed when the program shuts down.
 */
public interface MenuState
{
	void reset();

	/**
	 * A section that holds nothing beyond its own fields has nothing to release.
	 */
	default void close()
	{
	}
}
