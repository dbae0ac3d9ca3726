/*
 * Train-control panel for a block route action that adds one route-mode choice to the fields
 * TrainControlBase provides. The head state maps straight onto that choice, while the signal state
 * is fixed at NONE and values written to it are dropped. The choice is enabled together with the
 * base controls and is laid out after the base's extras.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.swing.data.source.BlockSource;
import nl.gallafen.train.swing.data.source.TrainSource;

final class BlockRouteTrainPanel extends TrainControlBase {
  private final DirectionChangeChoice modeControl;

  public BlockRouteTrainPanel(final PanelContext context, final TrainSource train, final BlockSource block) {
    super(context, train, block);
    // Starts at DEPENDENT until setHeadState loads another mode.
    this.modeControl = new DirectionChangeChoice(RouteMode.DEPENDENT);
    this.modeControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.BLOCK_ROUTE_TRAIN;
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    this.modeControl.setEnabled(enabled);
  }

  @Override
  public RouteMode getHeadState() {
    // The cast relies on the choice holding only RouteMode values.
    return (RouteMode) this.modeControl.getValue();
  }

  @Override
  public void setHeadState(final RouteMode routeMode) {
    this.modeControl.setValue(routeMode);
  }

  @Override
  public BlockState2 getSignalState() {
    return BlockState2.NONE;
  }

  @Override
  public void setSignalState(final BlockState2 state) {
    // Ignored for this route type
  }

  @Override
  protected void addExtras(final FormPanel builder) {
    super.addExtras(builder);
    builder.add(this.modeControl.getLabel());
    builder.add(this.modeControl.getControl());
  }

  @Override
  public Object getValue() {
    return getRouteType();
  }
}
