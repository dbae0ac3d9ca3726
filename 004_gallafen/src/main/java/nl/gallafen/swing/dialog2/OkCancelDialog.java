package nl.gallafen.swing.dialog2;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.forms.util.LayoutStyle;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.state.WindowBounds;

/**
 * A Swing dialog with an OK and a Cancel button.
 */
public class OkCancelDialog extends CloseOnKeyDialog
  implements Configurable
{
  /**
   * Creates an <tt>OkCancelDialog</tt> on top of a <tt>Component</tt>.
   * Walks up the parent chain of the component until it finds a
   * <tt>Frame</tt> or <tt>Dialog</tt> to use as owner.
   *
   * @param owner Start point of the ancestor tree of a <tt>Component</tt>.
   * @param title Title of the dialog.
   * @param content Content of the dialog, may be <tt>null</tt>.
   * @param cancel If <tt>true</tt> include a <i>Cancel</i> button, else not.
   * @return The new dialog.
   */
  public static OkCancelDialog show(Component owner, String title,
    JComponent content, boolean cancel)
  {
    // Walks up the parents to the nearest Frame or Dialog; if none is found, the dialog is created
    // without an owner.
    Component comp = owner;

    while (comp != null)
    {
      if (comp instanceof Frame)
      {
        return new OkCancelDialog((Frame)comp, title, content, cancel);
      }
      else if (comp instanceof Dialog)
      {
        return new OkCancelDialog((Dialog)comp, title, content, cancel);
      }
      comp = comp.getParent();
    }
    return new OkCancelDialog((Frame)null, title, content, cancel);
  }

  private static final long serialVersionUID = -3577446896602805383L;

  public static final Border DEFAULT_BORDER = Borders.createEmptyBorder(
    Sizes.DLUY2, LayoutStyle.getCurrent().getDialogMarginX(),
    LayoutStyle.getCurrent().getDialogMarginY(),
    LayoutStyle.getCurrent().getDialogMarginX());

  private JComponent content;
  private JPanel buttonPanel;
  private JButton okButton;
  private JButton cancelButton;
  private DialogResult result;
  private boolean packed = false;
  /**
   * Nesting counter; beginBusy and endBusy calls must be paired.
   */
  private int busyCount = 0;

  /**
   * Creates a modal <tt>OkCancelDialog</tt> using a <tt>Frame</tt> as parent.
   *
   * @param owner Parent frame, may be <tt>null</tt>.
   * @param title Dialog title, should not be <tt>null</tt>.
   * @param content Dialog content, may be <tt>null</tt>.
   * @param cancelButton If <tt>true</tt> include a <i>Cancel</i> button.
   */
  public OkCancelDialog(Frame owner, String title,
    JComponent content, boolean cancelButton)
  {
    super(owner, title, true);

    if (cancelButton)
    {
      this.cancelButton = new JButton();
    }
    setContent(content);
  }

  /**
   * Creates a modal <tt>OkCancelDialog</tt> using a <tt>Dialog</tt> as parent.
   *
   * @param owner Parent dialog, may be <tt>null</tt>.
   * @param title Dialog title, should not be <tt>null</tt>.
   * @param content Dialog content, may be <tt>null</tt>.
   * @param cancelButton If <tt>true</tt> include a <i>Cancel</i> button.
   */
  public OkCancelDialog(Dialog owner, String title,
    JComponent content, boolean cancelButton)
  {
    super(owner, title, true);

    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    if (cancelButton)
    {
      this.cancelButton = new JButton();
    }
    setContent(content);
  }

  public final void beginBusy()
  {
    ++busyCount;
  }

  public final void endBusy()
  {
    // Never goes below zero, so an extra endBusy call does no harm.
    if (busyCount > 0)
    {
      --busyCount;
    }
  }

  public final boolean isIdle()
  {
    return busyCount == 0;
  }

  protected JComponent getOkButton()
  {
    return okButton;
  }

  /**
   * Replaces the current content of the dialog, but keeps the
   * <i>OK/Cancel</i> buttons.
   *
   * @param newContent The new content.
   */
  protected void setContent(JComponent newContent)
  {
    Container panel = getContentPane();

    setResizable(true);

    // A new OK button and listener are created on every call, but Cancel is reused, so repeated
    // calls add more listeners to Cancel.
    okButton = new JButton();
    Localizer.applyTo(okButton, "dialog.ok");
    okButton.addActionListener(new OkListener(this));
    if (cancelButton != null)
    {
      Localizer.applyTo(cancelButton, "dialog.cancel");
      cancelButton.addActionListener(new CancelListener(this));
    }

    panel.setLayout(new BorderLayout());

    ButtonBarBuilder2 builder = new ButtonBarBuilder2();

    builder.setBorder(DEFAULT_BORDER);
    addButtons(builder);

    buttonPanel = builder.getPanel();

    if (newContent != null)
    {
      panel.add(newContent, BorderLayout.CENTER);
      content = newContent;
    }
    // The button bar is always placed in the south, even when there is no content.
    panel.add(buttonPanel, BorderLayout.SOUTH);
  }

  protected void addButtons(ButtonBarBuilder2 builder)
  {
    builder.addGlue();
    builder.addButton(okButton);
    if (cancelButton != null)
    {
      builder.addButton(cancelButton);
    }
    builder.addGlue();
  }

  public void packOnce()
  {
    if (!packed)
    {
      pack();
      packed = true;
    }
  }

  /** Packs the dialog once and shows it modally. */
  public boolean showModal()
  {
    packOnce();
    return showAndGetResult();
  }

  public boolean showModalFor(ConfigElement node)
  {
    if (!ViewState.restoreWindow(this, node))
    {
      packOnce();
    }

    boolean result = showAndGetResult();

    // Bounds are saved after the dialog closes, so the size and position the user chose are kept.
    ViewState.saveWindow(this, node);
    return result;
  }

  /**
   * The result starts as CANCEL, so closing the dialog by any path other than ok() does not count
   * as OK. setVisible blocks because the dialog is modal.
   */
  public boolean showAndGetResult()
  {
    result = DialogResult.CANCEL;
    toFront();
    setVisible(true);
    dispose();
    return result == DialogResult.OK;
  }

  public DialogResult getResult()
  {
    return result;
  }

  public void removeContent()
  {
    if (content != null)
    {
      getContentPane().remove(content);
      content = null;
    }
  }

  public void centerOnScreen()
  {
    centerOn(getPreferredSize());
  }

  public void centerOn(Dimension dim)
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    // Places the dialog at the screen center; for example, a 1920-wide screen and a 400-wide
    // dialog give x = 760.
    int x = (screenSize.width - dim.width) / 2;
    int y = (screenSize.height - dim.height) / 2;

    setLocation(x, y);
  }

  protected void showError(String msg)
  {
    JOptionPane.showMessageDialog(this, msg, getTitle(),
      JOptionPane.ERROR_MESSAGE);
  }

  protected void showInfo(String msg)
  {
    JOptionPane.showMessageDialog(this, msg, getTitle(),
      JOptionPane.INFORMATION_MESSAGE);
  }

  /** Closes the dialog, indicating positive result. */
  public void ok()
  {
    result = DialogResult.OK;
    setVisible(false);
  }

  public void dismiss(boolean canceled)
  {
    result = canceled ? DialogResult.CANCEL : DialogResult.CLOSE;
    setVisible(false);
  }

  @Override
  protected void processWindowEvent(WindowEvent evt)
  {
    // CloseOnKeyDialog passes the event on unchanged, so closing the window reports CLOSE rather
    // than CANCEL.
    super.processWindowEvent(evt);

    if (evt.getID() == WindowEvent.WINDOW_CLOSING)
    {
      dismiss(false);
    }
  }

  public void showNode(ConfigElement node)
  {
    if (!ViewState.restoreWindow(this, node))
    {
      packOnce();
      WindowBounds.center(this);
    }
  }

  public void hideNode(ConfigElement node)
  {
    Preconditions.checkNotNull("node", node);

    ViewState.saveWindow(this, node);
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
