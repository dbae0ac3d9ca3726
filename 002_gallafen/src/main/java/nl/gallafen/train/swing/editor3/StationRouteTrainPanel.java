/*
 * Edit panel for a station route train action, built from three selectors: a train from the
 * TrainSource, a station from the StationSource and a vehicle control mode that starts at
 * AUTOMATIC. getData reads all three through typed getters and builds a new StationRouteTrain with
 * the context's config. setData writes a StationRouteTrain's train, station and direction back
 * into the same controls and ignores actions of any other class. Each selector reports its changes
 * to this panel as listener, and setEnabled toggles all three together.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationRouteTrain;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.controls.SemiSelector;
import nl.gallafen.train.swing.controls.select.StationSelector;
import nl.gallafen.train.swing.form.selector.TrainSelector;
import nl.gallafen.train.swing.data.source.StationSource;
import nl.gallafen.train.swing.data.source.TrainSource;

/**
 * Edits a {@link StationRouteTrain} action.
 */
final class StationRouteTrainPanel extends ActionPanel {
  /**
   * Created at field initialisation, so it exists before the constructor attaches its source and
   * listener.
   */
  private final TrainSelector trainControl = TrainSelector.create("train"); //$NON-NLS-1$

  private final StationSelector stationControl;

  private final SemiSelector vehicleControl;

  private final PanelContext context;

  public StationRouteTrainPanel(final PanelContext context, final TrainSource trainSource, final StationSource stationSource) {
    super(context);
    this.context = context;

    this.trainControl.setSource(trainSource);
    this.trainControl.addListener(this);
    this.stationControl = StationSelector.create("station"); //$NON-NLS-1$
    this.stationControl.setSource(stationSource);
    this.stationControl.addListener(this);
    this.vehicleControl = SemiSelector.create("vehicle.control"); //$NON-NLS-1$
    // Default mode for a new action; setData replaces it when it loads an existing one.
    this.vehicleControl.setSelection(ControlType2.AUTOMATIC);
    this.vehicleControl.addListener(this);
  }

  @Override
  public final void layout() {
    final FormBuilder builder = getFormBuilder();
    builder.add(this.trainControl.getLabel());
    builder.addRight(this.trainControl.getControl());
    builder.add(this.stationControl.getLabel());
    builder.addRight(this.stationControl.getControl());
    builder.add(this.vehicleControl.getLabel());
    builder.add(this.vehicleControl.getControl());
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.trainControl.setEnabled(enabled);
    this.stationControl.setEnabled(enabled);
    this.vehicleControl.setEnabled(enabled);
  }

  public final Train2 getTrainRoute() {
    // Casts the selector value; a null selection comes back as null.
    return (Train2) this.trainControl.getValue();
  }

  public final StationData getStationRoute() {
    return (StationData) this.stationControl.getValue();
  }

  public final ControlType2 getVehicleControl() {
    return (ControlType2) this.vehicleControl.getSelection();
  }

  public ActionType getRouteType() {
    return ActionType.STATION_ROUTE_TRAIN;
  }

  public StationRouteTrain getRoute() {
    // The getters are read in order and passed to the constructor as train, station and control.
    final Train2 train = getTrainRoute();
    final StationData station = getStationRoute();
    final ControlType2 control = getVehicleControl();
    return new StationRouteTrain(train, station, control, this.context.getConfig());
  }

  @Override
  public void setData(final Action2 action) {
    if (action instanceof StationRouteTrain) {
      final StationRouteTrain route = (StationRouteTrain) action;
      this.trainControl.setValue(route.getTrain());
      this.stationControl.setValue(route.getStation());
      // The action's direction fills the vehicle control selector, which getVehicleControl reads
      // back on the way out.
      this.vehicleControl.setSelection(route.getDirection());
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
