/*
 * Owned, undecorated window that shows the given content above a ProgressPanel status bar. The
 * constructor adds nothing, so layoutContent must be called before showing. getModel exposes the
 * panel's Reporter so work can report progress to that bar.
 */
package nl.gallafen.swing.dialog2;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;

import nl.gallafen.common.Reporter;
import nl.gallafen.swing.ProgressPanel;

public class ContentWindow extends JWindow
{
  /** Serial version UID for this class. */
  private static final long serialVersionUID = 1008500809308436637L;

  private final JComponent content;
  private final ProgressPanel statusBar = new ProgressPanel();

  public ContentWindow(JFrame owner, JComponent theContent)
  {
    super(owner);

    content = theContent;
  }

  public void layoutContent()
  {
    Container container = getContentPane();

    container.setLayout(new BorderLayout());
    container.add(content, BorderLayout.CENTER);
    container.add(statusBar.getComponent(), BorderLayout.SOUTH);
  }

  public Reporter getModel()
  {
    return statusBar.getCallback();
  }
}
