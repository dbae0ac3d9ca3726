/*
 * Edits a signal state condition with a signal selector built on the project's layout and a state
 * field of the SIGNAL element type. Picking a signal runs selectionChanged, which gives that
 * signal to the state field with no state and fires a change. createCondition pairs the selected
 * element and state in a new PathOption, and setCondition loads both back from a signal-type
 * PathOption.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.controls.selection.SignalSelector;
import nl.gallafen.train.swing.controls.state.ElementStateField;
import nl.gallafen.train.swing.data.sources.SignalSource;

final class SignalCondition extends ElementConditionPanel {
  private final SignalSelector signal;
  private final ElementStateField signalState;
  final ConditionPanelContext context;
  
  public SignalCondition(ConditionPanelContext context, SignalSource source) {
    super(context);
    this.context = context;
    this.signal = SignalSelector.create("signal", context.getProject().getLayout());
    this.signal.setSource(source);
    // Selection changes go through selectionChanged, so the state field is updated before
    // fireChanged runs.
    this.signal.addListener(evt -> {
      selectionChanged();
    });
    this.signalState = new ElementStateField(ElementType.SIGNAL);
    this.signalState.addListener(this);
  }

  public ComponentType getConditionType() {
    return ComponentType.SIGNAL;
  }
  
  void selectionChanged() {
    // No state is passed on a selection change; only setCondition supplies a stored one.
    this.signalState.setAccessory(this.signal.getSelection(), null);
    fireChanged();
  }
  
  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.signal.getCaption());
    form.addLast(this.signal.getInput());
    form.add(this.signalState.getCaption());
    form.add(this.signalState.getInput()).fill();
  }
  
  @Override
  public void setInputEnabled(boolean state) {
    this.signal.setInputEnabled(state);
    this.signalState.setInputEnabled(state);
  }
  
  public PathOption createCondition() {
    // A null selection passes the cast, so a PathOption can be built before any signal is chosen.
    TrackElement element = (TrackElement)this.signal.getSelection();
    State state = this.signalState.getState();
    return new PathOption(element, state);
  }
  
  @Override
  public void setCondition(PathOption potentialValue) {
    // Only signal-type bindings are handled. A null binding fails on the getType call.
    if (potentialValue.getType() == ComponentType.SIGNAL) {
      // The element and the state are cast to the types named here, so a signal-type PathOption
      // that holds other types throws ClassCastException.
      Locomotive3 selected = (Locomotive3)potentialValue.getElement();
      this.signal.setSelection(selected);
      // The same element goes to both the selector and the state field, which keeps the two in
      // step.
      this.signalState.setAccessory(selected, (Signal3)potentialValue.getState());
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
