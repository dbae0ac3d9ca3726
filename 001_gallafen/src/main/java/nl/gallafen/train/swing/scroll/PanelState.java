package nl.gallafen.train.swing.scroll;

/**
 * A panel of the main frame that keeps state about the open layout: it is reset when another
 * layout is opened, and closed when the program shuts down.
 */
public interface PanelState
{
	void reset();

	void close();
}
