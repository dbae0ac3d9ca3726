package nl.gallafen.train.swing.editor5;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Option;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.FlagSet;

/**
 * Model for a set up checkboxes for setting token bits.
 *
 * @param <T> the type of the options
 */
public  final class InputGroup<T> {
	
	  //--- instance data -----------------------------------------------------------------
	  /**
	   * Token class.
	   */
	  private final Class valueClass;

  //--- factory methods ---------------------------------------------------------------
  public static InputGroup fromSet(Set<Option> codes, Class valueClass) {
    return new InputGroup(codes, valueClass);
  }

  @SafeVarargs
	public static InputGroup ofCodes(Option code0, Option... codes) {
		// At least one code is required; its enum class becomes the token class.
		return new InputGroup(code0, codes);
	}

  //--- instance data -----------------------------------------------------------------
  /**
   * Entries.
   */
  private final CircularArrayDeque<InputEntry> entries;

  /**
   * Change listener.
   */
  private ChangeListener changeListener;

  /**
   * Whether we have changed.
   */
  private boolean changed;

  //--- initialization ----------------------------------------------------------------
  /**
   * Creates an instance for the given codes.
   */
  private InputGroup(Set<Option> inputs, Class tokenClass) {

    valueClass = tokenClass;
    entries = CircularArrayDeque.create();

    for (Option code : inputs) {
      // Entries keep the set's iteration order, which is also the checkbox order.
      entries.add(new InputEntry(this, code));
    }
  }

  /**
   * Creates an instance for the given code or codes.
   */
  @SafeVarargs
	private InputGroup(Option type0, Option... rest) {

    entries = CircularArrayDeque.create();

    valueClass = ((Enum<?>) type0).getDeclaringClass();
    entries.add(new InputEntry(this, type0));

    for (Option code : rest) {
      entries.add(new InputEntry(this, code));
    }
  }

  //--- API methods -------------------------------------------------------------------
  /**
   * Sets every selection state to false.
   */
  public void clearAll() {

    for (InputEntry entry : entries) {
      entry.setSelected(false);
    }

    // Checkbox updates above may mark the group changed; this resets the flag afterwards.
    changed = false;
  }

  /**
   * Returns whether the input for the given code has been selected.
   */
  public boolean isSelected(Option code) {

    for (InputEntry entry : entries) {

      if (entry.getCode() == code) {
        return entry.isSelected();
      }
    }

    return false;
  }

  /**
   * Sets the selection state for the given code.
   */
  public void setSelected(Option code, boolean state) {

    for (InputEntry input : entries) {

      // Every entry with this code is updated, not just the first.
      if (input.getCode() == code) {
        input.setSelected(state);
      }
    }
  }

  /**
   * Sets the visibility state for the given code.
   */
  public void setVisible(Option code, boolean state) {

    for (InputEntry input : entries) {

      if (input.getCode() == code) {
        input.setVisible(state);
      }
    }
  }

  /**
   * Returns the current value of the group.
   */
  public FlagSet getValue() {

    int bitmap = 0;

    for (InputEntry entry : entries) {

      if (entry.isSelected()) {
        // Bits of all selected entries are ORed, so hidden entries count too.
        bitmap |= entry.getBits();
      }
    }

    return FlagSet.fromMask(bitmap, valueClass);
  }

  /**
   * Returns the bitmap for all entries that are selected and visible at the same time.
   */
  public FlagSet getEnabledValue() {

    int bitmap = 0;

    for (InputEntry entry : entries) {

      // Hidden entries are left out even when their checkbox is still selected.
      if (entry.isVisible() && entry.isSelected()) {
        bitmap |= entry.getBits();
      }
    }

    return FlagSet.fromMask(bitmap, valueClass);
  }

  /**
   * Sets the current setting for the group.
   */
  public void setValue(FlagSet token) {

    for (InputEntry entry : entries) {
      // Codes absent from the token are deselected, not left unchanged.
      entry.setSelected(token.contains(entry.getCode()));
    }

    changed = false;
  }

  public void setAllEnabled(boolean state) {

    for (InputEntry input : entries) {

      BooleanField checkbox = input.getCheckbox();
      
      // A closed gate always disables the checkbox and lets the gate style it, whatever state asks
      // for.
      if (input.isGateOpen()) {
        checkbox.setEnabled(state);
      }
      else  {
        checkbox.setEnabled(false);
        input.getGate().applyTo(checkbox);
      }
    }

    changed = false;
  }

  public void setAllEditable(boolean state) {

    for (InputEntry input : entries) {
      input.setEditable(state);
    }
  }

  public void addAllTo(JComponent owner) {

    for (InputEntry entry : entries) {
      owner.add(entry.getCheckbox().getInputComponent());
    }
  }

  public InputEntry addTo(Option code, JComponent owner) {

    InputEntry entry = findEntry(code);

    if (entry != null) {
      owner.add(entry.getCheckbox().getInputComponent());
    }

    return entry;
  }

  public void addAllToLayout(LayoutBuilder b) {

    for (InputEntry entry : entries) {
      b.add(entry.getCheckbox().getInputComponent());
    }
  }

  public void addAllToGrid(LayoutBuilder b) {

    for (InputEntry entry : entries) {
      b.add(entry.getCheckbox().getInputComponent());
    }
  }

  public InputEntry addTo(Option code, LayoutBuilder b) {

    InputEntry entry = findEntry(code);

    if (entry != null) {
      b.add(entry.getCheckbox().getInputComponent());
    }

    return entry;
  }

  public InputEntry addTo(Option code, LayoutBuilder b, int flags) {

    InputEntry entry = findEntry(code);

    if (entry != null) {
      b.add(entry.getCheckbox().getInputComponent(), flags);
    }

    return entry;
  }

  public InputEntry addToGrid(Option code, LayoutBuilder b) {

    InputEntry entry = findEntry(code);

    if (entry != null) {
      b.add(entry.getCheckbox().getInputComponent());
    }

    return entry;
  }

  /**
   * Gets the entry for the given code, or null if no matching entry exists.
   */
  public InputEntry findEntry(Option code) {

    for (InputEntry entry : entries) {

      if (entry.getCode() == code) {
        return entry;
      }
    }

    // The first matching entry wins when codes repeat.
    return null;
  }

  public boolean isChanged() {
    return changed;
  }

  public void setChangeListener(ChangeListener l) {
    changeListener = l;
  }

  void onEntryChanged(InputEntry input) {

    changed = true;

    // Without a listener the change is only recorded in the changed flag.
    if (changeListener != null) {
      changeListener.stateChanged(new ChangeEvent(input.getCheckbox().getInputComponent()));
    }
  }
}
