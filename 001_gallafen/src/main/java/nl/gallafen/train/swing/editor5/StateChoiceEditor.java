package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;

/**
 * Base of the row editors that end with the choice of a state: the editor's own fields come first,
 * then the choice.
 *
 * @param <S> the kind of state chosen
 */
abstract class StateChoiceEditor<S> extends ComponentEditorBase
{
	private final ChoiceField stateModel;

	protected StateChoiceEditor(final ItemTablePanel panel, final String key, final S[] states)
	{
		super(panel);
		stateModel = new ChoiceField(key, null);
		stateModel.setItems(states);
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
	 * @return the state chosen
	 */
	@SuppressWarnings("unchecked")
	protected S getActiveState()
	{
		return (S) stateModel.getSelected();
	}

	/**
	 * Shows the given state.
	 */
	protected void setActiveState(final S state)
	{
		stateModel.setSelected(state);
	}
}
