package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackRouteStateValue;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.combo.TrackrouteEditorFactory;
import nl.gallafen.train.swing.source.item.TrackRouteList;

/**
 * EventEditor to change track route states
 */
final class TrackRouteState extends AbstractEditor
{
	private final TrackrouteEditorFactory trackRoute = TrackrouteEditorFactory.create("trackroute");
	private final ChoiceField accessoryState;
	final ItemTablePanel owner;
	public TrackRouteState(final ItemTablePanel owner, TrackRouteList trackRouteList)
	{
		super(owner);
		this.owner = owner;
		trackRoute.setSource(trackRouteList);
		trackRoute.addChangeListener(this);
		accessoryState = new ChoiceField("accessory.state");
		// Only OFF and RESERVED can be picked, so any value built from this editor carries one of
		// these two states.
		accessoryState.setItems(new AccessoryState[]{AccessoryState.OFF, AccessoryState.RESERVED});
		accessoryState.addChangeListener(this);
	}
	public ActionType getStateType()
	{
		return ActionType.TRACK_ROUTE_STATE;
	}
	@Override
	public void buildPanel()
	{
		final LayoutBuilder builder = getLayout();
		builder.add(trackRoute.getLabel());
		builder.addWide(trackRoute.getEditor());
		builder.add(accessoryState.getLabel());
		builder.add(accessoryState.getEditor());
		builder.newLine();
	}
	@Override
	public void setActive(boolean active)
	{
		trackRoute.setEnabled(active);
		accessoryState.setEnabled(active);
	}

    public TrackRouteStateValue getRouteState()
    {
        // The casts assume a TrackRoute and an AccessoryState; the choice field can only give the
        // latter.
        final TrackRoute route = (TrackRoute)trackRoute.getValue();
        final AccessoryState accessoryState = (AccessoryState)this.accessoryState.getValue();
        return new TrackRouteStateValue(route, accessoryState, owner.getModel());
    }

    @Override
    public void setValue(final Action2 value)
    {
        // Only TrackRouteStateValue updates the fields; other types are ignored.
        if (value instanceof TrackRouteStateValue)
        {
            final TrackRouteStateValue trackRouteState = (TrackRouteStateValue)value;
            trackRoute.setValue(trackRouteState.getItem());
            // Setting a state other than the two offered choices is left to ChoiceField to handle.
            accessoryState.setValue(trackRouteState.getState());
        }
    }

    @Override
    public Action2 createValue()
    {
        return getRouteState();
    }

    @Override
    public Object getKey()
    {
        // The key is the constant action kind, shared by all instances.
        return getStateType();
    }
}
