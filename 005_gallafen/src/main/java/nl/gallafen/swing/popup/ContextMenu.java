package nl.gallafen.swing.popup;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.zoom.ZoomableCanvas;
import nl.gallafen.model.Labelled;

/**
 * Can show a popup menu for any component.
 */
public class ContextMenu
{
  // -- Fields --
  
  private final JPopupMenu popup;
  
  
  
  // -- Constructor --
  
  /**
   * Creates a new context popup menu.
   */
  public ContextMenu()
  {
    // Both constructors fill popup; the second uses the given popup as it is.
    super();
    this.popup = new JPopupMenu();
  }
  
  /**
   * Creates a new context popup menu.
   * 
   * @param popup the popup to wrap.
   */
  public ContextMenu( final JPopupMenu popup )
  {
    this.popup = popup;
  }
  
  
  
  // -- Properties --
  
  /**
   * An optional title of the popup menu.
   * 
   * @param title a possibly {@code null} or empty title.
   */
  public final void setLabel( final String title )
  {
    this.popup.setLabel( title );
  }
  
  /**
   * Adds a separator between groups.
   */
  public final void addSeparator()
  {
    this.popup.addSeparator();
  }
  
  /**
   * Adds a component that should be added as menu item.
   * 
   * @param comp the component to register.
   */
  public final void addComponent( final JComponent comp )
  {
    this.popup.add( comp );
  }
  
  /**
   * Adds a component as menu item, after a separator when the menu already holds items.
   * 
   * @param comp the component to register.
   */
  public final void addItemWithSeparator( final JComponent comp )
  {
    if ( this.popup.getComponentCount() > 0 )
    {
      addSeparator();
    }
    addComponent( comp );
  }
  
  /**
   * The font for the items of this menu: the small font of the popup.
   * 
   * @return the font to use.
   */
  public final Font getMenuFont()
  {
    return GridBagUtil.smallFontOf( this.popup );
  }
  
  /**
   * Shows a popup menu at the clicked position by scaling the point.
   * 
   * @param cmp the component to listen to.
   * @param x the x position of the click.
   * @param y the y position of the click.
   */
  public final void showScaled( final ZoomableCanvas cmp, 
                                final double x, 
                                final double y
                              )
  {
    // Converts the point by multiplying with the zoom, for example x 10 at zoom 1.5 gives 15.
    final double zoom = cmp.getScale();
    showAt( (Component)cmp, 
                        (int)Math.round( zoom * x ),
                        (int)Math.round( zoom * y )
                      );
  }
  
  /**
   * Shows a popup menu at the clicked position when it has items.
   * 
   * @param cmp the component to listen to.
   * @param x the x position of he click.
   * @param y the y position of he click.
   */
  public final void showAt( final Component cmp, 
                           final int x, 
                           final int y
                         )
  {
    // An empty popup is never shown.
    if ( this.popup.getComponentCount() > 0 )
    {
      this.popup.show( cmp, x, y );
    }
  }
  
  /**
   * Listens to popup menu events.
   * 
   * @param listener the listener for popup menu events.
   */
  protected final void addListener( final PopupMenuListener listener )
  {
    this.popup.addPopupMenuListener( listener );
  }
  
  /**
   * Request the popup menu to be repainted.
   */
  protected final void repaint()
  {
    this.popup.repaint();
  }

  /**
   * Adds an item that can be toggled to the popup.
   * 
   * @param txt the optional text of the checkbox.
   * @param checked {@code true} to indicate the item should be selected. 
   * @param actionListener the listener that listens to the change.
   * @return the menu item that will be shown. 
   */
  public final JMenuItem addRadioItem( final String txt,
                                           final boolean checked, 
                                           final ActionListener actionListener
                                         )
  {
    // Nothing puts this item in a button group, so several radio items may be selected together.
    final JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem( txt );
    menuItem.setSelected( checked );
    menuItem.addActionListener( actionListener );
    addComponent( menuItem );
    return menuItem;
  }
  
  /**
   * Adds an item that can be toggled to the popup.
   * 
   * @param txt the optional text of the checkbox.
   * @param icon the optional check box icon.
   * @param checked {@code true} to indicate the item should be selected. 
   * @param actionListener the listener that listens to the change.
   * @return the menu item that will be shown. 
   */
  public final JMenuItem addCheckedRadioItem( final String txt,
                                                 final Icon icon,
                                                 final boolean checked, 
                                                 final ActionListener actionListener
                                               )
  {
    // Like addRadioItem, but with an icon; the item is not put in a button group.
    final JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem( txt, 
                                                                                  icon 
                                                                                );
    menuItem.setSelected( checked );
    menuItem.addActionListener( actionListener );
    addComponent( menuItem );
    return menuItem;
  }

  /**
   * Adds an item with an icon and a label taken from a text key.
   * 
   * @param txt the key of the label text.
   * @param icon the optional icon.
   * @param actionListener the listener that listens to the action.
   * @return the menu item that will be shown. 
   */
  public final JMenuItem addIconItem( final String txt,
                                      final Icon icon,
                                      final ActionListener actionListener
                                    )
  {
    // The text goes through Localizer as a label key, unlike addTextItem, which uses the text
    // as it is.
    final JMenuItem menuItem = new JMenuItem( icon );
    Localizer.setButton( menuItem, 
                               txt 
                             );
    menuItem.addActionListener( actionListener );
    addComponent( menuItem );
    return menuItem;
  }
  
  /**
   * Adds an item with a text and an icon.
   * 
   * @param txt the optional text of the item.
   * @param icon the optional icon.
   * @param actionListener the listener that listens to the action.
   * @return the menu item that will be shown. 
   */
  public final JMenuItem addTextItem( final String txt,
                                      final Icon icon,
                                      final ActionListener actionListener
                                    )
  {
    // The text is shown as given, with no label lookup.
    final JMenuItem menuItem = new JMenuItem( txt, 
                                                 icon 
                                               );
    menuItem.addActionListener( actionListener );
    addComponent( menuItem );
    return menuItem;
  }


  /**
   * Adds an item that can be presented as icon only.
   * 
   * @param icon the optional icon.
   * @param actionListener the listener that listens to the action.
   * @return the menu item that will be shown. 
   */
  public final JMenuItem addIconOnlyItem( 
                                           final Icon icon,
                                           final ActionListener actionListener
                                         )
  {
    // No text is set, so only the icon shows.
    final JMenuItem menuItem = new JMenuItem( icon );
    menuItem.addActionListener( actionListener );
    addComponent( menuItem );
    return menuItem;
  }

  /**
   * Adds a submenu to the popup menu.
   * 
   * @param txt the optional name of the item.
   * @param icon the icon to show.
   * @return the menu will be shown. 
   */
  public final JMenu addSubmenu( final String txt,
                                     final Icon icon
                                   )
  {
    // The label is applied after the icon, as in setMenuLabel of the recent files menu.
    final JMenu menu = new JMenu();
    menu.setIcon(
                     icon    
                     );
    Localizer.setButton( menu, 
                               txt 
                             );
    addComponent( menu );
    return menu;
  }
  
  
  
  // -- Static factory methods --
  
  /**
   * Adds a check box that is able to toggle an entry.
   * 
   * @param menu the menu to add the item to.
   * @param txt the optional text of the checkbox.
   * @param icon the optional check box icon.
   * @param actionListener the listener that listens to the change.
   * @return the menu item that will be shown. 
   */
  public final static JMenuItem addCheckItem(
                                              final JMenu menu,
                                              final String txt,
                                              final Icon icon,
                                              final ActionListener actionListener
                                            )
  {
    // Static, so it adds to any menu, not to this popup.
    final JMenuItem menuItem = new JCheckBoxMenuItem( txt, 
                                                                   icon 
                                                                 );
    menuItem.addActionListener( actionListener );
    menu.add( menuItem );
    return menuItem;
  }
  
  /**
   * Adds a check box that is able to toggle an entry.
   * 
   * @param menu the menu to add the item to.
   * @param entry the possibly {@code null} entry to show.
   * @param actionListener the listener that listens to the change.
   * @return the menu item that will be shown. 
   */
  public final static JMenuItem addEntryCheckItem(
                                                   final JMenu menu, 
                                                   final Labelled entry,
                                                   final ActionListener actionListener
                                                 )
  {
    // The item starts unselected; the caller sets its state.
    final JMenuItem menuItem = new JCheckBoxMenuItem();
    if ( entry!=null )
    {
      final String tip = entry.getText(true);
      menuItem.setText( entry.getText(false) );
      // An empty tooltip is not set, so no empty tip appears.
      if ( tip.length()>0 )
      {
        menuItem.setToolTipText( tip );
      }
    }
    else
    {
      // A null entry shows "-" as its text.
      menuItem.setText( "-" );
    }
    menuItem.addActionListener( actionListener );
    menu.add( menuItem );
    return menuItem;
  }
}
