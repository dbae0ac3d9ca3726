/*
 * Edits a system step through one SystemActionField, whose changes are reported to this editor.
 * createValue builds a SystemStep from the owner's context, the field's value cast to BeepKind,
 * and the owner's selected type index. setValue copies a SystemStep's getRoute result back into
 * the field. The key is ActionType.SYSTEM.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.model.SystemStep;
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
		// This editor uses the small layout variant, not getLayout.
		final LayoutBuilder builder = getSmallLayout();
		builder.add(action.getLabel());
		builder.add(action.getEditor());
	}
	@Override
	public void setActive(boolean active)
	{
		action.setEnabled(active);
	}

    public SystemStep getSystem()
    {
        // The cast assumes the field holds a BeepKind; the panel controller is passed along with
        // it.
        return new SystemStep(owner.getContext().getContext(), (BeepKind)action.getValue(), owner.getSelectedTypeIndex());
    }

    @Override
    public void setValue(final Action2 value)
    {
        // Only SystemStep updates the field; other value types are ignored.
        if (value instanceof SystemStep)
        {
            final SystemStep system = (SystemStep)value;
            action.setValue(system.getRoute());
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
        return getStateType();
    }
}
