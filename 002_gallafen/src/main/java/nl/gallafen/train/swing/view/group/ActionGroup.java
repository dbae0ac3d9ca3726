package nl.gallafen.train.swing.view.group;

/**
 * Table of the actions on the action page; actions have no address grouping.
 */
public final class ActionGroup extends ItemGroup
{
	private ActionGroup(String key)
	{
		super(key, null);
	}

	public static ActionGroup create(String key)
	{
		return new ActionGroup(key);
	}
}
