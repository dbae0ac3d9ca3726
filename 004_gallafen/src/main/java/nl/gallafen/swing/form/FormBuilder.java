/*
 * Builds a form row by row on a JGoodies DefaultFormBuilder: each append fills the next column,
 * and nextLine starts a new row. It records every label and component it adds, so setFieldsEnabled
 * can switch them together. It also records every Editor, so refreshFields can reset them all. A
 * given Localizer fills each label's text, and a given EditorListener is attached to every field
 * added.
 */
package nl.gallafen.swing.form;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Preconditions;
import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListener;
import nl.gallafen.swing.label.Localizer;

/**
 * Simple facade for forms
 */
public class FormBuilder
   implements ComponentProvider
{
   private final DefaultFormBuilder builder;
   private final List components;
   private final List formFields;
   private final Localizer labelDecorator;
   private final EditorListener listener;

   public FormBuilder(String colSpecs)
   {
      this(colSpecs, null, null);
   }

   public FormBuilder(String colSpecs, Localizer labelDecorator, EditorListener listener)
   {
      // An empty row spec lets the builder add rows as it appends.
      this(new FormLayout(colSpecs, ""), labelDecorator, listener);
   }

   public FormBuilder(FormLayout layout, Localizer labelDecorator, EditorListener listener)
   {
      builder = new DefaultFormBuilder(layout);
      builder.setDefaultDialogBorder();
      this.labelDecorator = labelDecorator;
      components = ListFactory.newList();
      formFields = ListFactory.newList();
      this.listener = listener;
   }

   public JComponent getComponent()
   {
      return builder.getPanel();
   }

   public void addSeparator()
   {
      builder.appendSeparator();
   }

   public void addTitledSeparator(String txt)
   {
      builder.appendSeparator(txt);
   }

   public void addLabeledField(String label, Editor fld, int nSpan)
   {
      Preconditions.checkNotNull("formField", fld);
      // The label is tied to getComponent2, while getComponent goes into the layout, so these two
      // may be different components.
      createLabel(label).setLabelFor(fld.getComponent2());
      addComponent(fld.getComponent(), nSpan);
      formFields.add(fld);
      if(listener != null)
      {
         fld.addListener(listener);
      }
   }

   public void addLabeledFields(String label, Editor... flds)
   {
      Preconditions.checkNotNull("formFields", flds);
      final JLabel jLabel = createLabel(label);
      // With no fields only the label is appended; otherwise the label is tied to the first field,
      // and each field takes one column.
      if(flds.length > 0)
      {
         jLabel.setLabelFor(flds[0].getComponent2());

         for(Editor formField: flds)
         {
            addField(formField, 1);
         }
      }
   }

   public void addField(Editor fld, int nSpan)
   {
      Preconditions.checkNotNull("formField", fld);
      addComponent(fld.getComponent(), nSpan);
      formFields.add(fld);
      if(listener != null)
      {
         fld.addListener(listener);
      }
   }

   public JLabel createLabel(String label)
   {
      Preconditions.checkNotNull("label", label);
      JLabel jLabel = new JLabel();
      if(labelDecorator != null)
      {
         labelDecorator.applyToLabel(jLabel, label);
      }
      else
      {
         jLabel.setText(label);
      }
      builder.append(jLabel);
      // Labels are recorded with the other components, so setFieldsEnabled switches them along
      // with their fields.
      components.add(jLabel);
      return jLabel;
   }

   public void addComponent(JComponent c, int nSpan)
   {
      Preconditions.checkNotNull("component", c);
      builder.append(c, nSpan);
      components.add(c);
   }

   public void nextLine()
   {
      builder.nextLine();
   }

   public void refreshFields()
   {
      for(Editor field: (List<Editor>)formFields)
      {
         // Calls reset on each registered Editor, in the order the fields were added.
         field.reset();
      }
   }

   public void setFieldsEnabled(boolean enable)
   {
      for(JComponent comp : (List<JComponent>)components)
      {
         // Only components added through createLabel or addComponent are affected; separators go
         // straight to the builder and are left as they are.
         comp.setEnabled(enable);
      }
   }
}
