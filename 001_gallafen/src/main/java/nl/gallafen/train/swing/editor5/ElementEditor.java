/*
 * Base of the condition editors. Each editor owns a panel that buildView fills through one of the
 * layout helpers. Every change a field reports, whether as a ChangeEvent or as a value change,
 * goes to notifyChanged. That method asks the subclass for its current value and hands it to the
 * controller's replaceSelected, so the controller gets a value rebuilt from all fields, not just
 * the field that changed.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.selector.SelectorItem;
import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ControlValue;

abstract class ElementEditor implements ChangeListener, ValueListener, ComponentProvider, SelectorItem {
  private final JPanel panel;
  /**
   * Receives every rebuilt value through replaceSelected.
   */
  final ConditionsPanel controller;

  ElementEditor(final ConditionsPanel controller) {
    this.controller = controller;
    this.panel = new JPanel();
  }

  public abstract void buildView();

  /**
   * Each helper binds a builder of one kind to this editor's panel and starts it, so subclasses
   * only add fields.
   */
  protected final LayoutBuilder newPanelLayout() {
    final LayoutBuilder result = LayoutBuilder.panel(this.panel);
    result.begin();
    return result;
  }

  protected final LayoutBuilder newFlowLayout() {
    final LayoutBuilder result = LayoutBuilder.flow(this.panel);
    result.begin();
    return result;
  }

  protected final LayoutBuilder newGridLayout() {
    final LayoutBuilder result = LayoutBuilder.grid(this.panel);
    result.begin();
    return result;
  }

  @Override
  public void valueChanged(final ComponentFactory source, final Object oldValue, final Object newValue) {
    notifyChanged();
  }

  @Override
  public void stateChanged(final ChangeEvent event) {
    notifyChanged();
  }

  public void notifyChanged() {
    // This runs on every field change, so getValue must be able to build a complete value from the
    // fields at any time.
    this.controller.replaceSelected(getValue());
  }

  @Override
  public JComponent getComponent() {
    return this.panel;
  }

  public abstract ControlValue getValue();

  /**
   * The kind of condition this editor edits, as the condition choice lists it.
   */
  public abstract Object getKind();

  /**
   * The condition list chooses an editor by the kind of condition it builds.
   */
  @Override
  public Object getChoice() {
    return getKind();
  }

  public abstract void setValue(ControlValue value);

  public abstract void setEnabled(boolean enable);
}
