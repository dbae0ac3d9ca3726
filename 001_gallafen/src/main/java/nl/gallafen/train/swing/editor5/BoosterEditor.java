/*
 * Edits a booster-state action: a booster chosen from the given BoosterList and an on/off state.
 * The state model is constructed with BoosterState.ON and BoosterState.OFF, and buildState casts
 * its selection to BoosterState. The editor listens to both inputs. buildState packs the booster,
 * the state and the panel's selected type index into a BoosterValue, and setValue writes a
 * BoosterValue back into the two inputs. getKey returns BOOSTER_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.BoosterOperator;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.BoosterValue;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.data.lists.BoosterList;
import nl.gallafen.train.swing.combo.BoosterEditorFactory;
import nl.gallafen.train.swing.editor3.BoosterStateModel;

final class BoosterEditor
	extends AbstractEditor
{
	private final BoosterEditorFactory boosterModel;
	private final BoosterStateModel boosterState;
	final ItemTablePanel panel;

	public BoosterEditor(ItemTablePanel panel, BoosterList boosters)
	{
		super(panel);
		this.panel = panel;
		// This selector is built from the context's label style, while the block selectors in this
		// package use the track style and the aspect selectors use the view settings.
		this.boosterModel = BoosterEditorFactory.create("booster", panel.getContext().getLabelStyle());
		boosterModel.setSource(boosters);
		this.boosterModel.addListener(this);
		this.boosterState = new BoosterStateModel("item.state", BoosterState.ON, BoosterState.OFF);
		this.boosterState.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.BOOSTER_STATE;
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(boosterModel.getLabel());
		layout.addRight(boosterModel.getField());
		layout.add(boosterState.getLabel());
		layout.add(boosterState.getField());
	}

	@Override
	public void setActive(boolean active)
	{
		boosterModel.setEnabled(active);
		boosterState.setEnabled(active);
	}

	public BoosterValue buildState()
	{
		final BoosterOperator booster = (BoosterOperator) boosterModel.getSelected();
		final BoosterState state = (BoosterState) boosterState.getSelected();
		return new BoosterValue(booster, state, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(Action2 value)
	{
		// The booster is selected before the state, and values that are not a BoosterValue leave
		// both inputs as they were.
		if (value instanceof BoosterValue)
		{
			final BoosterValue boosterValue = (BoosterValue) value;
			boosterModel.setSelected(boosterValue.getBooster());
			boosterState.setSelected(boosterValue.getState());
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
