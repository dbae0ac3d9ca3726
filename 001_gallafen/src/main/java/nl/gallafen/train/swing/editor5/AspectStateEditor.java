/*
 * Edits a stateful aspect action: a RouteAction that pairs an aspect element with a state. The
 * aspect selector is fed from the given AspectList and, unlike the state field, calls
 * onAspectChange instead of notifying the editor. Choosing another aspect therefore first resets
 * the state model and then commits. buildState reads both inputs into a RouteAction tagged with
 * the panel's selected type index. handleEvent loads a RouteAction back only when its definition
 * reports stateful, and getKey returns ASPECT_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.data.lists.AspectList;
import nl.gallafen.train.swing.combo.AspectEditorFactory;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;

public final class AspectStateEditor
	extends EventEditor
{
	private final AspectEditorFactory aspectModel;
	private final AccessoryStateModel stateModel;
	final ItemTablePanel panel;

	public AspectStateEditor(ItemTablePanel panel, AspectList aspects)
	{
		super(panel);
		this.panel = panel;
		this.aspectModel = AspectEditorFactory.create("aspect", panel.getContext().getViewSettings());
		this.aspectModel.setSource(aspects);
		this.aspectModel.addListener(event ->
		{
			onAspectChange();
		});
		this.stateModel = new AccessoryStateModel(ElementType.ASPECT);
		this.stateModel.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.ASPECT_STATE;
	}

	void onAspectChange()
	{
		// Passing null drops the state picked for the earlier aspect, and commitValue runs only
		// after this reset, so the committed value pairs the new aspect with the cleared state.
		this.stateModel.setState((TrackPart) aspectModel.getSelected(), null);
		commitValue();
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(aspectModel.getLabel());
		layout.addRight(aspectModel.getField());
		layout.add(stateModel.getLabel());
		layout.add(stateModel.getField()).endRow();
	}

	@Override
	public void setActive(boolean active)
	{
		aspectModel.setEnabled(active);
		stateModel.setEnabled(active);
	}

	public RouteAction buildState()
	{
		// The aspect selection is read as a TrackElement, which the RouteAction needs.
		final TrackElement part = (TrackElement) aspectModel.getSelected();
		final State state = stateModel.getState();
		return new RouteAction(part, state, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void handleEvent(Action2 event)
	{
		// Only RouteActions whose definition is stateful are loaded, and every other event leaves
		// the inputs untouched. The casts below then expect an AspectPart element and an
		// AspectState route.
		if (event instanceof RouteAction && ((RouteAction) event).getDefinition().isStateful())
		{
			final RouteAction action = (RouteAction) event;
			final AspectPart part = (AspectPart) action.getElement();
			final AspectState state = (AspectState) action.getRoute();
			aspectModel.setSelected(part);
			// The state model gets the part together with its state, the same pairing
			// onAspectChange uses with a null state.
			this.stateModel.setState(part, state);
		}
	}

	@Override
	public Action2 createValue()
	{
		return buildState();
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
