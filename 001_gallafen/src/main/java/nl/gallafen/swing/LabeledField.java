/*
 * A form panel that shows a text area with an optional label placed above it. Edits in the text
 * area are reported through fireChanged. Text, editability, selection and enabled state are all
 * applied to the wrapped field.
 */
package nl.gallafen.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.field.TextArea;

/**
 * Standard labeled field without binding capabilities.
 */
public final class LabeledField extends FormPanelBase {

  private final JLabel label;
  private final TextArea field;

  public LabeledField() {
    this(null);
  }

  public LabeledField(JLabel label) {
    this.label = label;
    this.field = new TextArea();
    this.layoutComponents();
  }

  private void layoutComponents() {
    // Starts editable, which also turns wrapping on, because setEditable passes the same flag to
    // setWrapping.
    this.setEditable(true);

    // Any value change in the text area is forwarded as a change of this panel.
    this.field.addListener((c, o, n) -> fireChanged());

    JPanel wrapper = getContentPanel();

    // Without a label, only the field is added, and it fills the centre of the content panel.
    if (label != null) {
      // Links the label to the inner text component, so label mnemonics move focus there.
      label.setLabelFor(field.getTextComponent());
      wrapper.add(label, BorderLayout.NORTH);
    }
    wrapper.add(field.getComponent(), BorderLayout.CENTER);
  }

  public void setEditable(boolean b) {
    // Editability is applied to the text component; wrapping follows the same flag.
    this.field.getTextComponent().setEditable(b);
    this.field.setWrapping(b, b);
  }

  public void setSelection(int start, int length) {
    // Selects the text from start over the given length.
    this.field.getTextComponent().select(start, start + length);
  }

  public void clear() {
    this.field.reset();
  }

  public String getText() {
    // The cast assumes the field's value is always a String or null.
    return (String) this.field.getValue();
  }

  public void setText(String text) {
    this.field.setValue(text);
  }

  public void setEnabled(boolean b) {
    this.setPanelEnabled(b);

    if (label != null) {
      label.setEnabled(b);
    }

    this.field.setEnabled(b);
  }

}
