/*
 * Edit panel for a hold-signal action, made of a signal selector fed from the given SignalSource
 * and a hold check box that starts unchecked. getData builds a new HoldSignal from the selected
 * item (cast to Locomotive3), the check mark and the context's config. setData copies those two
 * values back into the controls. Actions of any other class are ignored by setData, which leaves
 * the controls as they were.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.widgets.CheckControl;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.HoldSignal;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.swing.controls.selection.SignalSelector;
import nl.gallafen.train.swing.data.source.SignalSource;

/**
 * Edits a {@link HoldSignal} action.
 */
final class SignalHoldPanel extends ActionPanel {
  private final SignalSelector signalControl;

  private final CheckControl holdControl;

  private final PanelContext context;

  public SignalHoldPanel(final PanelContext context, final SignalSource source) {
    super(context);
    this.context = context;
    // Grouping in the selector follows the controller's accessory group setting.
    this.signalControl = SignalSelector.create("signal", context.getController().getAccessoryGroupSetting()); //$NON-NLS-1$
    this.signalControl.setSource(source);
    this.signalControl.addListener(this);
    this.holdControl = CheckControl.create("signal.hold", false); //$NON-NLS-1$
    this.holdControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.SIGNAL_HOLD;
  }

  @Override
  public void layout() {
    final FormBuilder builder = getBuilder();
    builder.add(this.signalControl.getLabel());
    builder.addRight(this.signalControl.getControl());
    builder.add(this.holdControl.getLabel());
    builder.add(this.holdControl.getComponent());
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.signalControl.setEnabled(enabled);
    this.holdControl.setEnabled(enabled);
  }

  public HoldSignal getRoute() {
    // The selector's value is cast to Locomotive3; a null selection stays null through the cast.
    final Locomotive3 locomotive = (Locomotive3) this.signalControl.getValue();
    final boolean hold = this.holdControl.isChecked();
    return new HoldSignal(locomotive, hold, this.context.getConfig());
  }

  @Override
  public void setData(final Action2 action) {
    if (action instanceof HoldSignal) {
      final HoldSignal holdSignal = (HoldSignal) action;
      // The reference is cast the same way as in getRoute, so a value loaded here reads back
      // unchanged through getData.
      final Locomotive3 locomotive = (Locomotive3) holdSignal.getRef();
      final boolean hold = holdSignal.isHold();
      this.signalControl.setValue(locomotive);
      this.holdControl.setChecked(hold);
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
