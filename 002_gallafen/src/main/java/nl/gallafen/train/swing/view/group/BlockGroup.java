package nl.gallafen.train.swing.view.group;

import nl.gallafen.train.swing.settings.GroupSetting;

/**
 * Table of the blocks on the block page.
 */
public final class BlockGroup extends ItemGroup
{
	private BlockGroup(String key, GroupSetting setting)
	{
		super(key, setting::getGroup);
	}

	public static BlockGroup create(String key, GroupSetting setting)
	{
		return new BlockGroup(key, setting);
	}
}
