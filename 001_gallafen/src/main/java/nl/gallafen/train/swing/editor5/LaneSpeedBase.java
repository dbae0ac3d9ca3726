package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.LaneSpeed;

/**
 * Base editor: Speed field + menu specific.
 */
abstract class LaneSpeedBase extends AbstractEditor
{
	private final FloatSliderField speed;
	final ItemTablePanel owner;
	public LaneSpeedBase(final ItemTablePanel owner)
	{
		super(owner);
		this.owner = owner;
		// The five numbers pass straight to FloatSliderField.create; their meaning is set by that
		// factory, and the unit comes from the speed unit of the main frame.
		speed = FloatSliderField.create("lane.speed", 10.0f, 130f, 10f, 50f, owner.getContext().getStyle(), 0f);
		// Registering the editor itself means every slider move reaches the editor's change
		// handling.
		speed.addChangeListener(this);
	}
	@Override
	public final void buildPanel()
	{
		final LayoutBuilder builder = getLayout();

		// The subclass menu is laid out first, so the speed slider always comes last in the panel.
		fillMenu(builder);

		builder.add(speed.getLabelComponent());
		builder.add(speed.getInputComponent()).newLine();
	}
	/**
	 * Fill the subclass specific part of the panel.
	 */
	protected abstract void fillMenu(LayoutBuilder builder);
	@Override
	public void setActive(boolean active)
	{
		speed.setEnabled(active);
	}
	/**
	 * Get the selected speed.
	 *
	 * @return the selected speed
	 */
	public final LaneSpeed getSpeed()
	{
		// Wraps whatever float the slider holds; no range check is done here.
		return LaneSpeed.of(speed.getValue());
	}
	/**
	 * Select initial speed.
	 *
	 * @param value the speed
	 */
	public void setSpeed(final LaneSpeed value)
	{
		// The value must not be null, since it is read before the slider is touched.
		speed.setValue(value.getValue());
	}
}
