/*
 * Wraps one radio menu item tied to a sort key. Choosing the item sets that key on the owning
 * table panel, and select checks the item only when the given key is this entry's value, compared
 * by identity.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.i18n.Localizer;

final class RadioMenuEntry
{

	final ItemTablePanel3 owner;
	private final JRadioButtonMenuItem item;

	private final SortKey value;

	public RadioMenuEntry(ItemTablePanel3 owner, SortKey value, String key, Font f)
	{
		this.owner = owner;

		final JRadioButtonMenuItem item = new JRadioButtonMenuItem();

		Localizer.setButton(item, key);
		item.setFont(f);

		item.addActionListener(ev -> owner.setSortKey(value));

		this.item = item;
		this.value = value;
	}

	public JRadioButtonMenuItem getItem()
	{
		return this.item;
	}

	public SortKey getValue()
	{
		return this.value;
	}

	public void select(SortKey key)
	{
		this.item.setSelected(this.value == key);
	}
}
