package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.SystemCommand;
import nl.gallafen.train.model.SystemValue;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.input.SystemActionField;

final class SystemAction extends AbstractEditor
{
	private final SystemActionField action = new SystemActionField("action");
	final ItemTablePanel owner;
	public SystemAction(final ItemTablePanel owner)
	{
		super(owner);
		this.owner = owner;
		action.addChangeListener(this);
	}
	public ActionType getStateType()
	{
		return ActionType.SYSTEM;
	}
	@Override
	public void buildPanel()
	{
		// Uses the small layout, since the panel holds just a single field.
		final LayoutBuilder builder = getSmallLayout();
		builder.add(action.getLabel());
		builder.add(action.getEditor());
	}
	@Override
	public void setActive(boolean active)
	{
		action.setEnabled(active);
	}

    public SystemValue getSystem()
    {
        // The cast assumes the field holds a SystemCommand; the panel controller is passed along
        // with it.
        return new SystemValue(owner.getController(), (SystemCommand)action.getValue(), owner.getModel());
    }

    @Override
    public void setValue(final Action2 value)
    {
        // Only SystemValue updates the field; other value types are ignored.
        if (value instanceof SystemValue)
        {
            final SystemValue system = (SystemValue)value;
            action.setValue(system.getAction());
        }
    }

    @Override
    public Action2 createValue()
    {
        return getSystem();
    }

    @Override
    public Object getKey()
    {
        // The key is the constant action kind, shared by all instances.
        return getStateType();
    }
}
