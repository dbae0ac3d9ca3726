/*
 * Attaches a right-click Copy/Paste popup menu to a text component. Copy is enabled only while
 * text is selected, tracked by caret events after an initial check. The menu items reach
 * copySelection and pasteSelection through CopyListener and PasteListener, and these methods use
 * the shared ClipboardUtil.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.text.JTextComponent;

import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.i18n.Localizer;

public class TextEditPopup {

   private final JMenuItem copyItem;
   private final JMenuItem pasteItem;
   private final JPopupMenu popupMenu;

   private final JTextComponent textComponent;

   public static final void install( JTextComponent textComponent ) {
      // The new instance is not returned. It stays reachable only through the listeners the
      // constructor registers on the text component.
      new TextEditPopup( textComponent );
   }

   private TextEditPopup( JTextComponent textComponent ) {
      this.textComponent = textComponent;
      final Localizer formats = Localizer.getInstance();
      // The platform's shortcut modifier is used for both accelerators, so the shown keys match
      // the platform convention, such as Ctrl+C or Cmd+C.
      final int shortcutMask = InputModifiers.getShortcutMask();

      copyItem = new JMenuItem();
      formats.applyButton( copyItem, "main.action.edit.copy" );
      copyItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, shortcutMask ) );
      pasteItem = new JMenuItem();
      formats.applyButton( pasteItem, "main.action.edit.paste" );
      pasteItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, shortcutMask ) );
      copyItem.addActionListener( new CopyListener(this) );
      pasteItem.addActionListener( new PasteListener(this) );

      popupMenu = new JPopupMenu();
      popupMenu.add( copyItem );
      popupMenu.add( pasteItem );

      this.textComponent.addCaretListener( this::onCaretUpdate );
      this.textComponent.addMouseListener( new PopupTriggerListener( popupMenu ) );

      // Caret events only arrive on later changes, so the copy item's initial state is set here
      // from the current selection.
      updateCopyState();
   }

   private void onCaretUpdate( CaretEvent e ) {
      final int dot = e.getDot();
      final int mark = e.getMark();
      // A caret whose dot and mark differ means some text is selected. For example, dot 7 and mark
      // 3 enable Copy, while dot 5 and mark 5 disable it.
      copyItem.setEnabled( dot != mark );
   }

   private void updateCopyState() {
      final int selStart = textComponent.getSelectionStart();
      final int selEnd   = textComponent.getSelectionEnd();
      copyItem.setEnabled( selEnd > selStart );
   }

   public void copySelection() {
      final String selected = textComponent.getSelectedText();
      // Checks for null and empty text, so nothing is copied when there is no selection and the
      // clipboard keeps its contents.
      if ( selected != null && selected.length() > 0 ) {
         ClipboardUtil.getInstance().copyText( selected );
      }
   }

   public void pasteSelection() {
      final String pasted = ClipboardUtil.getInstance().pasteText();
      // Null covers both an empty clipboard and non-text contents, and in either case the
      // component is left untouched.
      if ( pasted != null && pasted.length() > 0 ) {
         // Replaces the selected text if there is any, and otherwise inserts at the caret.
         textComponent.replaceSelection( pasted );
      }
   }

}
