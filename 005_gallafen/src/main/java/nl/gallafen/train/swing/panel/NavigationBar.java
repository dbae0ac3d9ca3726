package nl.gallafen.train.swing.panel;

import javax.swing.JButton;
import javax.swing.JToolBar;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;

/**
 * Tool bar with the buttons to go to the first, previous, next and
 * last row and to play.
 */
abstract class NavigationBar extends JToolBar {

   private static final long serialVersionUID = 1L;


   /**
    * Adds the buttons in the order first, previous, play, next, last.
    */
   NavigationBar() {
      setFloatable(false);
      addButton("first").addActionListener(e -> onFirst());
      addButton("previous").addActionListener(e -> onPrevious());
      addButton("go").addActionListener(e -> onPlay());
      addButton("next").addActionListener(e -> onNext());
      addButton("last").addActionListener(e -> onLast());
   }


   private JButton addButton(final String iconName) {
      JButton button = new JButton(
         ResourceIcon.create(iconName, IconSize.NORMAL));
      add(button);
      return button;
   }


   protected abstract void onFirst();


   protected abstract void onPrevious();


   protected abstract void onNext();


   protected abstract void onPlay();


   protected abstract void onLast();
}
