/*
 * A read-only text field that records a key stroke. Pressing a key while the field has focus
 * stores that key with its modifiers, and the text shows a readable description of it.
 * KeyFieldListener feeds key presses to setKey, and Escape clears the key. When no key is set, the
 * text shows the localized "none" message.
 */
package nl.gallafen.swing.input;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.Messages;
import nl.gallafen.util.KeyStroke2;

public final class KeyField extends AbstractField {
	private static final String NONE_TEXT = Messages.getString("item.key.none");
	private final JLabel label;
	private final JTextField keyText = new JTextField();
	private KeyStroke2 key;

	public static final KeyStroke2 fromEvent(KeyEvent event) {
		return KeyStroke2.ofCode(
				event.getKeyCode(),
				event.isShiftDown(),
				event.isControlDown(),
				event.isMetaDown(),
				event.isAltDown(),
				event.isAltGraphDown());
	}

	public static boolean isNonModifier(int keyCode) {
		// Returns false for the undefined code and for bare modifier keys, so pressing Shift alone
		// does not become a stroke.
		return (keyCode != KeyEvent.VK_UNDEFINED)
				&& (keyCode != KeyEvent.VK_SHIFT)
				&& (keyCode != KeyEvent.VK_CONTROL)
				&& (keyCode != KeyEvent.VK_META)
				&& (keyCode != KeyEvent.VK_ALT)
				&& (keyCode != KeyEvent.VK_ALT_GRAPH);
	}

	public KeyField() {
		super();
		label = new JLabel();
		Localizer.setLabel(label, "item.key");
		label.setLabelFor(keyText);
		// The field is not editable, so typed characters never land in the text, yet key events
		// still reach the listener.
		keyText.setEditable(false);
		keyText.setText(NONE_TEXT);
		keyText.addKeyListener(new KeyFieldListener(this));
	}

	@Override
	public JComponent getLabelComponent() {
		return label;
	}

	@Override
	public JComponent getInputComponent() {
		return keyText;
	}

	@Override
	public boolean isEnabled() {
		return keyText.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return keyText.isVisible();
	}

	@Override
	public void setEnabled(boolean enable) {
		label.setEnabled(enable);
		keyText.setEnabled(enable);
	}

	@Override
	public void setVisible(boolean visible) {
		label.setVisible(visible);
		keyText.setVisible(visible);
	}

	public void setKey(KeyStroke2 value) {
		// The text is rewritten only when the key actually changes. A null key shows NONE_TEXT.
		if (!EqualityHelper.areEqual((Object) key, (Object) value)) {
			key = value;
			keyText.setText(describeKey(value));
		}
	}

	public KeyStroke2 getKey() {
		return key;
	}

	private static String describeKey(KeyStroke2 key) {
		if (key == null) {
			return NONE_TEXT;
		} else {
			StringBuilder text = new StringBuilder();
			// The modifiers are joined by " + ". One more " + " is added only if any modifiers
			// were written, and then the key name from KeyEvent.getKeyText. With no modifiers,
			// only the key name remains.
			key.getModifiers().appendTo(text, " + ");
			if (text.length() > 0) {
				text.append(" + ");
			}
			text.append(KeyEvent.getKeyText(key.getCode().getCode()));
			return text.toString();
		}
	}
}
