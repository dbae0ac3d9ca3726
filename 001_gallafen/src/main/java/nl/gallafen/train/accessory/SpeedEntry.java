package nl.gallafen.train.accessory;

import nl.gallafen.train.model.TextLabel;
import nl.gallafen.train.protocol.operator.SpeedType;

/**
 * Speed setting entry with index, level, speed mode and label.
 */
public final class SpeedEntry
{
	private final int index;
	private final int level;
	private final SpeedType speed;
	private final TextLabel label;

	/**
	 * Construct fully.
	 * @param index index of setting
	 * @param level configuration level
	 * @param speed speed mode
	 * @param label text identifying speed setting
	 */
	public SpeedEntry(final int index, final int level, final SpeedType speed, final TextLabel label)
	{
		this.index = index;
		this.level = level;
		this.speed = speed;
		this.label = label;
	}

	/**
	 * @return index of entry
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * @return level
	 */
	public int getLevel()
	{
		return level;
	}

	/**
	 * @return speed mode
	 */
	public SpeedType getSpeed()
	{
		return speed;
	}

	/**
	 * @return label
	 */
	public TextLabel getLabel()
	{
		return label;
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals, since equal entries share an index.
		return index;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this==obj) return true;
		if (obj==null || getClass()!=obj.getClass()) return false;
		final SpeedEntry config = (SpeedEntry)obj;
		// The label must be non-null here, or comparing throws a NullPointerException.
		return index==config.index && level==config.level && speed==config.speed &&
			   label.equals(config.label);
	}
	
	@Override
	public String toString()
	{
		return index+": ("+level+"), speed="+speed+", "+label;
	}
}
