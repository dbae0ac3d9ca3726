/*
 * Edit panel for a time step: a TimeControl bound to the given SpeedClock holds a TimeOfDay.
 * getData builds a new TimeStep from that clock, the control's time and the context's config, and
 * setData loads a TimeStep's timer into the control. The clock is fixed at construction, so the
 * clock of a loaded step is not taken over.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.model.TimeStep;

/**
 * A time-dependent action.
 */
final class TimePanel extends ActionPanel {
  /**
   * The same clock the TimeControl was built with; every TimeStep returned by getRoute uses it.
   */
  private final SpeedClock item;

  private final TimeControl timeControl;

  private final PanelContext context;

  public TimePanel(final PanelContext context, final SpeedClock clock) {
    super(context);
    this.context = context;
    this.item = clock;
    this.timeControl = new TimeControl(clock);
    this.timeControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.TIME;
  }

  @Override
  public void layout() {
    addWidget(this.timeControl);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    // Enabling maps onto the time control's setActive call.
    this.timeControl.setActive(enabled);
  }

  public TimeStep getRoute() {
    final TimeOfDay time = this.timeControl.getState();
    return new TimeStep(this.item, time, this.context.getConfig());
  }

  @Override
  public void setData(final Action2 action) {
    if (action instanceof TimeStep) {
      final TimeOfDay time = ((TimeStep)action).getTimer();
      this.timeControl.setState(time);
    }
  }

  @Override
  public Action2 getData() {
    return getRoute();
  }

  @Override
  public Object getValue() {
    return getRouteType();
  }
}
