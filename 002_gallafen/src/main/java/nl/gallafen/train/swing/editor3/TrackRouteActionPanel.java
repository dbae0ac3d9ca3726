package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.widgets.OptionList;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrackRouteStateAction;
import nl.gallafen.train.swing.controls.select.TrackRouteSelector;
import nl.gallafen.train.swing.data.source.TrackRouteSource;

/**
 * Edits a {@link TrackRouteStateAction}.
 */
final class TrackRouteActionPanel extends ActionPanel {
  private final TrackRouteSelector trackRouteControl = TrackRouteSelector.create("trackroute"); //$NON-NLS-1$

  private final OptionList stateControl;

  private final PanelContext context;

  public TrackRouteActionPanel(final PanelContext context, final TrackRouteSource source) {
    super(context);
    this.context = context;
    this.trackRouteControl.setSource(source);
    this.trackRouteControl.addListener(this);
    this.stateControl = new OptionList("accessory.state"); //$NON-NLS-1$
    // Only OFF and RESERVED can be chosen, so an action can only release or reserve a track route.
    this.stateControl.setOptions(new TrackRouteState[] {TrackRouteState.OFF, TrackRouteState.RESERVED});
    this.stateControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.TRACK_ROUTE_STATE;
  }

  @Override
  public void layout() {
    final FormBuilder builder = getBuilder();
    builder.add(this.trackRouteControl.getLabel());
    builder.addRight(this.trackRouteControl.getControl());
    builder.add(this.stateControl.getLabel());
    builder.add(this.stateControl.getControl());
    builder.endRow();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.trackRouteControl.setEnabled(enabled);
    this.stateControl.setEnabled(enabled);
  }

  /**
   * A new action is built from the current control values on every call.
   */
  public TrackRouteStateAction getRoute() {
    final SwitchingRoute route = (SwitchingRoute) this.trackRouteControl.getValue();
    final TrackRouteState state = (TrackRouteState) this.stateControl.getValue();
    return new TrackRouteStateAction(route, state, this.context.getConfig());
  }

  @Override
  public void setData(final Action2 action) {
    // Actions of another type leave the controls unchanged.
    if (action instanceof TrackRouteStateAction) {
      final TrackRouteStateAction routeState = (TrackRouteStateAction) action;
      this.trackRouteControl.setValue(routeState.getRoute());
      // A stored state that is not one of the two options does not match any entry in the list.
      this.stateControl.setValue(routeState.getState());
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
