package nl.gallafen.swing.form;

import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;

/**
 * Wraps a JTabbedPane and keeps the tab providers in a list parallel to the pane's tabs; every add
 * and remove must touch both so their indices stay aligned.
 */
public class TabPanel
   implements Iterable,
              Configurable,
              ComponentProvider
{
   private final JTabbedPane tabbedPane;
   private final ListBuilder tabs;

   public TabPanel()
   {
      this(JTabbedPane.TOP);
   }

   public TabPanel(int tabPlacement)
   {
      this(tabPlacement, JTabbedPane.WRAP_TAB_LAYOUT);
   }

   public TabPanel(int tabPlacement, int tabLayoutPolicy)
   {
      tabbedPane = new JTabbedPane(tabPlacement, tabLayoutPolicy);
      tabs = ListBuilder.create();
   }

   @Override
   public JComponent getComponent()
   {
      return tabbedPane;
   }

   public final void clear()
   {
      // Clears the list before the pane so both end up empty.
      tabs.clear();
      tabbedPane.removeAll();
   }

   public final int getTabCount()
   {
      // Counts the tracked list; it matches the pane only while tabs are added through this class.
      return tabs.size();
   }

   public final ComponentProvider getTab(int index)
   {
      return (ComponentProvider) tabs.get(index);
   }

   /**
    * Adds a title to an existing tab.
    *
    * @param index the zero-based index of the tab
    * @param title the title to be displayed in the tab
    */
   public void setTabTitle(int index, String title)
   {
      tabbedPane.setTitleAt(index, title);
   }

   /**
    * Inserts a component, at the specified tab
    * index, with the specified tab title.
    *
    * @param index the index at which the tab
    *              is being inserted
    * @param title the title to be displayed on the tab
    * @param pane the component to display on the tab
    */
   public void insertTab(int index, String title, ComponentProvider pane)
   {
      // List and pane take the same index, so index must lie between 0 and the tab count.
      tabs.add(index, pane);
      tabbedPane.insertTab(title, null, pane.getComponent(), null, index);
   }

   /**
    * Adds a component, with the specified tab title.
    *
    * @param title the title to be displayed on this tab
    * @param tab the component to display on this tab
    */
   public void addTab(String title, ComponentProvider tab)
   {
      tabs.add(tab);
      tabbedPane.addTab(title, tab.getComponent());
   }

   /**
    * @param tab the tab to remove
    * @return whether the tab was present and removed
    */
   public boolean containsTab(ComponentProvider tab)
   {
      // Despite its name this removes the tab when found; true means it was present and removed.
      final int index = tabs.indexOf(tab);
      if(index < 0)
      {
         return false;
      }
      return removeTab(index) == tab;
   }

   /**
    * Removes the tab at <code>index</code>.  After the component associated
    * with <code>index</code> is removed, its visibility is reset to true
    *
    * @param index the index of the tab to be removed
    * @return the removed tab
    */
   public ComponentProvider removeTab(int index)
   {
      // Removing from the list first and then the pane keeps indices aligned; an index out of
      // range throws before the pane is touched.
      ComponentProvider tab = (ComponentProvider) tabs.remove(index);
      tabbedPane.removeTabAt(index);
      return tab;
   }

   public int getSelectedIndex()
   {
      return tabbedPane.getSelectedIndex();
   }

   public Iterator iterator()
   {
      return tabs.iterator();
   }

   /**
    * @return selected tab or null
    */
   public ComponentProvider getSelectedTab()
   {
      final int index = tabbedPane.getSelectedIndex();
      // The pane reports -1 when it has no tabs or none is selected.
      if(index < 0)
      {
         return null;
      }
      return getTab(index);
   }

   /**
    * @param tab the tab to select
    */
   public void selectTab(ComponentProvider tab)
   {
      final int index = tabs.indexOf(tab);
      if(index >= 0)
      {
         tabbedPane.setSelectedIndex(index);
      }
   }

   /**
    * Moves to the next tab, wrapping from the last to the first; with 3 tabs and tab 2 selected it
    * goes to 0.
    */
   public int selectNext()
   {
      int selectedIx = -1;
      int tabCount = tabbedPane.getTabCount();
      // With no tabs or one tab, nothing changes and -1 is returned.
      if(tabCount > 1)
      {
         selectedIx = tabbedPane.getSelectedIndex() + 1;
         if(selectedIx >= tabCount)
         {
            selectedIx = 0;
         }
         tabbedPane.setSelectedIndex(selectedIx);
      }
      return selectedIx;
   }

   /**
    * Moves to the previous tab, wrapping from the first to the last; with 3 tabs and tab 0
    * selected it goes to 2.
    */
   public int selectPrevious()
   {
      int selectedIx = -1;
      int tabCount = tabbedPane.getTabCount();
      if(tabCount > 1)
      {
         selectedIx = tabbedPane.getSelectedIndex() - 1;
         if(selectedIx < 0)
         {
            selectedIx = tabCount - 1;
         }
         tabbedPane.setSelectedIndex(selectedIx);
      }
      return selectedIx;
   }

   public void setTabsEnabled(boolean enable)
   {
      tabbedPane.setEnabled(enable);
      int size = tabs.size();
      for(int i = 0; i < size; i++)
      {
         tabbedPane.setEnabledAt(i, enable);
      }
   }

   public void enableOnlyTab(ComponentProvider tab)
   {
      int tabCount = tabs.size();
      // A null tab or one not in the list disables every tab.
      int index = tab != null ? tabs.indexOf(tab) : -1;
      if(index < 0)
      {
         for(int i = 0; i < tabCount; i++)
         {
            tabbedPane.setEnabledAt(i, false);
         }
         tabbedPane.setEnabled(false);
      }
      else
      {
         tabbedPane.setEnabled(true);
         for(int i = 0; i < tabCount; i++)
         {
            tabbedPane.setEnabledAt(i, i == index);
         }
         // Selects the tab that stays enabled so the user is not left on a disabled tab.
         tabbedPane.setSelectedIndex(index);
      }
   }

   /**
    * Register an action associated with a specified key.
    *
    * @param action   that is associated with key
    * @param keyStroke that is used for the action
    */
   public void bindFocusedKey(Action action, KeyStroke keyStroke)
   {
      // Key works while the focus lies anywhere inside the tabbed pane.
      tabbedPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, action);
      registerAction(action);
   }

   /**
    * Register an action associated with a specified key.
    *
    * @param action   that is associated with keyStroke
    * @param keyStroke that is used for the action
    */
   public void bindAncestorKey(Action action, KeyStroke keyStroke)
   {
      // Key works anywhere in the window that holds the tabbed pane.
      tabbedPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, action);
      registerAction(action);
   }

   /**
    * Register an action associated with a specified key.
    * @param action   that is associated with keyStroke
    */
   private void registerAction(Action action)
   {
      // The action itself is the action map key, matching the value put in the input map.
      tabbedPane.getActionMap().put(action, action);
   }

   public void addChangeListener(ChangeListener listener)
   {
      tabbedPane.addChangeListener(listener);
   }

   public void removeChangeListener(ChangeListener listener)
   {
      tabbedPane.removeChangeListener(listener);
   }

   public void addPopupMenu(JPopupMenu aPopupMenu)
   {
      tabbedPane.addMouseListener(new PopupTriggerListener(aPopupMenu));
   }

   public void restoreViewState(ConfigElement config)
   {
      ViewState.restoreTab(tabbedPane, config);
   }

   public void saveViewState(ConfigElement config)
   {
      ViewState.saveTab(tabbedPane, config);
   }

   /** Same as {@link #restoreViewState(ConfigElement)}. */
   @Override
   public void loadState(ConfigElement config)
   {
      restoreViewState(config);
   }

   /** Same as {@link #saveViewState(ConfigElement)}. */
   @Override
   public void saveState(ConfigElement config)
   {
      saveViewState(config);
   }
}
