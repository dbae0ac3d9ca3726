/*
 * Abstract base for action panels that end with a lane speed slider. Subclasses put their own
 * controls first through addControls, and layout then appends the slider's label and component and
 * closes the row. The slider's float is wrapped as a LaneSpeed on read and unwrapped on write.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.unit.SpeedUnitSetting;
import nl.gallafen.swing.widgets.FloatSlider;
import nl.gallafen.train.model.LaneSpeed;

/**
 * Shared base for edit panels with a lane speed slider.
 */
abstract class LaneSpeedPanel extends ActionPanel {
  private final FloatSlider speedControl;

  public LaneSpeedPanel(final PanelContext context) {
    super(context);

    final SpeedUnitSetting setting = context.getController().getSpeedUnitSetting();
    // The slider shows speeds in the unit from the controller's speed unit setting.
    this.speedControl = FloatSlider.create("lane.speed", 10, 130, 10, 50, setting, 0.0f); //$NON-NLS-1$
    this.speedControl.addListener(this);
  }

  @Override
  public final void layout() {
    final FormBuilder builder = getBuilder();
    addControls(builder);
    builder.add(this.speedControl.getLabel());
    builder.add(this.speedControl.getComponent()).endRow();
  }

  protected abstract void addControls(final FormBuilder builder);

  @Override
  public void setEnabled(final boolean enabled) {
    // Only the slider is toggled here; controls added by a subclass are enabled only if it
    // overrides this method as well.
    this.speedControl.setEnabled(enabled);
  }

  public final LaneSpeed getSpeed() {
    return LaneSpeed.of(this.speedControl.getValue());
  }

  public void setSpeed(final LaneSpeed speed) {
    this.speedControl.setValue(speed.getValue());
  }
}
