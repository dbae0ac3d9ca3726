package nl.gallafen.train.swing.view.group;

import nl.gallafen.train.swing.settings.Panel;

/**
 * Table of the turnouts on the turnout page.
 */
public final class TurnoutGroup extends ItemGroup
{
	private TurnoutGroup(String key, Panel setting)
	{
		super(key, setting::getGroup);
	}

	public static TurnoutGroup create(String key, Panel setting)
	{
		return new TurnoutGroup(key, setting);
	}
}
