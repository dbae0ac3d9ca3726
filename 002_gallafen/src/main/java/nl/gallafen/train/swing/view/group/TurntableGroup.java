package nl.gallafen.train.swing.view.group;

import nl.gallafen.train.swing.settings.Panel;

/**
 * Table of the turntables on the turntable page.
 */
public final class TurntableGroup extends ItemGroup
{
	private TurntableGroup(String key, Panel setting)
	{
		super(key, setting::getGroup);
	}

	public static TurntableGroup create(String key, Panel setting)
	{
		return new TurntableGroup(key, setting);
	}
}
