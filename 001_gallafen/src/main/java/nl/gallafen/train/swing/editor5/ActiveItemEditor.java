package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ItemState;

/**
 * Base of the row editors that set whether an item is in use: the editor's own fields come first,
 * then the choice of the state.
 */
abstract class ActiveItemEditor extends ComponentEditorBase
{
	/** Whether the item is to be in use. */
	private final ChoiceField stateModel = new ChoiceField("item.state", null);

	protected ActiveItemEditor(final ItemTablePanel panel)
	{
		super(panel);
		stateModel.setItems(ItemState.values());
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
	 * @return the state chosen for the item
	 */
	protected ItemState getActiveState()
	{
		return (ItemState) stateModel.getSelected();
	}

	/**
	 * Shows the given state of the item.
	 */
	protected void setActiveState(final ItemState state)
	{
		stateModel.setSelected(state);
	}
}
