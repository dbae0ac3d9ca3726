package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.input.FloatField2;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.ParamKind;

/**
 * Base of the row editors whose value takes one parameter of several kinds: the editor's own
 * fields come first, then the choice of the kind and the value of the parameter. Stop and halt
 * take no value.
 */
abstract class MultiParamEditorBase extends ComponentEditorBase
{
	/** The kind of parameter, one of the kinds the editor was made with. */
	private final ChoiceField kindModel = new ChoiceField("param.kind", null);
	/** The value of the parameter, for the kinds that take one. */
	private final FloatField2 valueModel = FloatField2.create("param.value", 0f, 1000f, 1f, 0f);

	protected MultiParamEditorBase(final ItemTablePanel panel, final ParamKind... kinds)
	{
		super(panel);
		kindModel.setItems((Object[]) kinds);
		kindModel.addListener(this);
		valueModel.addListener((field, oldValue, newValue) -> commitValue());
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = LayoutBuilder.flow(this.panel);
		addFields(layout);
		layout.add(kindModel.getLabel());
		layout.add(kindModel.getInputComponent());
		layout.add(valueModel.getLabel());
		layout.add(valueModel.getInputComponent());
	}

	@Override
	public void setActive(final boolean active)
	{
		super.setActive(active);
		kindModel.setEnabled(active);
		valueModel.setEnabled(active);
	}

	/**
	 * @return the chosen kind of parameter with its value; stop and halt carry none
	 */
	protected EventValue getParamColumn()
	{
		final ParamKind kind = (ParamKind) kindModel.getSelected();
		if (kind == null)
		{
			return EventValue.of(EventType2.NONE);
		}
		final EventType2 type = EventType2.valueOf(kind.name());
		if (kind == ParamKind.STOP || kind == ParamKind.HALT)
		{
			return EventValue.of(type);
		}
		return EventValue.of(type, valueModel.getValue());
	}

	/**
	 * Shows the kind and the value of the given parameter; a parameter without a value leaves the
	 * value field as it is.
	 */
	protected void setParamColumn(final EventValue param)
	{
		final EventType2 type = param.getType();
		kindModel.setSelected(type == EventType2.NONE ? null : ParamKind.valueOf(type.name()));
		if (param.isActive())
		{
			valueModel.setValue(param.getReading());
		}
	}
}
