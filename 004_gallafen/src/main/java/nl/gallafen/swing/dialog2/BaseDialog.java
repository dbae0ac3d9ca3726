/*
 * Non-modal, resizable dialog that disposes on close and adds owner lookup, one-time packing, an
 * Alt+F fit shortcut, and saving and restoring window bounds through ViewState. Closing passes
 * through processWindowEvent: a closing request goes on only if shouldClose agrees, and onClose
 * runs once the window has closed. create picks a Frame- or Dialog-owned subclass that runs a
 * callback from onClose. loadState and saveState tie the bounds handling to Configurable.
 */
package nl.gallafen.swing.dialog2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.state.ViewState;

/** Swing dialog. */
public class BaseDialog extends CloseOnKeyDialog
  implements ComponentListener, Configurable
{
  /**
   * Creates a dialog using the parent component of a specified component.
   *
   * @param component The specified component.
   * @param title Dialog title.
   * @param runnable Runnable to be invoked when the dialog closes.
   * @return Dialog with a parent for the specified component.
   */
  public final static BaseDialog create(JComponent component, String title,
    Runnable runnable)
  {
    BaseDialog dialog;
    // findWindow tests the starting container itself first, then its ancestors.
    Window window = findWindow(component);

    if (window instanceof Frame)
    {
      dialog = new FrameRunnableDialog((Frame)window, title, runnable);
    }
    else if (window instanceof Dialog)
    {
      dialog = new DialogRunnableDialog((Dialog)window, title, runnable);
    }
    else
    {
      // A component outside any window, or under a window that is neither Frame nor Dialog (such
      // as a JWindow), yields null, which callers must check.
      dialog = null;
    }
    return dialog;
  }

  private static final long serialVersionUID = -4361173796078939702L;

  /**
   * Guards packOnce so later show calls do not reset a size the user changed.
   */
  private boolean packed = false;

  public BaseDialog(Frame frame, String title)
  {
    super(frame, title, false);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(true);
    addComponentListener(this);
  }

  public BaseDialog(Dialog owner, String title)
  {
    super(owner, title, false);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(true);
    addComponentListener(this);
  }

  public void setContent(JComponent content)
  {
    Container root = getContentPane();
    root.setLayout(new BorderLayout());
    root.add(content, BorderLayout.CENTER);
  }

  private void packOnce()
  {
    if (!packed)
    {
      pack();
      packed = true;
    }
  }

  @Override
  public void componentHidden(ComponentEvent ce)
  {
  }

  @Override
  public void componentMoved(ComponentEvent ce)
  {
  }

  @Override
  public void componentResized(ComponentEvent ce)
  {
  }

  @Override
  public void componentShown(ComponentEvent ce)
  {
  }

  public void fitWindow()
  {
    // The dialog is itself a Window, so findWindow(this) returns this dialog and fitWindow resizes
    // it to its preferred size.
    Window window = findWindow(this);
    if (window != null)
    {
      window.pack();
      window.repaint();
    }
  }

  public void installFitAction()
  {
    JComponent component = (JComponent)getContentPane();
    FitAction action = new FitAction(this, "window.fit");
    ActionMap actionMap = component.getActionMap();
    InputMap inputMap = component
        .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

    // The action object serves as its own ActionMap key. WHEN_IN_FOCUSED_WINDOW makes Alt+F work
    // wherever focus sits inside the dialog.
    actionMap.put(action, action);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK),
      action);
  }

  public void showCentered()
  {
    packOnce();
    // Centers over the owner, or on the screen when the owner is null. This method does not make
    // the dialog visible.
    setLocationRelativeTo(getOwner());
  }

  public void showNode(ConfigElement node)
  {
    // Falls back to centering when ViewState does not restore bounds from the node.
    if (!ViewState.restoreWindow(this, node))
    {
      showCentered();
    }
  }

  public void hideNode(ConfigElement node)
  {
    // Rejects a null node before any bounds are written.
    Preconditions.checkNotNull("node", node);

    ViewState.saveWindow(this, node);
  }

  public boolean shouldClose()
  {
    // The default allows every close; subclasses override it to veto closing.
    return true;
  }

  public void onClose()
  {
  }

  @Override
  protected void processWindowEvent(WindowEvent we)
  {
    if (we.getID() == WindowEvent.WINDOW_CLOSING)
    {
      // When shouldClose returns false the closing event is swallowed, so DISPOSE_ON_CLOSE never
      // acts on it.
      if (shouldClose())
      {
        super.processWindowEvent(we);
      }
    }
    else
    {
      super.processWindowEvent(we);
      // onClose runs only after the window has closed, that is, after dispose.
      if (we.getID() == WindowEvent.WINDOW_CLOSED)
      {
        onClose();
      }
    }
  }

  /**
   * Finds the window of any component.
   *
   * @param container Component of which to find ancestor window.
   * @return The window to which the component belongs or <tt>null</tt> if not
   * part of a window hierarchy.
   */
  public static Window findWindow(Container container)
  {
    // The loop includes the starting container, so passing a window returns that window.
    Container current = container;

    while (current != null)
    {
      if (current instanceof Window)
      {
        return (Window)current;
      }
      current = current.getParent();
    }
    return null;
  }

  /** Restores the state; same as showNode. */
  @Override
  public void loadState(ConfigElement node)
  {
    showNode(node);
  }

  /** Saves the state; same as hideNode. */
  @Override
  public void saveState(ConfigElement node)
  {
    hideNode(node);
  }
}
