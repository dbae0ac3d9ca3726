package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.NamedElement;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.FlagSet;

/**
 * Group of check box inputs. Each input represents a bit in a flag set.
 *
 * @param <T> the kind of the flags, the element class of the flag set
 */
public final class InputGroup<T> {

  /** element class of the flag set. */
  private final Class type;
  /** inputs that we control. */
  private final ConnectionSet items = ConnectionSet.create();

  private ChangeListener changeListener;

  /** whether an input changed since the last reset. */
  private boolean dirty;

  /** The bindings of each option, by option. */
  private final Map<Object, List<ModeBinding>> modeBindings = new HashMap<>();

  /** The forms that are only open while their option is selected, by option. */
  private final Map<Object, List<FormBuilder>> modeForms = new HashMap<>();
  
  /**
   * 
   * @param elements basis for the values.
   * @param type the enum class for the type parameter.
   * @return an input group based on the specified set of elements.
   */
  public static InputGroup fromSet( Set elements, Class type) {
    return new InputGroup( elements, type );
  }
  
  @SafeVarargs
  public static InputGroup of( NamedElement element, NamedElement... elements) {
    return new InputGroup( element, elements );
  }

  private InputGroup( Set elements, Class type) {
    this.type = type;
    // Elements are added in the set's iteration order, which fixes the layout order of the check
    // boxes.
    for( NamedElement element : (Set<NamedElement>) elements ) {
      items.add( new ValueInput( this, element ) );
    }
  }

  @SafeVarargs
  private InputGroup( NamedElement element, NamedElement... elements) {
    // The flag type is taken from the first element; all others are expected to share its
    // declaring class.
    this.type = element.getDeclaringClass();
    items.add( new ValueInput( this, element ) );
    for( NamedElement e : elements ) {
      items.add( new ValueInput( this, e ) );
    }
  }

  public void clearSelection() {
    // The setSelected calls may report changes that set dirty, so it is cleared after the loop.
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      input.setSelected( false );
    }
    dirty = false;
  }

  public boolean isSelected( NamedElement item) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      // Elements are matched by identity, not equals; an unknown element reads as not selected.
      if( input.getInput() == item ) return input.isSelected();
    }
    return false;
  }

  public void setSelected( NamedElement item, boolean selected) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      // An element that has no input is ignored silently.
      if( input.getInput() == item ) input.setSelected( selected );
    }
  }

  /**
   * Updates the visibility of the input representing the given element.
   * 
   * @param item the element of the input.
   * @param visible whether that one must be shown or hidden.
   */
  public void setVisible( NamedElement item, boolean visible) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      if( input.getInput() == item ) input.setVisible( visible );
    }
  }

  /**
   * Retrieves the current value of this group from the selected inputs.
   * 
   * @return bit-flag set for the inputs of this group.
   */
  public FlagSet getValue() {
    int value = 0;
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      // Bits are OR-ed together, so two inputs with the same bit give one flag.
      if( input.isSelected() ) value |= input.getBit();
    }
    return FlagSet.fromMask( value, type );
  }

  /**
   * Retrieves the current value of this group from the inputs that are both visible and selected.
   * 
   * @return bit-flag set for the inputs of this group.
   */
  public FlagSet getActiveValue() {
    int value = 0;
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      // Hidden inputs are left out even when selected, unlike getValue.
      if( input.isVisible() && input.isSelected() ) value |= input.getBit();
    }
    return FlagSet.fromMask( value, type );
  }

  /**
   * Selects the inputs according to the given flags and clears the dirty state.
   * 
   * @param value bit-flag set for the inputs of this group.
   */
  public void setValue( FlagSet value) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      // Every input is set, so flags not in the value are cleared.
      input.setSelected( value.contains( input.getInput() ) );
    }
    // Set after the loop because the selection changes above mark the group dirty.
    dirty = false;
  }

  /**
   * Enables or disables all check boxes of this group. A box whose link is not active is disabled and handed to its
   * link instead. Clears the dirty state.
   * 
   * @param enabled whether the boxes of this group must be enabled.
   */
  public void setAllChecked( boolean enabled) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      BooleanField component = input.getComponent();
      // An input whose link is not active stays disabled whatever is asked, and its box goes to
      // the link.
      if( input.isLinkActive() ) {
        component.setEnabled( enabled );
      }
      else {
        component.setEnabled( false );
        input.getLink().attach( component );
      }
    }
    dirty = false;
  }

  /**
   * Convenience method to enable or disable all check boxes of this group at once.
   * 
   * @param enabled whether the boxes of this group must be enabled.
   */
  public void setAllEnabled( boolean enabled) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      input.setEnabled( enabled );
    }
  }

  /**
   * Adds the components of all inputs to the given container.
   * 
   * @param container any container, usually a panel.
   */
  public void addAllTo(JComponent container) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      container.add( input.getComponent().getInputComponent() );
    }
  }

  /**
   * Adds the component of one input of this group to the given container.
   * 
   * @param item the element whose input must be added.
   * @param panel any container.
   * @return the input that was added or <code>null</code> if there is none.
   */
  public ValueInput addTo( NamedElement item, JComponent panel) {
    ValueInput input = find( item );
    if( input != null ) {
      panel.add( input.getComponent().getInputComponent() );
    }
    return input;
  }

  /**
   * Appends all inputs of this group to the given form layout.
   * 
   * @param layout the layout under construction.
   */
  public void layoutAll( FormBuilder layout) {
    for( final ValueInput input : (Iterable<ValueInput>) items ) {
      layout.append( input.getComponent().getInputComponent() );
    }
  }

  /**
   * Appends all inputs of this group to the given form layout, as {@link #layoutAll(FormBuilder)}.
   * 
   * @param layout the layout under construction.
   */
  public void addTo( FormBuilder layout) {
    layoutAll( layout );
  }

  /**
   * Appends all inputs of this group to the given form layout, each as the last of its row.
   * 
   * @param layout the layout under construction.
   */
  public void layoutAllSeparate( FormBuilder layout) {
    for( final ValueInput input : (Iterable<ValueInput>) items ) {
      layout.appendLast( input.getComponent().getInputComponent() );
    }
  }

  /**
   * Appends the input of the given element to the form layout.
   * 
   * @param item the element whose input is laid out.
   * @param layout the layout under construction.
   * 
   * @return ValueInput whose component was added to the layout or <code>null</code> if there is no component.
   */
  public ValueInput layoutTo( NamedElement item, FormBuilder layout) {
    ValueInput input = find( item );
    if( input != null ) {
      layout.append( input.getComponent().getInputComponent() );
    }
    return input;
  }

  /**
   * Appends the input of the given element to the form layout with the given span.
   * 
   * @param item the element whose input is laid out.
   * @param layout the layout under construction.
   * @param row span argument for the layout.
   * 
   * @return ValueInput whose component was added to the layout or <code>null</code> if there is no component.
   */
  public ValueInput layoutToAt( NamedElement item, FormBuilder layout, int row) {
    ValueInput input = find( item );
    if( input != null ) {
      layout.appendSpan( input.getComponent().getInputComponent(), row );
    }
    return input;
  }

  /**
   * Appends the input of the given element to the form layout as the last of its row.
   * 
   * @param item the element whose input is laid out.
   * @param layout the layout under construction.
   * 
   * @return ValueInput whose component was added to the layout or <code>null</code> if there is no component.
   */
  public ValueInput layoutToSeparate( NamedElement item, FormBuilder layout) {
    ValueInput input = find( item );
    if( input != null ) {
      layout.appendLast( input.getComponent().getInputComponent() );
    }
    return input;
  }

  /**
   * Appends the check box of the given option to the form layout, as
   * {@link #layoutTo(NamedElement, FormBuilder)}.
   */
  public ValueInput addOption( NamedElement item, FormBuilder layout) {
    return layoutTo( item, layout );
  }

  /**
   * Appends the check box of the given option to the form layout as the last of its row, as
   * {@link #layoutToSeparate(NamedElement, FormBuilder)}.
   */
  public ValueInput addOptionRow( NamedElement item, FormBuilder layout) {
    return layoutToSeparate( item, layout );
  }

  /**
   * Retrieves the check box of the given option.
   * 
   * @param item the option.
   * @return the check box or <code>null</code> if the option has no input.
   */
  public BooleanField getOption( NamedElement item) {
    ValueInput input = find( item );
    return input != null ? input.getComponent() : null;
  }

  /**
   * Searches for the input of the given element.
   * 
   * @param item element to search for.
   * 
   * @return the corresponding input or <code>null</code>.
   */
  public ValueInput find( NamedElement item) {
    for( ValueInput input : (Iterable<ValueInput>) items ) {
      if( input.getInput() == item ) return input;
    }
    return null;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setChangeListener(ChangeListener listener) {
    this.changeListener = listener;
  }

  /**
   * Sets the listener told of each change of an input; the group keeps one listener, as
   * {@link #setChangeListener(ChangeListener)}.
   */
  public void addChangeListener(ChangeListener listener) {
    setChangeListener( listener );
  }

  /**
   * @return bit-flag set for the selected inputs, as {@link #getValue()}.
   */
  public FlagSet getSelection() {
    return getValue();
  }

  /**
   * @return bit-flag set for the selected inputs, as {@link #getValue()}.
   */
  public FlagSet getSelected() {
    return getValue();
  }

  /**
   * Selects the inputs according to the given flags, as {@link #setValue(FlagSet)}.
   */
  public void setSelection( FlagSet value) {
    setValue( value );
  }

  /**
   * Selects the inputs according to the given flags, as {@link #setValue(FlagSet)}.
   */
  public void setSelected( FlagSet value) {
    setValue( value );
  }

  /**
   * Selects the inputs according to the given flags, as {@link #setValue(FlagSet)}.
   */
  public void select( FlagSet value) {
    setValue( value );
  }

  /**
   * Clears all inputs, as {@link #clearSelection()}.
   */
  public void reset() {
    clearSelection();
  }

  /**
   * Enables or disables all check boxes, as {@link #setAllEnabled(boolean)}.
   */
  public void setEnabled( boolean enabled) {
    setAllEnabled( enabled );
  }

  /**
   * Enables or disables all check boxes, as {@link #setAllEnabled(boolean)}.
   */
  public void setEditable( boolean editable) {
    setAllEnabled( editable );
  }
  
  void onChanged( ValueInput input) {
    dirty = true;
    if( changeListener != null) {
      // The event source is the check box component, not the ValueInput.
      changeListener.stateChanged( new ChangeEvent( input.getComponent().getInputComponent() ) );
    }
  }
  


  /**
   * The bindings that apply to the inputs while the given option is selected.
   *
   * @param mode the option.
   * @return the bindings of the option, to which more can be added.
   */
  public List<ModeBinding> forMode( T mode) {
    return modeBindings.computeIfAbsent( mode, key -> new ArrayList<>() );
  }

  /**
   * Registers a form whose inputs are only open while the given option is selected.
   *
   * @param mode the option.
   */
  public void register( T mode, FormBuilder form) {
    modeForms.computeIfAbsent( mode, key -> new ArrayList<>() ).add( form );
    form.getPanel().setEnabled( isSelected( (NamedElement) mode ) );
  }

  /**
   * Selects the given option and opens the forms registered for it; null selects nothing.
   *
   * @param mode the option, or null.
   */
  public void select( T mode) {
    if( mode == null ) {
      return;
    }
    setSelected( (NamedElement) mode, true );
    for( FormBuilder form : modeForms.getOrDefault( mode, Collections.emptyList() ) ) {
      form.getPanel().setEnabled( true );
    }
  }
}
