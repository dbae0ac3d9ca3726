/*
 * Edits a track route state action from a track route field, fed by the given TrackRouteList, and
 * a choice field of states. Both inputs report their changes to this editor. createValue builds a
 * TrackRouteStateAction from the chosen route, the chosen state and the owner's selected type
 * index. setValue copies a TrackRouteStateAction's reference and state back into the inputs.
 * setActive switches both inputs together, and the key is ActionType.TRACK_ROUTE_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteStateAction;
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
		// Only OFF and RESERVED are offered. The model enum is written fully qualified because
		// this class has the same simple name, TrackRouteState.
		accessoryState.setItems(new nl.gallafen.train.model.TrackRouteState[]{nl.gallafen.train.model.TrackRouteState.OFF, nl.gallafen.train.model.TrackRouteState.RESERVED});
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
		builder.add(accessoryState.getInputComponent());
		// The closing newLine ends the row, so anything added to the layout later starts on a
		// fresh line.
		builder.newLine();
	}
	@Override
	public void setActive(boolean active)
	{
		trackRoute.setEnabled(active);
		accessoryState.setEnabled(active);
	}

    public TrackRouteStateAction getRouteState()
    {
        // The casts assume a SwitchingRoute and a TrackRouteState; the choice field can only give the latter.
        final SwitchingRoute route = (SwitchingRoute)trackRoute.getValue();
        final nl.gallafen.train.model.TrackRouteState accessoryState = (nl.gallafen.train.model.TrackRouteState)this.accessoryState.getSelected();
        // The type index is read from the owner on each call rather than stored.
        return new TrackRouteStateAction(route, accessoryState, owner.getSelectedTypeIndex());
    }

    @Override
    public void setValue(final Action2 value)
    {
        // Only TrackRouteStateAction updates the fields; other types are ignored.
        if (value instanceof TrackRouteStateAction)
        {
            final TrackRouteStateAction trackRouteState = (TrackRouteStateAction)value;
            trackRoute.setValue(trackRouteState.getRef());
            accessoryState.setSelected(trackRouteState.getState());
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
        return getStateType();
    }
}
