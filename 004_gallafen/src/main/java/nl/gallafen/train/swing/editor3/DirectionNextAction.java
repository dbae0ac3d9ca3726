/*
 * Task hooks for the next-direction panel, active only while the selection is not empty: start
 * fills feedbacks, change fills signals and finish fills aspects, each through the owner's
 * next-only fill methods.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.render.AspectResolver;

class DirectionNextAction extends TaskTemplate
{
	final AspectResolver selection;
	final BlockEditorPanel owner;

	DirectionNextAction(final BlockEditorPanel owner, AspectResolver selection )
	{
		super();
		this.owner = owner;
		this.selection = selection;
	}

	@Override
	public boolean isActive()
	{
		return !this.selection.isEmpty();
	}

	@Override
	public void onChange()
	{
		this.owner.fillNextTracks();
	}

	@Override
	public void onStart()
	{
		this.owner.fillNext();
	}

	@Override
	public void onFinish()
	{
		this.owner.fillNextStops();
	}

}
