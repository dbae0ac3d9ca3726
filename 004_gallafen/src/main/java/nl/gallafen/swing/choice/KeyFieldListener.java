package nl.gallafen.swing.choice;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import nl.gallafen.common.KeyStroke2;

/**
 * Listens to key presses.
 *
 */
class KeyFieldListener extends KeyAdapter
	{
	final KeyField field;

	KeyFieldListener(final KeyField field)
		{ this.field = field; }

	/**
	 * Stores the pressed key in the field.
	 *
	 * @param keyEvent the key event
	 */
	@Override
	public void keyPressed(final KeyEvent keyEvent)
		{
		final KeyStroke2 key;

		final int keycode = keyEvent.getKeyCode();

		if(KeyField.isAllowedKey(keycode))
			{
			// Escape is reserved to clear the key, so it can never be stored as a stroke itself.
			if(keycode == KeyEvent.VK_ESCAPE)
				{
				// Reset!
				key = null;
				}
			else
				{
				key = new KeyStroke2(keycode, keyEvent.getModifiers());
				}

			// Rejected modifier keys do not reach here, so pressing Shift alone keeps the current
			// key.
			field.setKey(key);
			}
		}
	}
