/*
 * Attaches a localized Copy/Paste popup menu to a text component. install builds the menu and
 * wires each item to copySelection or pasteClipboard. A PopupTriggerListener shows the menu on
 * mouse events, and a caret listener keeps Copy enabled only for a non-empty range. No instance is
 * returned; it stays reachable through the listeners registered on the component.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;

public class TextComponentMenu
{
  private final JPopupMenu popupMenu;
  private final JTextComponent textComponent;
  private final JMenuItem copyItem;
  private final JMenuItem pasteItem;

  public static final void install(JTextComponent textComponent)
  {
    new TextComponentMenu(textComponent);
  }

  private TextComponentMenu(JTextComponent component)
  {
    textComponent = component;

    Localizer localizer = Localizer.getInstance();

    copyItem = new JMenuItem();
    localizer.applyToButton(copyItem, "main.action.edit.copy");

    pasteItem = new JMenuItem();
    localizer.applyToButton(pasteItem, "main.action.edit.paste");

    ActionListener copyListener = event -> copySelection();
    copyItem.addActionListener(copyListener);

    ActionListener pasteListener = event -> pasteClipboard();
    pasteItem.addActionListener(pasteListener);

    popupMenu = new JPopupMenu();
    popupMenu.add(copyItem);
    popupMenu.add(pasteItem);

    textComponent.addCaretListener(new CaretHandler(this));

    PopupTriggerListener listener = new PopupTriggerListener(popupMenu);
    textComponent.addMouseListener(listener);

    // Sets the initial Copy state before any caret event arrives, so Copy starts disabled when
    // nothing is selected.
    updateCopyState();
  }

  private void updateCopyState()
  {
    setCopyEnabled(textComponent.getSelectionStart(),
      textComponent.getSelectionEnd());
  }

  void setCopyEnabled(int start, int end)
  {
    // An empty range disables Copy. For example, start 3 and end 7 enables it, while start 5 and
    // end 5 disables it.
    boolean enabled = end > start;
    copyItem.setEnabled(enabled);
  }

  public void copySelection()
  {
    String selectedText = textComponent.getSelectedText();
    // A null or empty selection leaves the clipboard as it was.
    if ((selectedText != null) && (selectedText.length() > 0))
    {
      ClipboardHelper.getInstance().setText(selectedText);
    }
  }

  public void pasteClipboard()
  {
    String text = ClipboardHelper.getInstance().getText();
    // Missing or empty clipboard text leaves the component's selection unchanged.
    if ((text != null) && (text.length() > 0))
    {
      textComponent.replaceSelection(text);
    }
  }
}
