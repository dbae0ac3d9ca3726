/*
 * Edits a time step through a TimeField built over the given SpeedClock, with this editor as its
 * change listener. The whole panel content is the field itself, with no label-and-editor layout.
 * createValue pairs the same clock with the field's time of day and the owner's selected type
 * index in a TimeStep. setValue loads a TimeStep's timer into the field.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.model.TimeStep;
import nl.gallafen.train.model.Action2;

/**
 * EventEditor to change time
 */
final class TimeAction extends AbstractEditor
{
	private final SpeedClock time;
	private final TimeField timeField;
	final ItemTablePanel owner;
	public TimeAction(final ItemTablePanel owner, final SpeedClock time)
	{
		super(owner);
		this.owner = owner;
		this.time = time;
		timeField = new TimeField(time);
		timeField.addChangeListener(this);
	}
	public ActionType getStateType()
	{
		return ActionType.TIME;
	}
	@Override
	public void buildPanel()
	{
		setContent(timeField);
	}
	@Override
	public void setActive(boolean active)
	{
		timeField.setEnabled(active);
	}

    public TimeStep getTime()
    {
        final TimeOfDay value = timeField.getTime();
        // The clock passed to the constructor is reused for every step, so all steps built by one
        // editor share it.
        return new TimeStep(time, value, owner.getSelectedTypeIndex());
    }

    @Override
    public void setValue(final Action2 value)
    {
        // Only TimeStep updates the field; other types leave it unchanged.
        if (value instanceof TimeStep)
        {
            timeField.setTime(((TimeStep)value).getTimer());
        }
    }

    @Override
    public Action2 createValue()
    {
        return getTime();
    }

    @Override
    public Object getKey()
    {
        return getStateType();
    }
}
