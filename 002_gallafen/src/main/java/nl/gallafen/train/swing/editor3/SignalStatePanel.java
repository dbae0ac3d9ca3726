/*
 * Edit panel for a signal-state route action. A signal selector picks the item, and an
 * AccessoryStateSelector for SIGNAL offers that item's states. Choosing a signal reloads the state
 * selector for the new item with a null state and then refreshes values. getData builds a new
 * RouteAction from the selected item, the state and the context's config. loadAccessory fills both
 * controls from a TrackAccessory whose definition is a signal.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.swing.controls.selection.SignalSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.data.source.SignalSource;

/**
 * Edits the state of a signal as a {@link RouteAction}.
 */
final class SignalStatePanel extends ListenerPanel {
  private final SignalSelector signalControl;

  private final AccessoryStateSelector stateControl;

  private final PanelContext context;

  public SignalStatePanel(final PanelContext context, final SignalSource source) {
    super(context);
    this.context = context;
    this.signalControl = SignalSelector.create("signal", context.getController().getAccessoryGroupSetting()); //$NON-NLS-1$
    this.signalControl.setSource(source);
    // A lambda rather than this panel, so the state selector is rebound to the new signal before
    // refreshValues runs.
    this.signalControl.addListener(event -> updateState());
    this.stateControl = new AccessoryStateSelector(ElementType.SIGNAL);
    this.stateControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.SIGNAL_STATE;
  }

  void updateState() {
    // Passes null as the state, whereas loadAccessory passes the accessory's signal target.
    this.stateControl.setAccessory((RoutableItem) this.signalControl.getValue(), null);
    refreshValues();
  }
  
  @Override
  public void layout() {
    final FormBuilder builder = getBuilder();
    builder.add(this.signalControl.getLabel());
    builder.addRight(this.signalControl.getControl());
    builder.add(this.stateControl.getLabel());
    builder.add(this.stateControl.getControl()).endRow();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.signalControl.setEnabled(enabled);
    this.stateControl.setEnabled(enabled);
  }

  public RouteAction getRoute() {
    final Locomotive3 locomotive = (Locomotive3) this.signalControl.getValue();
    final State state = this.stateControl.getState();
    return new RouteAction(locomotive, state, this.context.getConfig());
  }

  @Override
  public void loadAccessory(final TrackAccessory accessory) {
    // Accessories that are not signals are skipped, leaving both controls unchanged.
    if (accessory.getDefinition().isSignal()) {
      final Locomotive3 locomotive = (Locomotive3) accessory.getElement();
      final Signal3 signal = (Signal3) accessory.getTarget();
      this.signalControl.setValue(locomotive);
      // Written after the signal selector, so this item and signal target are the last values
      // given to the state selector.
      this.stateControl.setAccessory(locomotive, signal);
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
