package nl.gallafen.swing.combo;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A drop-down whose items are found by typing: the keys typed in quick succession select the first
 * item whose text starts with them, ignoring case.
 */
public class SearchComboBox extends JComboBox<Object>
	{
	private static final long serialVersionUID = 1L;

	/**
	 * Keys typed within this many milliseconds of each other make up one search text.
	 */
	private static final long TYPING_DELAY = 1000L;

	public SearchComboBox()
		{
		super();
		setKeySelectionManager(new PrefixSelectionManager());
		}

	/**
	 * Selects by the text typed so far, starting again after a pause in typing.
	 */
	private static final class PrefixSelectionManager implements KeySelectionManager
		{
		private final StringBuilder prefix = new StringBuilder();
		private long lastTyped;

		@Override
		public int selectionForKey(char key, ComboBoxModel model)
			{
			final long now = System.currentTimeMillis();
			if (now - lastTyped > TYPING_DELAY)
				{
				prefix.setLength(0);
				}
			lastTyped = now;
			prefix.append(Character.toLowerCase(key));
			final String text = prefix.toString();
			for (int i = 0, n = model.getSize(); i < n; i++)
				{
				final Object item = model.getElementAt(i);
				if (item != null && item.toString().toLowerCase().startsWith(text))
					{
					return i;
					}
				}
			return -1;
			}
		}
	}
