package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.i18n.Localizer;

final class SortMenuEntry
{

	final ObjectTablePanel owner;
	private final JRadioButtonMenuItem item;

	private final ColumnKey group;

	public SortMenuEntry(ObjectTablePanel owner, ColumnKey group, String key, Font f)
	{
		this.owner = owner;

		final JRadioButtonMenuItem item = new JRadioButtonMenuItem();

		Localizer.setButton(item, key);
		item.setFont(f);

		// Choosing the entry re-sorts the rows; its radio mark is refreshed when the menu opens
		// next.
		item.addActionListener(ev -> owner.setComparator(group));

		this.item = item;
		this.group = group;
	}

	public JRadioButtonMenuItem getMenuItem()
	{
		return this.item;
	}

	public ColumnKey getGroup()
	{
		return this.group;
	}

	public void select(ColumnKey key)
	{
		this.item.setSelected(this.group == key);
	}
}
