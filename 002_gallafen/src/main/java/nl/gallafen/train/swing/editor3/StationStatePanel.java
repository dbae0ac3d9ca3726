/*
 * Edit panel for a station-state action: a station selector fed from the StationSource and a
 * passage selector choose the station and its StationState2. getData builds a new
 * StationStateAction from both selections and the context's config. setData copies a
 * StationStateAction's station and state back into the controls; actions of other classes leave
 * the controls unchanged.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.StationStateAction;
import nl.gallafen.train.swing.controls.select.StationSelector;
import nl.gallafen.train.swing.controls.state.PassageSelector;
import nl.gallafen.train.swing.data.source.StationSource;

/**
 * Edits a {@link StationStateAction}.
 */
final class StationStatePanel extends ActionPanel {
  /**
   * Created at field initialisation; the constructor then attaches the source and registers this
   * panel as listener.
   */
  private final StationSelector stationControl = StationSelector.create("station"); //$NON-NLS-1$

  private final PassageSelector itemStateControl;

  private final PanelContext context;

  public StationStatePanel(final PanelContext context, final StationSource source) {
    super(context);
    this.context = context;
    this.stationControl.setSource(source);
    this.stationControl.addListener(this);
    this.itemStateControl = new PassageSelector("item.state"); //$NON-NLS-1$
    this.itemStateControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.STATION_STATE;
  }

  @Override
  public void layout() {
    final FormBuilder builder = getBuilder();
    builder.add(this.stationControl.getLabel());
    builder.addRight(this.stationControl.getControl());
    builder.add(this.itemStateControl.getLabel());
    builder.add(this.itemStateControl.getControl());
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.stationControl.setEnabled(enabled);
    this.itemStateControl.setEnabled(enabled);
  }

  public StationStateAction getRoute() {
    final StationData station = (StationData) this.stationControl.getValue();
    // The passage selector's selection is cast to StationState2, the state type the action stores.
    final StationState2 state = (StationState2) this.itemStateControl.getSelection();
    return new StationStateAction(station, state, this.context.getConfig());
  }

  @Override
  public void setData(final Action2 action) {
    if (action instanceof StationStateAction) {
      final StationStateAction stationState = (StationStateAction) action;
      this.stationControl.setValue(stationState.getStation());
      this.itemStateControl.setSelection(stationState.getState());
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
