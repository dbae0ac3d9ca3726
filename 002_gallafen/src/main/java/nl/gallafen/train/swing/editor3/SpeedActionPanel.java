package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.unit.SpeedUnitSetting;
import nl.gallafen.swing.widgets.FloatSlider;
import nl.gallafen.train.model.LaneSpeed;

/**
 * Base of the action panels that set a speed. The panel adds the speed slider after the fields of
 * the subclass.
 */
abstract class SpeedActionPanel extends BasicActionPanel {

	private final FloatSlider speedControl;

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 */
	SpeedActionPanel(PanelContext context) {
		super(context);
		final SpeedUnitSetting setting = context.getController().getSpeedUnitSetting();
		// Speeds run from 10 to 130 in the user's speed unit, in steps of 10, starting at 50.
		speedControl = FloatSlider.create("lane.speed", 10, 130, 10, 50, setting, 0.0f); //$NON-NLS-1$
		speedControl.addListener(this);
	}

	@Override
	public void buildLayout() {
		super.buildLayout();
		getBuilder().add(speedControl.getLabel());
		getBuilder().addLast(speedControl.getComponent());
	}

	@Override
	public void setInputEnabled(boolean state) {
		speedControl.setEnabled(state);
	}

	public LaneSpeed getSpeed() {
		return LaneSpeed.of(speedControl.getValue());
	}

	public void setSpeed(LaneSpeed speed) {
		speedControl.setValue(speed.getValue());
	}
}
