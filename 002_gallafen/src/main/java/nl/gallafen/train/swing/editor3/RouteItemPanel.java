/*
 * Abstract base for action panels that edit a typed item value. A kind selector picks an
 * EventType2 from the types given to the constructor, and five value controls (direction, step,
 * speed, length, position) hold the number for that type. At most one value control is visible,
 * the one matching the selected type. getItem reads the float from that control and pairs it with
 * the type; setItem selects the type, updates visibility and writes the value into the matching
 * control. Subclasses place their own controls before these through addControls.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.widgets.LengthSlider;
import nl.gallafen.swing.widgets.PositionSpinner;
import nl.gallafen.swing.widgets.SpeedSlider;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.DirectionSelector;
import nl.gallafen.train.swing.controls.KindSelector;
import nl.gallafen.train.swing.controls.StepSelector;

/**
 * Shared base for edit panels with an item action and its value controls.
 */
abstract class RouteItemPanel extends ActionPanel {
  private final KindSelector actionControl;

  private final LengthSlider lengthControl;

  private final DirectionSelector directionControl;

  private final StepSelector stepControl;

  private final SpeedSlider speedControl;

  private final PositionSpinner positionControl;

  public RouteItemPanel(final PanelContext context, final EventType2... kgs) {
    super(context);

    this.actionControl = new KindSelector("route.action", kgs); //$NON-NLS-1$
    // A lambda rather than this panel: a kind change must first switch which value control is
    // visible and only then refresh the values.
    this.actionControl.addListener(event -> onChange());
    final MainFrame controller = context.getController();
    final EnumFormatter lengthUnit = controller.getRenderer();
    final NumberEnumFormatter speedUnit = controller.getStyle();
    this.lengthControl = LengthSlider.create("item.length", 0, 300.0f, 1, 5, lengthUnit); //$NON-NLS-1$
    this.lengthControl.addListener(this);
    this.directionControl = DirectionSelector.create();
    this.directionControl.addListener(this);
    this.stepControl = new StepSelector(null, 50);
    this.stepControl.addListener(this);
    this.speedControl = SpeedSlider.create("speed", 0, 300, 5, 30, speedUnit); //$NON-NLS-1$
    this.speedControl.addListener(this);
    this.positionControl = PositionSpinner.create("item.position", -50, 50, 1, 0); //$NON-NLS-1$
    this.positionControl.addListener(this);
    // Applies visibility for the initial selection, so a newly built panel already shows at most
    // one value control.
    updateVisibility((EventType2) this.actionControl.getSelected());
  }

  void onChange() {
    // Visibility comes first, so refreshValues runs with the control for the new type already
    // shown.
    updateVisibility((EventType2) this.actionControl.getSelected());
    refreshValues();
  }

  @Override
  public final void layout() {
    final FormBuilder builder = getBuilder();
    // Direction, step and speed share the first row with the kind selector, length gets the second
    // row and position the last.
    addControls(builder);
    builder.add(this.actionControl.getLabel());
    builder.add(this.actionControl.getControl());
    builder.add(this.directionControl.getControl());
    builder.add(this.stepControl.getControl());
    builder.add(this.speedControl.getLabel());
    builder.add(this.speedControl.getComponent());
    builder.endRow();
    builder.add(this.lengthControl.getLabel());
    builder.add(this.lengthControl.getComponent());
    builder.endRow();
    builder.add(this.positionControl.getLabel());
    builder.add(this.positionControl.getComponent());
  }

  protected abstract void addControls(final FormBuilder builder);

  @Override
  public void setEnabled(final boolean enabled) {
    this.actionControl.setEnabled(enabled);
    this.directionControl.setEnabled(enabled);
    this.stepControl.setEnabled(enabled);
    this.speedControl.setEnabled(enabled);
    this.lengthControl.setEnabled(enabled);
    this.positionControl.setEnabled(enabled);
  }

  public final EventValue getItem() {
    // Example: with SPLIT selected and the spinner at -3, this returns EventValue.of(SPLIT,
    // -3.0f). DISTANCE and JOIN both read the length slider, and a type without a control yields
    // NaN.
    final EventType2 type = (EventType2) this.actionControl.getSelected();
    final float value;
    switch (type) {
    case DIRECTION:
      // For DIRECTION, the direction selector's speed value serves as the item's number.
      value = this.directionControl.getSpeed();
      break;
    case STEP:
      value = this.stepControl.getValue();
      break;
    case SPEED:
      value = this.speedControl.getValue();
      break;
    case DISTANCE:
    case JOIN:
      value = this.lengthControl.getValue();
      break;
    case SPLIT:
      value = this.positionControl.getValue();
      break;
    default:
      value = Float.NaN;
      break;
    }
    return EventValue.of(type, value);
  }

  public final void setItem(final EventValue item) {
    final EventType2 type = item.getType();
    final float value = item.getReading();
    // The type is passed to updateVisibility and updateValue directly rather than read back from
    // the selector.
    this.actionControl.setSelected(type);
    updateVisibility(type);
    updateValue(type, value);
  }

  /**
   * Shows only the value control that fits the given action type.
   */
  private void updateVisibility(final EventType2 type) {
    // DISTANCE and JOIN both show the length slider; a type with no case hides all five controls.
    switch (type) {
    case DIRECTION:
      this.directionControl.setVisible(true);
      this.stepControl.setVisible(false);
      this.speedControl.setVisible(false);
      this.lengthControl.setVisible(false);
      this.positionControl.setVisible(false);
      break;
    case STEP:
      this.directionControl.setVisible(false);
      this.stepControl.setVisible(true);
      this.speedControl.setVisible(false);
      this.lengthControl.setVisible(false);
      this.positionControl.setVisible(false);
      break;
    case SPEED:
      this.directionControl.setVisible(false);
      this.stepControl.setVisible(false);
      this.speedControl.setVisible(true);
      this.lengthControl.setVisible(false);
      this.positionControl.setVisible(false);
      break;
    case DISTANCE:
    case JOIN:
      this.directionControl.setVisible(false);
      this.stepControl.setVisible(false);
      this.speedControl.setVisible(false);
      this.lengthControl.setVisible(true);
      this.positionControl.setVisible(false);
      break;
    case SPLIT:
      this.directionControl.setVisible(false);
      this.stepControl.setVisible(false);
      this.speedControl.setVisible(false);
      this.lengthControl.setVisible(false);
      this.positionControl.setVisible(true);
      break;
    default:
      this.directionControl.setVisible(false);
      this.stepControl.setVisible(false);
      this.speedControl.setVisible(false);
      this.lengthControl.setVisible(false);
      this.positionControl.setVisible(false);
      break;
    }
  }

  /**
   * Puts the value into the control of the given action type; NaN becomes zero.
   */
  private void updateValue(final EventType2 type, final float value) {
    // NaN becomes 0 for step, speed, length and position. Step and position take integers, so the
    // float is rounded with Math.round, e.g. 2.5f gives 3 and -2.5f gives -2. DIRECTION passes the
    // value through unchanged, NaN included, and other types write nothing.
    switch (type) {
    case DIRECTION:
      this.directionControl.setSpeed(value);
      break;
    case STEP:
      this.stepControl.setValue(Float.isNaN(value) ? 0 : Math.round(value));
      break;
    case SPEED:
      this.speedControl.setValue(Float.isNaN(value) ? 0 : value);
      break;
    case DISTANCE:
    case JOIN:
      this.lengthControl.setValue(Float.isNaN(value) ? 0.0f : value);
      break;
    case SPLIT:
      this.positionControl.setValue(Float.isNaN(value) ? 0 : Math.round(value));
      break;
    default:
      break;
    }
  }
}
