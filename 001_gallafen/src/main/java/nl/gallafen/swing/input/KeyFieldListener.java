/*
 * Turns key presses in a KeyField into its key. Modifier keys alone are ignored, Escape clears the
 * key, and any other key is stored with its modifiers.
 */
package nl.gallafen.swing.input;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;


class KeyFieldListener extends KeyAdapter {
	final KeyField owner;
	
	KeyFieldListener(KeyField owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
		int code = event.getKeyCode();

		if (KeyField.isNonModifier(code)) {				
			owner.setKey((code == KeyEvent.VK_ESCAPE) ? null : KeyField.fromEvent(event));
	}
}
}
