package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.BlockType;

/**
 * Icon for the type of a block entry in a menu.
 */
public final class EntryIconRenderer implements Icon
{
	/**
	 * Painting draws nothing, so the icon is a blank place of 16 by 16.
	 */
	private static final int SIZE = 16;

	private final BlockType type;

	public EntryIconRenderer(BlockType type)
	{
		super();

		this.type = type;
	}

	public BlockType getType()
	{
		return type;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
	}

	@Override
	public int getIconWidth()
	{
		return SIZE;
	}

	@Override
	public int getIconHeight()
	{
		return SIZE;
	}
}
