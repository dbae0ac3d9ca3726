/*
 * Form for the item template dialog: name and description patterns, an optional source choice, a
 * numeric range and a correct box. ItemTablePanel.applyTemplateTo reads these fields after the
 * dialog closes. It runs each pattern through expandTemplate once per number in the range. Two
 * listeners keep the range ordered by moving whichever end the user did not edit.
 */
package nl.gallafen.train.swing.editor4;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.util.Messages;

public final class ItemTemplatePanel extends FormPanel {
   /**
    * Range placeholder character
    */
   public static final char PLACEHOLDER = '#';

   private final TextInputField nameField = TextInputField.create("item.name", false, 40);

   private final TextInputField descriptionField = TextInputField.create("item.description", false, 40);

   /**
    * Null when the caller has no source choice; the form then leaves out that row, and getSource
    * returns null.
    */
   private final ChoiceField sourceField;

   private final IntField rangeStart = IntField.create("item.range.start", 0, 9999, 1, 1);

   private final IntField rangeEnd = IntField.create("item.range.end", 0, 9999, 1, 1);

   /**
    * Read through isCorrect; the template dialog treats it as permission to overwrite items that
    * already exist.
    */
   private final BooleanField correct = BooleanField.create(true, "item.correct");

   public ItemTemplatePanel(final String title, final ChoiceField sourceField) {
      this.sourceField = sourceField;
      buildForm(title);
   }

   private void buildForm(final String title) {
      final LayoutBuilder builder = LayoutBuilder.forContainer(getPanel());

      builder.startSection();
      builder.addHeading(title);
      builder.addComponent(this.nameField.getLabel());
      builder.addStretched(this.nameField.getInputComponent());
      builder.addComponent(this.descriptionField.getLabel());
      builder.addStretched(this.descriptionField.getInputComponent());

      if (this.sourceField != null) {
         builder.addComponent(this.sourceField.getLabel());
         builder.addSpanning(this.sourceField.getCombo(), 3);
         builder.endSection();
      }
      // The heading shows the placeholder in brackets so the user sees which character is
      // replaced.
      builder.addHeading(Messages.getString("item.range") + " (" + PLACEHOLDER + ")");
      builder.addComponent(this.rangeStart.getLabel());
      builder.addComponent(this.rangeStart.getInputComponent());
      builder.addComponent(this.rangeEnd.getLabel());
      builder.addComponent(this.rangeEnd.getInputComponent());
      builder.addComponent(this.correct.getInputComponent());
      // Raising the start above the end pulls the end up, and lowering the end below the start
      // pulls the start down; for example, start 5 with an end of 3 typed gives start 3.
      this.rangeStart.addListener((field, oldValue, newValue) -> clampEnd());
      this.rangeEnd.addListener((field, oldValue, newValue) -> clampStart());
   }

   private void clampEnd() {
      final int start = getRangeStart();
      if (start > getRangeEnd()) {
         this.rangeEnd.setValue(start);
      }
   }

   private void clampStart() {
      final int start = getRangeStart();
      final int end = getRangeEnd();
      if (start > end) {
         this.rangeStart.setValue(end);
      }
   }

   public void setName(final String name) {
      this.nameField.setText(name);
   }

   public void setDescription(final String description) {
      this.descriptionField.setText(description);
   }

   public void setSource(final Object source) {
      if (this.sourceField != null) {
         this.sourceField.setSelected(source);
      }
   }

   public String getName() {
      return this.nameField.getText();
   }

   public String getDescription() {
      return this.descriptionField.getText();
   }

   public Object getSource() {
      return this.sourceField != null ? this.sourceField.getSelected() : null;
   }

   public boolean isCorrect() {
      return this.correct.getValue();
   }

   public int getRangeStart() {
      return this.rangeStart.getValue();
   }

   public int getRangeEnd() {
      return this.rangeEnd.getValue();
   }

   /**
    * Each single '#' becomes the number in decimal, and '##' yields one literal '#'. For example,
    * 'A##B#' with 7 gives 'A#B7', and 'S#' with 12 gives 'S12'. A name with no '#' comes back
    * unchanged, which applyTemplateTo relies on to stop after one item.
    */
   public static String expandTemplate(final String name, final int number) {
      final int size = name.length();
      int current = 0;
      int pos = name.indexOf(PLACEHOLDER, current);

      if (pos < 0) {
         return name;
      }
      final StringBuilder buffer = new StringBuilder();
      do {
         buffer.append(name, current, pos);
         current = pos + 1;
         // The search resumes past the second '#', which the next append then copies as plain
         // text.
         if (pos + 1 < size && name.charAt(pos + 1) == PLACEHOLDER) {
            // Double placeholder: the second one is kept as a literal
            pos = name.indexOf(PLACEHOLDER, current + 1);
         } else {
            // Echo number without spaces
            buffer.append(number);
            pos = name.indexOf(PLACEHOLDER, current);
         }
      } while (pos >= 0);
      // Copies the tail after the last placeholder, which is empty when the name ends in one.
      buffer.append(name, current, size);
      return buffer.toString();
   }
}
