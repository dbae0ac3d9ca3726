/*
 * Edit panel for a stop action with no controls of its own. Each time its data is requested, it
 * builds a new StopAction from the base class's currentState() and the context's config, and
 * getValue reports ACTION_STOP.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.StopAction;
import nl.gallafen.train.swing.data.source.ActionSource;

/**
 * Edits a {@link StopAction}.
 */
final class ActionStopPanel extends ActionBase {
  private final PanelContext context;

  public ActionStopPanel(final PanelContext context, final ActionSource source) {
    super(context, source);
    this.context = context;
  }

  public ActionType getRouteType() {
    return ActionType.ACTION_STOP;
  }

  public StopAction getRoute() {
    return new StopAction(currentState(), this.context.getConfig());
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
