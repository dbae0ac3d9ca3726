/*
 * Turns Space or Enter on the info button into identify calls on the owning ItemSelector: a key
 * press starts identifying, its release stops it, and other keys are ignored.
 */
package nl.gallafen.train.swing.control;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Identify key.
 *
 */
class ItemKeyAdapter extends KeyAdapter
{
	ItemKeyAdapter(ItemSelector selector)
	{
		this.selector = selector;
	}

	private boolean isActivationKey(KeyEvent e)
	{
		int key = e.getKeyCode();
		return key == KeyEvent.VK_SPACE || key == KeyEvent.VK_ENTER;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (isActivationKey(e))
			selector.indentify(true);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (isActivationKey(e))
			selector.indentify(false);
	}

	final ItemSelector selector;
}
