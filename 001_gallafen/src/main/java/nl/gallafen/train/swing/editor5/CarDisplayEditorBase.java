package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.route.RouteState;

/**
 * Base of the row editors that show a state on the display of a car: the editor's own fields come
 * first, then the choice of the state.
 */
abstract class CarDisplayEditorBase extends ComponentEditorBase
{
	/** The state the display of the car shows. */
	private final ChoiceField stateModel = new ChoiceField("car.display.state", null);

	protected CarDisplayEditorBase(final ItemTablePanel panel)
	{
		super(panel);
		stateModel.setItems(RouteState.values());
		stateModel.addListener(this);
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = LayoutBuilder.flow(this.panel);
		addFields(layout);
		layout.add(stateModel.getLabel());
		layout.add(stateModel.getInputComponent());
	}

	@Override
	public void setActive(final boolean active)
	{
		super.setActive(active);
		stateModel.setEnabled(active);
	}

	/**
	 * @return the state chosen for the display
	 */
	protected RouteState buildState()
	{
		return (RouteState) stateModel.getSelected();
	}

	/**
	 * Shows the given state of the display.
	 */
	protected void setAssignment(final RouteState state)
	{
		stateModel.setSelected(state);
	}
}
