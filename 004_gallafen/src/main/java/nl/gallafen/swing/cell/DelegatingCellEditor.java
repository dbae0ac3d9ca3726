/*
 * Base for cell editors serving both JTable and JTree. It holds the editing component and a click
 * count, and forwards value access, event checks and stop or cancel to an EditorHandler.
 * Subclasses must set component and handler in their constructors, because every forwarding method
 * uses them without a null check. The handler calls back into the protected fire methods to notify
 * the table or tree.
 */
package nl.gallafen.swing.cell;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public abstract class DelegatingCellEditor
   extends AbstractCellEditor
   implements TableCellEditor, TreeCellEditor
{
   private static final long serialVersionUID = -1383330127945386529L;

   protected JComponent component;
   protected EditorHandler handler;
   /**
    * Number of mouse clicks EditorHandler.isEditableEvent needs before editing starts; both
    * subclasses here raise it to 2.
    */
   protected int clickCount = 1;

   protected DelegatingCellEditor()
   {
   }

   public Component getComponent()
   {
      return component;
   }

   public void setClickCount(int clickCount)
   {
       this.clickCount = clickCount;
   }

   public int getClickCount()
   {
      return clickCount;
   }

   public Object getCellEditorValue()
   {
      return handler.getValue();
   }

   @Override
   public boolean isCellEditable(EventObject event)
   {
      return handler.isEditableEvent(event);
   }

   @Override
   public boolean shouldSelectCell(EventObject event)
   {
      return handler.isSelectableEvent(event);
   }

   @Override
   public boolean stopCellEditing()
   {
      return handler.stopEditing();
   }

   @Override
   public void cancelCellEditing()
   {
      handler.cancelEditing();
   }

   @Override
   public Component getTreeCellEditorComponent(
      JTree tree,
      Object node,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row
      )
   {
      // The tree editor receives the node's display text, not the node itself, so the handler
      // always gets a String here.
      String valueString = tree.convertValueToText(node, selected, expanded, leaf, row, false);
      handler.setValue(valueString);
      return component;
   }

   @Override
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
      // The same component instance is returned for every cell; only the value loaded into it
      // changes.
      handler.setValue(value);
      return component;
   }

   /** Declared here so that the handler, in this package, can end the editing. */
   @Override
   protected void fireEditingStopped()
   {
      super.fireEditingStopped();
   }

   /** Declared here so that the handler, in this package, can cancel the editing. */
   @Override
   protected void fireEditingCanceled()
   {
      super.fireEditingCanceled();
   }
}
