package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.InputSection;
import nl.gallafen.swing.input.NumberInput;
import nl.gallafen.swing.input.OptionalNumberInput;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.validation.ValidationContext;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.swing.controls.ModeSelector;

/**
 * Platform inputs: start, length, center and side.
 */
public class PlatformInputs extends InputSection {

  private JComponent component;

  private final NumberInput startInput;
  private final NumberInput lengthInput;
  private final OptionalNumberInput centerInput;
  private final ModeSelector sideInput;

  /**
   * Platform inputs that check themselves in a validation context of their own.
   * @param unit the length unit of the block; the inputs hold plain numbers in that unit
   */
  public PlatformInputs( EnumFormatter unit) {
    this( new ValidationContext() );
  }

  public PlatformInputs( ValidationContext context) {
    super( context );
    // Start and center range from -1000 to 1000 while length ranges from 0 to 1000.
    startInput = NumberInput.create("block.positions.platform.start", -1000, 1000, 1, 0.0f, context);
    lengthInput = NumberInput.create( "block.positions.platform.length", 0, 1000, 1, 0.0f, context);
    // NaN is passed as the extra argument of the optional center input.
    centerInput = OptionalNumberInput.create( "block.positions.platform.center", -1000, 1000, 1, 0.0f, context, Float.NaN );
    sideInput = new ModeSelector( "vehicle.side");
    bindListeners();
  }

  private void bindListeners() {
    // Only length and center changes recompute the default center; start and side only revalidate.
    startInput.addValueListener( (source, oldValue, newValue) -> validateInputs() );
    lengthInput.addValueListener( (source, oldValue, newValue) -> onValueChanged() );
    centerInput.addChangeListener( (event) -> onValueChanged() );
    sideInput.addChangeListener( (event) -> validateInputs() );
  }

  /**
   * Revalidates the inputs and updates the default center.
   */
  private void onValueChanged() {
    validateInputs();
    updateCenter();
  }

  // While the center has its default, it follows the middle of the platform.
  private void updateCenter() {
    if( centerInput.isDefault() ) {
      final float length = lengthInput.getValue();
      centerInput.setDefaultValue( length / 2 );
    }
  }

  /**
   * The listener hears of every change of any of the inputs.
   */
  public void addChangeListener( ChangeListener listener) {
    startInput.addValueListener( (source, oldValue, newValue) -> listener.stateChanged( new ChangeEvent( this ) ) );
    lengthInput.addValueListener( (source, oldValue, newValue) -> listener.stateChanged( new ChangeEvent( this ) ) );
    centerInput.addChangeListener( listener );
    sideInput.addChangeListener( listener );
  }

  /**
   * @return <code>true</code> when the platform has a length, so there is a platform at all.
   */
  public boolean hasPlatform() {
    return lengthInput.getValue() > 0;
  }

  public void setComponent( JComponent component) {
    this.component = component;
  }

  /**
   * Lays out all inputs in a vertical layout.
   */
  public void layoutInputs() {
    FormBuilder layout = FormBuilder.forPanel( getPanel() );
    layout.append( startInput.getLabel() );
    layout.append( startInput.getInputComponent() );
    layout.append( lengthInput.getLabel() );
    layout.append( lengthInput.getInputComponent() );
    layout.append( centerInput.getLabel() );
    layout.append( centerInput.getInputComponent() );
    layout.append( sideInput.getLabel() );
    layout.append( sideInput.getInputComponent() );
  }

  /**
   * Resets all values of this input group to their default values.
   */
  public void resetAll() {
    startInput.reset();
    lengthInput.reset();
    centerInput.reset();
    sideInput.clearSelection();
  }

  /**
   * Enables or disables all inputs. 
   * @param enabled turn enabled state on or off.
   */
  public void setInputsEnabled( boolean enabled) {
    // The external component is optional and only handled when it was set.
    if( component != null ) {
      component.setEnabled( enabled );
    }
    startInput.setEnabled( enabled );
    lengthInput.setEnabled( enabled );
    centerInput.setEnabled( enabled );
    sideInput.setEnabled( enabled );
  }

  /**
   * Convenience method that returns the error status. Equivalent to {@link #hasNoErrors()}.
   * @return <code>true</code> if the editor has no errors.
   */
  public boolean isValid() {
    return hasNoErrors();
  }

  /**
   * Turns visibility of all inputs on or off. 
   * @param visible the turn visibility state on or off.
   */
  public void setInputsVisible( boolean visible) {
    if( component != null ) {
      component.setVisible( visible );
    }
    setSectionVisible( visible );
  }

  /**
   * Creates a Platform instance with current editor settings.
   * @return a platform instance for the specified parameters.
   */
  public Platform getPlatform() {
    return Platform.createWithCenter( startInput.getValue(), lengthInput.getValue(), centerInput.getValue(), (Side) sideInput.getSelected() );
  }

  /**
   * Copies the given platform values to the editor fields. 
   * @param platform the configured platform.
   */
  public void setPlatform( Platform platform) {
    startInput.setValue( platform.getStart() );
    lengthInput.setValue( platform.getLength() );
    centerInput.setValue( platform.getCenter() );
    sideInput.select( platform.getSide() );
    // Runs after the values are set, so a default center follows the new length.
    updateCenter();
  }

}
