/*
 * Edits an aspect-change action through three inputs: an aspect selector fed from the given
 * AspectList, an operator selector and an integer field. The constructor registers the editor
 * itself as listener on all three. buildPanel lays them out in a flow form, and setActive enables
 * or disables them together. buildState and createValue read the inputs into a new AspectChange,
 * and handleEvent writes an existing AspectChange back into them. getKey returns the same
 * ASPECT_CHANGE type as getEventType.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ChannelAddress;
import nl.gallafen.train.model.Operator;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.data.lists.AspectList;
import nl.gallafen.train.swing.control.OperatorSelector;
import nl.gallafen.train.swing.combo.AspectEditorFactory;

public final class AspectChangeEditor
	extends EventEditor
{
	private final AspectEditorFactory aspectModel;
	private final OperatorSelector stateModel;
	private final IntField valueSlider;
	final ItemTablePanel panel;

	public AspectChangeEditor(ItemTablePanel panel, AspectList aspects)
	{
		super(panel);
		this.panel = panel;
		this.aspectModel = AspectEditorFactory.create("aspect", panel.getContext().getViewSettings());
		this.aspectModel.setSource(aspects);
		this.aspectModel.addListener(this);
		this.stateModel = new OperatorSelector(null);
		this.stateModel.addListener(this);
		this.valueSlider = IntField.create(null, 0, 255, 1, 0);
		this.valueSlider.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.ASPECT_CHANGE;
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(aspectModel.getLabel());
		layout.addRight(aspectModel.getField());
		layout.add(stateModel.getField());
		layout.add(valueSlider.getInputComponent());
	}

	@Override
	public void setActive(boolean active)
	{
		aspectModel.setEnabled(active);
		stateModel.setEnabled(active);
		valueSlider.setEnabled(active);
	}

	public AspectChange buildState()
	{
		// Casts assume the selectors hold AspectElement and Operator items.
		final AspectElement part = (AspectElement) aspectModel.getSelected();
		final Operator operator = (Operator) stateModel.getSelected();
		final int level = valueSlider.getValue();
		// Operator and level travel together as one ChannelAddress, and handleEvent unpacks them
		// with getBlock and getIndex, so this packing and that unpacking must stay in step.
		final ChannelAddress value = new ChannelAddress(operator, level);
		// The type index is read from the panel on each call rather than stored, so the same
		// inputs give a different action once another type is selected.
		return new AspectChange(part, value, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void handleEvent(Action2 event)
	{
		// Events of any other class are ignored and leave the three inputs unchanged.
		if (event instanceof AspectChange)
		{
			final AspectChange change = (AspectChange) event;
			final AspectElement part = (AspectElement) change.getRef();
			final ChannelAddress value = change.getAspectState();
			aspectModel.setSelected(part);
			stateModel.setSelected(value.getBlock());
			valueSlider.setValue(value.getIndex());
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
