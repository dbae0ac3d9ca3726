package nl.gallafen.swing.choice;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import nl.gallafen.common.Equality;
import nl.gallafen.common.KeyStroke2;
import nl.gallafen.common.Messages;
import nl.gallafen.swing.label.Localizer;

/**
 * A component to connect a {@code KeyStroke2} with a field.
 * <p/>
 * Pressing a key stores it with its modifiers; Escape clears the stored key.
 */
public final class KeyField extends ObservableControl
	{
	private static final String noneText = Messages.get("item.key.none");

	private static final String codeLabel = Messages.get("item.key.code");

	private static final String modifiersLabel = Messages.get("item.key.modifiers");

	private final JLabel label;

	private final JTextField textField = new JTextField();

	private KeyStroke2 key;

	/**
	 * Ctor.
	 */
	public KeyField()
		{
		label = new JLabel();
		Localizer.applyTo(label, "item.key");
		label.setLabelFor(textField);
		// The field is read-only, so text comes only from setKey as it renders each key.
		textField.setEditable(false);
		textField.setText(noneText);
		textField.addKeyListener(new KeyFieldListener(this));
		}

	/**
	 * Tells whether a given key can be used on its own, i.e. is not a modifier key.
	 *
	 * @param keycode the key code to test
	 * @return {@code true} if the code can be used directly
	 */
	public static boolean isAllowedKey(final int keycode)
		{
		// Bare modifier keys and undefined codes are rejected, so a modifier alone cannot become a
		// stroke. It is recorded only as part of another key.
		return keycode != KeyEvent.VK_UNDEFINED &&
			keycode != KeyEvent.VK_SHIFT &&
			keycode != KeyEvent.VK_CONTROL &&
			keycode != KeyEvent.VK_META &&
			keycode != KeyEvent.VK_ALT &&
			keycode != KeyEvent.VK_ALT_GRAPH;
		}

	/**
	 * Getter the label.
	 *
	 * @return the label
	 */
	public JComponent getLabel()
		{ return label; }

	public JComponent getComponent()
		{ return textField; }

	public boolean isEnabled()
		{ return textField.isEnabled(); }

	public boolean isVisible()
		{ return textField.isVisible(); }

	public void setEnabled3(final boolean enabled)
		{
		label.setEnabled(enabled);
		textField.setEnabled(enabled);
		}

	public void setVisible(final boolean visible)
		{
		label.setVisible(visible);
		textField.setVisible(visible);
		}

	/**
	 * Updates the stored key data.
	 *
	 * @param key the desired key
	 */
	public void setKey(final KeyStroke2 key)
		{
		// The text is rebuilt only when the key actually changes, and null is a valid key meaning
		// none.
		if(!Equality.equalObjects(this.key, key))
			{
			this.key = key;
			textField.setText(keyText(key));
			}
		}

	/**
	 * Getter for the value.
	 *
	 * @return the key data
	 */
	public KeyStroke2 getKey()
		{ return key; }

	private String keyText(final KeyStroke2 key)
		{
		if(key != null)
			{
			final int modifiers = key.getModifiers();
			final StringBuffer buffer = new StringBuffer(32);
			buffer.append(codeLabel);
			buffer.append(": ");
			buffer.append(KeyEvent.getKeyText(key.getKeyCode()));

			// The modifiers part is shown only when some modifier is held, for example "Code: A,
			// Modifiers: Ctrl".
			if(modifiers != 0)
				{
				buffer.append(", ");
				buffer.append(modifiersLabel);
				buffer.append(": ");
				buffer.append(KeyEvent.getKeyModifiersText(modifiers));
				}

			return buffer.toString();
			}

		return noneText;
		}
	}
