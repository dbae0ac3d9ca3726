package nl.gallafen.train.swing.editor3;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Popup menu of a switchboard. The switchboard passes its mouse events to it: when the user asks
 * for the popup the menu is filled anew for the point clicked and shown there; any other release
 * of the mouse is passed on to releaseAt.
 */
abstract class ContextMenuBase extends MouseAdapter
{
    protected final Object switchboard;
    
    protected final JPopupMenu popup = new JPopupMenu();
    
    protected ContextMenuBase(Object switchboard)
    {
        this.switchboard = switchboard;
    }
    
    /**
     * The mouse was released at the event's point without asking for the popup.
     */
    public abstract void releaseAt(MouseEvent event);
    
    /**
     * Fill the popup for the event's point; it is shown unless it stays empty.
     */
    public abstract void populateAt(MouseEvent event);
    
    /**
     * Make the given submenu ready for the popup: it is enabled while the switchboard is, and its
     * caption shows the platform's shortcut modifiers the menu's keys are bound with.
     */
    protected void fillMenu(JMenu menu, int modifiers)
    {
        if(switchboard instanceof Component)
        {
            menu.setEnabled(((Component)switchboard).isEnabled());
        }
        menu.setToolTipText(InputEvent.getModifiersExText(modifiers));
    }
    
    @Override
    public void mousePressed(MouseEvent event)
    {
        // Some platforms ask for the popup when the button goes down, others when it comes up.
        if(event.isPopupTrigger())
        {
            showAt(event);
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent event)
    {
        if(event.isPopupTrigger())
        {
            showAt(event);
        }
        else
        {
            releaseAt(event);
        }
    }
    
    private void showAt(MouseEvent event)
    {
        populateAt(event);
        
        if(popup.getComponentCount() > 0)
        {
            popup.show(event.getComponent(), event.getX(), event.getY());
        }
    }
}
