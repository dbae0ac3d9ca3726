/*
 * Edits a light action from three inputs: a light, its state and a duration. Picking a light runs
 * selectionChanged, which points the state field at that light and activates the duration field
 * only for a light whose lamp is not fixed. createCondition reads the inputs and chooses the
 * action type by duration. setAction works the other way, restoring light, color and duration from
 * either action type.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightIntensity;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.LightAction;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.swing.controls.selection.LightSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateField;
import nl.gallafen.train.swing.data.sources.LightSource;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Editor panel for a light state action. With a positive duration it produces a timed LightAction;
 * otherwise it produces a plain RouteAction.
 */
final class LightStateCondition extends AccessoryActionPanel {
  
  private final LightSelector light;
  private final AccessoryStateField accessoryState;
  private final NumberField functionDuration;
  final PanelContext context;
  
  public LightStateCondition(PanelContext context, LightSource source) {
    super(context);

    this.context = context;
    // The selector is built with the controller's accessory group setting, which is read once
    // here.
    this.light = LightSelector.create("light", context.getController().getAccessoryGroupSetting());
    this.light.setSource(source);
    // A lambda is registered instead of the panel itself, so the state and duration fields are
    // updated before the change is fired.
    this.light.addListener(evt -> {
      selectionChanged();
    });
    this.accessoryState = new AccessoryStateField("accessory.state");
    // The ON_OFF mode is set before any light is chosen; the selected light is supplied later
    // through setAccessory.
    this.accessoryState.setMode(SignalAspectType.ON_OFF);
    this.accessoryState.addListener(this);
    this.functionDuration = new NumberField("function.duration", 0.0f, 3600.0f, 1.0f, 0.0f, TimeUnit2.S);
    this.functionDuration.addListener(this);    
  }

  public ActionType getType() {
    return ActionType.LIGHT_STATE;
  } 
  
  void selectionChanged() {
    // The selection may be null, in which case supportsDuration returns false and the duration
    // field is set inactive.
    LightAccessory signal = (LightAccessory)this.light.getSelection();
    this.accessoryState.setAccessory((LightAccessory)this.light.getSelection());
    this.functionDuration.setActive(supportsDuration(signal));
    // fireChanged runs last, after both dependent fields have been updated for the new light.
    fireChanged();
  }
  
  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.light.getCaption());
    form.addLast(this.light.getInput());
    form.add(this.accessoryState.getCaption());
    form.addLast(this.accessoryState.getInput());
    form.add(this.functionDuration.getCaption());
    form.add(this.functionDuration.getInput());
  }
  
  @Override
  public void setInputEnabled(boolean state) {
    this.light.setInputEnabled(state);
    this.accessoryState.setInputEnabled(state);
    this.functionDuration.setInputEnabled(state);
  }
  
  public TrackAccessory createCondition() {
    LightAccessory signal = (LightAccessory)this.light.getSelection();
    LightColor color = this.accessoryState.getState();
    // An inactive duration field counts as zero, whatever value it shows, and zero leads to a
    // RouteAction. For example, a light with a non-fixed lamp and a duration of 5 gives
    // LightAction(light, LightIntensity(color, 5), owner). The same light with a duration of 0
    // gives RouteAction(light, color, owner).
    float duration = this.functionDuration.isActive() ? this.functionDuration.getValue() : 0;
    if (duration > 0) {
      LightIntensity timedState = new LightIntensity(color, duration);
      return new LightAction(signal, timedState, this.context.getOwner());
    }
    
    return new RouteAction(signal, color, this.context.getOwner());
  }
  
  @Override
  public void setAction(TrackAccessory potentialAction) {
    // potentialAction must be non-null, because getDefinition is called on it before any check.
    // Non-light definitions leave every input unchanged.
    if (potentialAction.getDefinition().isLight()) {
      LightAccessory signal = (LightAccessory)potentialAction.getElement();
      this.light.setSelection(signal);
      // A LightAction carries its color and seconds inside a LightIntensity. Any other light
      // action is read as a plain color target, and its duration is reset.
      if (potentialAction instanceof LightAction) {
        LightAction signalState = (LightAction)potentialAction;
        LightIntensity timedState = signalState.getIntensity();
        this.accessoryState.setAccessory(signal, timedState.getColor());
        this.functionDuration.setValue(timedState.getSeconds());
      } else {
        LightColor color = (LightColor)potentialAction.getTarget();
        this.accessoryState.setAccessory(signal, color);
        this.functionDuration.reset();
      }
      // This runs after the value is restored. If the field then reports inactive, as for a fixed
      // lamp, createCondition ignores the restored duration and builds a RouteAction.
      this.functionDuration.setActive(supportsDuration(signal));
    }
  }

  // A duration only applies to a selected light whose settings are not fixed
  private boolean supportsDuration(LightAccessory signal) {
    return signal == null ? false : !signal.getLamp().isFixed();
  }

  @Override
  public Action2 getAction() {
    return createCondition();
  }

  @Override
  public Object getKey() {
    return getType();
  }
}
