package nl.gallafen.train.swing.editor3;

import javax.swing.BorderFactory;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.train.model.NamedElement;
import nl.gallafen.util.FlagSet;

/**
 * Check box input for a single flag element of an {@link InputGroup}.
 */
public final class ValueInput implements ValueListener {

  /** left inset of an indented check box. */
  private static final int INDENT = 16;

  private final BooleanField component;
  /** the element represented by this input. */
  private final NamedElement input;
  
  private InputLink link;
  final InputGroup group;

  /**
   * Creates a new check box input for the given element.
   * 
   * @param group the owning group, notified of changes.
   * @param input the element to handle.
   */
  public ValueInput(InputGroup group, NamedElement input) {
    this.group = group;
    this.input = input;
    this.component = BooleanField.create( false, input.getLabel() );
    this.component.addListener( this );
  }

  /**
   * Retrieves the element represented by this input.
   * 
   * @return the element.
   */
  public NamedElement getInput() {
    return input;
  }
  
  /**
   * The bit value for the element of this input.
   * 
   * @return bit value for this input.
   */
  public int getBit() {
    return FlagSet.bitOf( input );
  }

  /**
   * Retrieves the check box of this input.
   * 
   * @return the check box.
   */
  public BooleanField getComponent() {
    return component;
  }
  
  /**
   * @return whether this input is currently selected.
   * @see BooleanField#getValue()
   */
  public boolean isSelected() {
    return component.getValue();
  }
  
  /**
   * @param selected whether this input must be selected.
   * @see BooleanField#setValue(boolean)
   */
  public void setSelected( boolean selected) {
    this.component.setValue( selected );
  }
  
  /**
   * @return current enabled state of this input.
   * @see BooleanField#isEnabled()
   */
  public boolean isEnabled() {
    return component.isEnabled();
  }
  
  /**
   * Enables the input only if the link is active.
   * 
   * @param enabled requested enabled state for this input.
   */
  public void setEnabled( boolean enabled) {
    // An inactive link keeps the box disabled even when enabling is requested; see isLinkActive.
    this.component.setEnabled( enabled && isLinkActive() );
  }
  
  /**
   * @return whether this input is visible.
   * @see BooleanField#isVisible()
   */
  public boolean isVisible() {
    return component.isVisible();
  }
  
  /**
   * @param visible whether this input is visible.
   */
  public void setVisible( boolean visible) {
    this.component.setVisible( visible );
  }

  /**
   * @param indented whether the check box is set in from the left edge, under a heading.
   */
  public void setIndented( boolean indented) {
    this.component.getInputComponent().setBorder( indented ? BorderFactory.createEmptyBorder( 0, INDENT, 0, 0 ) : null );
  }

  /**
   * @return link for this input or <code>null</code> if none.
   */
  InputLink getLink() {
    return link;
  }

  /**
   * @return <code>true</code> if there is no link for this input or if that link is active.
   */
  boolean isLinkActive() {
    // No link counts as active, so an unlinked input follows the requested state.
    return link == null || link.isActive();
  }
  
  /**
   * Sets the link for this input.
   * 
   * @param link the link for this input.
   */
  public void setLink( InputLink link) {
    this.link = link;
  }

  @Override
  public String toString() {
    return "ValueInput for " + input;
  }

  // A change of the check box marks the group as changed.
  @Override
  public void valueChanged( ComponentFactory property, Object oldValue, Object newValue) {
    // Any value change is passed on, including programmatic ones from setSelected.
    group.onChanged( this);
  }

}
