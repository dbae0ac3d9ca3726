package nl.gallafen.train.swing.view.group;

import nl.gallafen.train.swing.settings.FeedbackSetting;

/**
 * Table of the feedbacks on the feedback page.
 */
public final class FeedbackGroup extends ItemGroup
{
	private FeedbackGroup(String key, FeedbackSetting setting)
	{
		super(key, setting::getGroup);
	}

	public static FeedbackGroup create(String key, FeedbackSetting setting)
	{
		return new FeedbackGroup(key, setting);
	}
}
