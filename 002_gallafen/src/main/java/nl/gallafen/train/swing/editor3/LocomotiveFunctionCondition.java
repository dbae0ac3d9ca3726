/*
 * Edits a locomotive function action. The superclass receives the function catalog for the
 * locomotive vehicle kind and supplies the binding input, while this class adds a locomotive
 * selector. createCondition pairs the selected locomotive and the current binding with the
 * context's owner in a new LocomotiveFunction, and setAction restores both from an existing
 * LocomotiveFunction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFunction;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.swing.controls.selection.LocomotiveSelector;
import nl.gallafen.train.swing.data.sources.LocomotiveSource;

final class LocomotiveFunctionCondition extends FunctionActionPanel {
  private final LocomotiveSelector locomotive;
  final PanelContext context;

  public LocomotiveFunctionCondition(PanelContext context, LocomotiveSource source) {
    // The catalog is chosen once here, by vehicle kind, before the locomotive selector is created.
    super(context, FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE));
    this.locomotive = LocomotiveSelector.create("locomotive");
    this.context = context;
    
    this.locomotive.setSource(source);
    this.locomotive.addListener(this);
  }

  public ActionType getType() {
    return ActionType.LOCOMOTIVE_FUNCTION;
  }

  @Override
  protected void addFields(FormBuilder form) {
    form.add(this.locomotive.getCaption());
    form.addLast(this.locomotive.getInput());
  }

  @Override
  public void setInputEnabled(boolean state) {
    // The superclass call toggles the binding input that it owns, together with the selector.
    super.setInputEnabled(state);
    this.locomotive.setInputEnabled(state);
  }

  public LocomotiveFunction createCondition() {
    // The selection must be a DecoderLocomotive or null; any other type throws ClassCastException.
    DecoderLocomotive selected = (DecoderLocomotive)this.locomotive.getSelection();
    ChannelBinding binding = getBinding();
    return new LocomotiveFunction(selected, binding, this.context.getOwner());
  }

  @Override
  public void setAction(Action2 action) {
    // Other action types leave the locomotive and the binding unchanged.
    if (action instanceof LocomotiveFunction) {
      LocomotiveFunction function = (LocomotiveFunction)action;
      this.locomotive.setSelection(function.getRef());
      setBinding(function.getBinding());
    }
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
