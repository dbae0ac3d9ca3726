package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Form panel base that gives editors access to the main frame, its train state and error display.
 * The panel is its own form, so an editor tab can show it as the editor of its items.
 */
public abstract class AccessoryPanelBase extends nl.gallafen.swing.tableeditor.TableEditor implements nl.gallafen.common.config.Configurable {
   
   /** Reference to the main frame. */
   protected final nl.gallafen.train.swing.MainFrame context;

   /** The panel the fields of the form are added to. */
   protected final JPanel panel;

   /** The item last shown, or null. */
   private Object shownItem;
   
   protected AccessoryPanelBase(final nl.gallafen.train.swing.MainFrame context) {
      this(context, new BorderLayout());
   }
   
   protected AccessoryPanelBase(final nl.gallafen.train.swing.MainFrame context, final LayoutManager manager) {
      this.panel = new JPanel(manager);
      this.context = context;      
   }

   /** Returns the panel to add the fields of the form to. */
   public JPanel getPanel() {
      return this.panel;
   }

   /** Same panel as {@link #getPanel()}. */
   public JPanel getContentPanel() {
      return this.panel;
   }

   @Override
   public JComponent getComponent() {
      return this.panel;
   }

   /** Lays the panel out again and repaints it, after fields were added or removed. */
   public void refresh() {
      this.panel.revalidate();
      this.panel.repaint();
   }

   /** Removes every field from the panel; call {@link #refresh()} after adding the new ones. */
   public void clearPanel() {
      this.panel.removeAll();
   }

   /**
    * Enables or disables every field in the panel, nested ones included; the panel itself keeps
    * its state.
    */
   public void setFieldsEnabled(final boolean enabled) {
      setEnabled(this.panel, enabled);
   }

   private static void setEnabled(final Container container, final boolean enabled) {
      for (final Component c : container.getComponents()) {
         c.setEnabled(enabled);
         if (c instanceof Container) {
            setEnabled((Container) c, enabled);
         }
      }
   }

   // The panel is its own form: the methods of the editor that read the form are answered here.
   // Panels that load and save items override them.

   @Override
   public void setItem(final Object item) {
      this.shownItem = item;
   }

   @Override
   public Object getItem() {
      return this.shownItem;
   }

   @Override
   public Object getEditedItem() {
      return this.shownItem;
   }

   @Override
   public Object editItem(final Object item) {
      return item;
   }

   @Override
   public void clear() {
      setItem((Object) null);
   }

   @Override
   public void attach() {
   }

   @Override
   public void detach() {
   }

   @Override
   public void dispose() {
      detach();
      this.shownItem = null;
   }

   @Override
   public void loadElement(final nl.gallafen.common.config.ConfigElement element) {
      loadState(element);
   }

   @Override
   public void saveElement(final nl.gallafen.common.config.ConfigElement element) {
      saveState(element);
   }
   
   /** The tabs of the panel; subclasses add their tabs and place the pane. */
   private final javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();

   /** Returns the tabs of the panel. */
   protected javax.swing.JTabbedPane getTabs() {
      return tabs;
   }

   /** Returns the data model. */
   public nl.gallafen.train.model.Host getModel() {
      // Reads the train state from the frame on every call instead of keeping a copy.
      return context.getTrainState();
   }
   
   public nl.gallafen.train.swing.MainFrame getContext() {
      return this.context;
   }

   /** Displays an error message. */
   public void setStatus(final String message) {
      context.showError(message);
   }

   /** Restores the kept state of the panel; the base panel keeps none, subclasses with state override this. */
   @Override
   public void loadState(final nl.gallafen.common.config.ConfigElement node) {
   }

   /** Writes the kept state of the panel; the base panel keeps none, subclasses with state override this. */
   @Override
   public void saveState(final nl.gallafen.common.config.ConfigElement node) {
   }
}
