/*
 * An event editor with one accessory field, which draws its choices from the given accessory list
 * and reports each change to this editor. buildPanel puts the field's label and a wide editor into
 * the inherited layout. createValue wraps the chosen track part and the owner's model in an
 * AccessoryChangeValue, and handleEvent loads the item of a TrackPartValue back into the field.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryChangeValue;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartValue;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.input.item.AccessoryField;
import nl.gallafen.train.swing.source.item.AccessoryList;

/**
 * EventEditor to change accessory
 */
final class AccessoryChange extends EventEditor
{
	private final AccessoryField accessory;
	final ItemTablePanel owner;
	public AccessoryChange(final ItemTablePanel owner, AccessoryList accessoryList)
	{
		super(owner);
		this.owner = owner;
		// The choices are narrowed by the accessory filter in the owner's settings, which is read
		// once, when the editor is built.
		accessory = AccessoryField.create("accessory", owner.getSettings().getAccessoryFilter());
		accessory.setSource(accessoryList);
		accessory.addChangeListener(this);
	}
	public ActionType getStateType()
	{
		return ActionType.ACCESSORY_CHANGE;
	}
	@Override
	public void buildPanel()
	{
		final LayoutBuilder builder = getLayout();
		builder.add(accessory.getLabel());
		builder.addWide(accessory.getEditor());
	}
	@Override
	public void setActive(boolean active)
	{
		accessory.setEnabled(active);
	}

    public AccessoryChangeValue getAccessoryState()
    {
        // A value that is not a TrackPart throws ClassCastException; a null value passes the cast
        // and goes into the result as is.
        final TrackPart accessory = (TrackPart)this.accessory.getValue();
        return new AccessoryChangeValue(accessory, owner.getModel());
    }


    @Override
    public void handleEvent(final Action2 event)
    {
        // Events of another kind leave the field unchanged.
        if (event instanceof TrackPartValue)
        {
            accessory.setValue(((TrackPartValue) event).getItem());
        }
    }

    @Override
    public Action2 createValue()
    {
        return getAccessoryState();
    }

    @Override
    public Object getKey()
    {
        return getStateType();
    }
}
