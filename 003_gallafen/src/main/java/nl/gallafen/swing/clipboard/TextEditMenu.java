/*
 * Attaches a context menu with Copy and Paste items to a text component and wires both items to
 * the shared ClipboardHelper. install builds an instance that stays reachable only through the
 * listeners it registers on the component. The caret listener enables Copy while a selection
 * exists, and a PopupTriggerListener shows the menu. Paste is never disabled; it does nothing when
 * the clipboard holds no text.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.text.JTextComponent;

import nl.gallafen.swing.ModifierKeys;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;

public class TextEditMenu {
  
  public static final void install(JTextComponent component) {
    
    new TextEditMenu(component);
  }
  
  private final JMenuItem copyItem;
  private final JMenuItem pasteItem;
  private final JPopupMenu popup; 
  private final JTextComponent component;
  
  private TextEditMenu(JTextComponent component) {
    
    this.component = component;
    
    final Localizer loc = Localizer.getInstance();
    // The accelerators combine the platform modifier from ModifierKeys with C and V.
    final int acceleratorModifier = ModifierKeys.getAcceleratorModifier();
    
    copyItem = new JMenuItem();
    loc.setButton(copyItem, "main.action.edit.copy");
    copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, acceleratorModifier));
    
    pasteItem = new JMenuItem();
    loc.setButton(pasteItem, "main.action.edit.paste");
    pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, acceleratorModifier));
    
    copyItem.addActionListener(e -> copy());
    pasteItem.addActionListener(e -> paste());
    
    popup = new JPopupMenu();
    popup.add(copyItem);
    popup.add(pasteItem);
    
    this.component.addCaretListener(this::onCaretUpdate);
    this.component.addMouseListener(new PopupTriggerListener(popup));
    
    // The caret listener reacts only to later changes, so the initial enabled state is set once
    // here from the current selection.
    updateCopyEnabled();
  }
  
  private void onCaretUpdate(CaretEvent evt) {
    int dot = evt.getDot();
    int mark = evt.getMark();
    // Dot and mark differ exactly when text is selected; for example, dot 7 and mark 3 mean four
    // characters are selected.
    copyItem.setEnabled(dot != mark);
  }
  
  private void updateCopyEnabled() {
    
    int selectionStart = component.getSelectionStart();
    int selectionEnd = component.getSelectionEnd();
    copyItem.setEnabled(selectionEnd > selectionStart);
  }
  
  public void copy() {
    
    final String selection = component.getSelectedText();
    // A missing or empty selection leaves the clipboard untouched.
    if (selection != null && selection.length() > 0) {
      ClipboardHelper.getInstance().setText(selection);
    }
  }
  
  public void paste() {
    
    final String clipboard = ClipboardHelper.getInstance().getText();
    if (clipboard != null && clipboard.length() > 0) {
      // replaceSelection overwrites the selected text, or inserts at the caret when nothing is
      // selected.
      component.replaceSelection(clipboard);      
    }
  }
  
}
