package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.Hoverable;
import nl.gallafen.train.swing.MainFrame;

/**
 * Collects the tooltip lines of the switchboard items under the mouse, one line an item.
 */
final class HoverTracker implements Hoverable
{
	private final StringBuilder text = new StringBuilder();

	/**
	 * @param context the frame whose switchboard shows the tooltips
	 */
	HoverTracker(MainFrame context)
	{
	}

	/**
	 * Adds one line to the tooltip.
	 */
	void add(String line)
	{
		if (text.length() > 0)
			text.append('\n');
		text.append(line);
	}

	@Override
	public void reset()
	{
		text.setLength(0);
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
