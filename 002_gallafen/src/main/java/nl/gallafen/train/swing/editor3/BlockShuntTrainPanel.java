/*
 * Train-control panel for a block shunt action: the head state is always ALLOWED, and the signal
 * state comes from an "enter occupied" check box that starts checked. The box is shown only when
 * the current block has a shunt distance, and its visibility is rechecked both when a signal state
 * is loaded and when the base reports a block change. Values written to the head state are
 * ignored.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.swing.widgets.CheckControl;
import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.swing.data.source.BlockSource;
import nl.gallafen.train.swing.data.source.TrainSource;

final class BlockShuntTrainPanel extends TrainControlBase {
  private final CheckControl occupiedControl;

  public BlockShuntTrainPanel(final PanelContext context, final TrainSource train, final BlockSource block) {
    super(context, train, block);
    this.occupiedControl = CheckControl.createLabeled(true, Messages.get("route.enter.occupied")); //$NON-NLS-1$
    this.occupiedControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.BLOCK_SHUNT_TRAIN;
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    this.occupiedControl.setEnabled(enabled);
  }

  @Override
  public RouteMode getHeadState() {
    return RouteMode.ALLOWED;
  }

  @Override
  public void setHeadState(final RouteMode routeMode) {
    // Always allowed
  }

  @Override
  public BlockState2 getSignalState() {
    // Both flags are needed: enabled and checked gives OCCUPIED, while disabled and checked gives
    // NORMAL, so a disabled panel never reports an occupied entry.
    final boolean occupied = this.occupiedControl.isEnabled() && this.occupiedControl.isChecked();
    return occupied ? BlockState2.OCCUPIED : BlockState2.NORMAL;
  }

  @Override
  public void setSignalState(final BlockState2 state) {
    this.occupiedControl.setChecked(state.isOccupied());
    // Visibility follows the current block, so it is rechecked whenever a state is loaded as well
    // as on block change.
    this.occupiedControl.setVisible(hasEntryLength());
  }

  @Override
  protected void onBlockChange() {
    super.onBlockChange();
    this.occupiedControl.setVisible(hasEntryLength());
  }

  /**
   * The occupied option only applies to blocks with a shunt distance.
   */
  private final boolean hasEntryLength() {
    final Block2 block = getBlock();
    // A missing block and a NaN shunt distance both count as having no entry length; any real
    // number, including 0, shows the box.
    final float length = block == null ? Float.NaN : block.getShuntDistance();
    return !Float.isNaN(length);
  }

  @Override
  protected void addExtras(final FormPanel builder) {
    super.addExtras(builder);
    builder.addRight(this.occupiedControl.getComponent());
  }

  @Override
  public Object getValue() {
    return getRouteType();
  }
}
