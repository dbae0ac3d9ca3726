/*
 * Edits a relay state condition. The relay selector is built against the project's layout, and
 * picking a relay runs selectionChanged, which hands the relay to the state field with no state
 * and then fires a change. createCondition pairs the selected element and the chosen state in a
 * new PathOption. setCondition restores both when the given PathOption is of relay type.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.controls.selection.RelaySelector;
import nl.gallafen.train.swing.controls.state.ElementStateField;
import nl.gallafen.train.swing.data.sources.RelaySource;

final class RelayCondition extends ElementConditionPanel {
  private final RelaySelector relay;
  private final ElementStateField relayState;
  final ConditionPanelContext context;
  
  public RelayCondition(ConditionPanelContext context, RelaySource source) {
    super(context);
    this.context = context;
    // The layout is read from the project once, when the selector is created.
    this.relay = RelaySelector.create("relay", context.getProject().getLayout());
    this.relay.setSource(source);
    // The lambda routes selection changes through selectionChanged, so the state field follows the
    // relay before the change is fired.
    this.relay.addListener(evt -> {
      selectionChanged();
    });
    this.relayState = new ElementStateField(ElementType.RELAY);
    this.relayState.addListener(this);
  }

  public ComponentType getConditionType() {
    return ComponentType.RELAY;
  }
  
  void selectionChanged() {
    // No state is passed on a selection change; only setCondition supplies a stored RelayState.
    this.relayState.setAccessory(this.relay.getSelection(), null);
    fireChanged();
  }
  
  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.relay.getCaption());
    form.addLast(this.relay.getInput());
    form.add(this.relayState.getCaption());
    form.add(this.relayState.getInput()).fill();
  }
  
  @Override
  public void setInputEnabled(boolean state) {
    this.relay.setInputEnabled(state);
    this.relayState.setInputEnabled(state);
  }
  
  public PathOption createCondition() {
    TrackElement element = (TrackElement)this.relay.getSelection();
    State state = this.relayState.getState();
    return new PathOption(element, state);
  }
  
  @Override
  public void setCondition(PathOption potentialValue) {
    // A null PathOption throws on getType; options of other component types leave both inputs
    // unchanged.
    if (potentialValue.getType() == ComponentType.RELAY) {
      Relay selected = (Relay)potentialValue.getElement();
      this.relay.setSelection(selected);
      // The selector and the state field receive the same relay, and the state is cast to
      // RelayState. A relay-type option must therefore hold a Relay and a RelayState, or a
      // ClassCastException is thrown.
      this.relayState.setAccessory(selected, (RelayState)potentialValue.getState());
    }
  }

  @Override
  public Condition2 getCondition() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    return getConditionType();
  }
}
