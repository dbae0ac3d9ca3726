/*
 * Base panel holding at most one ChangeListener. fireChanged passes that listener one shared
 * ChangeEvent whose source is this panel, and does nothing when no listener is set. With no
 * arguments the panel uses a BorderLayout without double buffering.
 */
package nl.gallafen.swing;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.widgets.PagePanel;

public abstract class ChangeNotifyingPanel
  extends PagePanel
  {
  private ChangeListener changeListener;
  /**
   * One event object is created per panel and reused for every notification, so listeners should
   * not keep it expecting a fresh instance.
   */
  private final ChangeEvent changeEvent = new ChangeEvent(this);

//----------------------------------------------------------------------

  public ChangeNotifyingPanel()
    {
    this(new BorderLayout());
    }

//-------------------------------------

  public ChangeNotifyingPanel(LayoutManager layout)
    {
    this(layout, false);
    }

//-------------------------------------

  public ChangeNotifyingPanel
          (
          LayoutManager layout,
          boolean doubleBuffered
          )
    {
    super(layout, doubleBuffered);
    }

//----------------------------------------------------------------------

  public final void fireChanged()
    {
    if     (changeListener != null)
      {
      changeListener.stateChanged(changeEvent);
      }
    }

//----------------------------------------------------------------------

  public final ChangeListener getChangeListener()
    {
    return changeListener;
    }

//-------------------------------------

  public void setChangeListener(ChangeListener changeListener)
    {
    // Only one listener is held; a new one replaces the old, and null stops notifications.
    this.changeListener = changeListener;
    }

//----------------------------------------------------------------------
  }
