package nl.gallafen.swing.form;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.SuspendCounter;

/**
 * FormPanel that provides a class from which you can derive complete forms.<br>
 * Implements ComponentProvider so it can nest multiple FormPanels.
 */
public abstract class FormPanel
   extends SuspendCounter
   implements ComponentProvider
{
   protected final JPanel    panel;

   public FormPanel()
   {
      panel = new JPanel();
   }

   public FormPanel(LayoutManager layoutMgr)
   {
      panel = new JPanel(layoutMgr);
   }

   public JPanel getFormPanel()
   {
      return panel;
   }


   @Override
   public JComponent getComponent()
   {
      return getFormPanel();
   }
}
