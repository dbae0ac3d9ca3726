package nl.gallafen.swing.form;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.file.Chooser;
import nl.gallafen.util.Messages;

/**
 * Shows one of several pages, each under its own key; a chooser above the pages picks the one
 * that is shown. Pages are added first and laid out by build.
 */
public final class Form
   implements ComponentProvider
{
   /**
    * A page of the form: its key, the title the chooser shows for it and its component.
    */
   public interface Page
      extends ComponentProvider
   {
      Object getKey();

      String getTitle();
   }

   private final Chooser chooser;
   private final List<Page> pages = new ArrayList<>();
   private final CardLayout cards = new CardLayout();
   private final JPanel pagePanel = new JPanel(cards);
   private final JPanel panel = new JPanel(new BorderLayout());
   private Page current;

   /**
    * @param key resource key of the chooser's caption
    */
   public static Form create(String key)
   {
      return new Form(Messages.get(key));
   }

   private Form(String caption)
   {
      chooser = new Chooser(caption);
      chooser.addActionListener(e -> show(chooser.getSelection()));
   }

   public void add(Page page)
   {
      pages.add(page);
   }

   /**
    * Lays out the pages added so far and shows the first.
    */
   public void build()
   {
      JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
      top.add(chooser.getLeftComponent());
      top.add(chooser.getRightComponent());

      for (int i = 0; i < pages.size(); i++)
      {
         Page page = pages.get(i);
         pagePanel.add(page.getComponent(), String.valueOf(i));
         chooser.addItem(page.getKey(), page.getTitle());
      }

      panel.add(top, BorderLayout.NORTH);
      panel.add(pagePanel, BorderLayout.CENTER);

      if (!pages.isEmpty())
         select(pages.get(0).getKey());
   }

   /**
    * Shows the page of the given key; an unknown key leaves the form as it is.
    */
   public void select(Object key)
   {
      chooser.setSelection(key);
      show(key);
   }

   private void show(Object key)
   {
      for (int i = 0; i < pages.size(); i++)
      {
         Page page = pages.get(i);
         if (page.getKey().equals(key))
         {
            current = page;
            cards.show(pagePanel, String.valueOf(i));
            return;
         }
      }
   }

   /**
    * @return the key of the shown page, or null when none is shown
    */
   public Object getSelected()
   {
      return (current != null) ? current.getKey() : null;
   }

   /**
    * @return the shown page, or null
    */
   public Page getCurrent()
   {
      return current;
   }

   public Chooser getChooser()
   {
      return chooser;
   }

   /**
    * Enables or disables the choice of page.
    */
   public void setEnabled(boolean enabled)
   {
      chooser.setEnabled(enabled);
   }

   @Override
   public JComponent getComponent()
   {
      return panel;
   }
}
