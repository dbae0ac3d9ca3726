package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.train.model.Direction2;

/**
 * Menu items that show the direction of the selected vehicle: forward or backward, or neither
 * when the direction is not known.
 */
public final class DirectionItems
{
	private final ButtonGroup group = new ButtonGroup();
	private final JRadioButtonMenuItem forward = new JRadioButtonMenuItem(Direction2.FORWARD.toString());
	private final JRadioButtonMenuItem backward = new JRadioButtonMenuItem(Direction2.BACKWARD.toString());

	public DirectionItems()
	{
		group.add(forward);
		group.add(backward);
	}

	public JMenuItem getForwardItem()
	{
		return forward;
	}

	public JMenuItem getBackwardItem()
	{
		return backward;
	}

	/**
	 * Marks the item of the direction; an unknown direction marks neither.
	 */
	public void setDirection(Direction2 direction)
	{
		if (direction == Direction2.FORWARD) {
			forward.setSelected(true);
		} else if (direction == Direction2.BACKWARD) {
			backward.setSelected(true);
		} else {
			group.clearSelection();
		}
	}

	public void setEnabled(boolean enabled)
	{
		forward.setEnabled(enabled);
		backward.setEnabled(enabled);
	}

	public void setFont(Font font)
	{
		forward.setFont(font);
		backward.setFont(font);
	}
}
