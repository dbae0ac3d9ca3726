/*
 * Holds one editor per accessory kind and lets a type selector choose which one is current.
 * Queries such as editable, valid, label, primary and secondary parts, and creating a new part go
 * to the selected editor only. Lifecycle calls (reload, setActive, setEditing, listeners, attach,
 * detach, dispose, load and save of state) go to all eleven editors. setAccessory either loads an
 * existing part into the editor for its kind, or, given null, asks the user for a type in a dialog
 * and clears every editor. The accessoryType field remembers the chosen kind, and resolveAccessory
 * uses it when saving into an existing part.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.listener.WorldListenerE;

public final class AccessoryPanel extends nl.gallafen.swing.tableeditor.TableEditor implements NamedItem {
   
   // Selected accessory type.
   private nl.gallafen.train.model.ElementType accessoryType = nl.gallafen.train.model.ElementType.UNKNOWN;
   
   /**
    * All eleven editors are built in the constructor, and each lifecycle call below reaches every
    * one of them, even the four extended ones the selector may not offer.
    */
   private final AspectEditor aspects;
   private final TurnoutItemEditor turnouts;
   private final SignalItemEditor signals;
   private final AccessoryPanel2 relays;
   private final LightEditorPanel lights;
   private final SoundPanel sounds;
   private final CrossingPanel crossings;
   private final DecouplerItemEditor decouplers;
   private final TurntableItemEditor turntables;
   private final TransferTableItemEditor transferTables;
   private final ShiftTablePanel shiftTables;
   
   /** Selection model for accessory type. */
   private final nl.gallafen.swing.selector.ItemSelector typeSelector;
   
   public AccessoryPanel(final nl.gallafen.train.swing.MainFrame context, final WorldListenerE listeners) {
      // The config's settings are cast to TrainSettings, so settings of another type make
      // construction throw a ClassCastException.
      final TrainSettings settings = (TrainSettings) context.getTrainConfig().getSettings();

      this.aspects = new AspectEditor(context, listeners);
      this.turnouts = new TurnoutItemEditor(context, listeners);
      this.signals = new SignalItemEditor(context, listeners);
      this.relays = new AccessoryPanel2(context, listeners);
      this.lights = new LightEditorPanel(context, listeners);
      this.sounds = new SoundPanel(context, listeners);
      this.crossings = new CrossingPanel(context, listeners);
      this.decouplers = new DecouplerItemEditor(context, listeners);
      this.turntables = new TurntableItemEditor(context, listeners);
      this.transferTables = new TransferTableItemEditor(context, listeners);
      this.shiftTables = new ShiftTablePanel(context, listeners);
      this.typeSelector = nl.gallafen.swing.selector.ItemSelector.createNamed("accessory.type");
      
      // The first seven kinds are always offered in the selector; decouplers and the three table
      // kinds are added only when the settings are extended.
      typeSelector.addItem(aspects);
      typeSelector.addItem(turnouts);
      typeSelector.addItem(signals);
      typeSelector.addItem(relays);
      typeSelector.addItem(lights);
      typeSelector.addItem(sounds);
      typeSelector.addItem(crossings);
      if (settings.isExtended()) {
         typeSelector.addItem(decouplers);
         typeSelector.addItem(turntables);
         typeSelector.addItem(transferTables);
         typeSelector.addItem(shiftTables);
      }
      typeSelector.updateModel();
      
      // By default, preselection is deactivated.
      typeSelector.setActive(false);
      // Replaces the UNKNOWN default with whatever the selector holds once its model is built.
      this.accessoryType = (nl.gallafen.train.model.ElementType) typeSelector.getSelectedValue();
   }
   
   /** Reloads the editors in all panels. */
   @Override
   public void reload() {
      // Every editor reloads, including the extended ones that are not listed in the selector when
      // the settings are not extended.
      aspects.reload();
      turnouts.reload();
      signals.reload();
      relays.reload();
      lights.reload();
      sounds.reload();
      crossings.reload();
      decouplers.reload();
      turntables.reload();
      transferTables.reload();
      shiftTables.reload();
   }
   
   /**
    * Does nothing, so clear(), which calls it, leaves the editors and the selection as they are.
    */
   @Override
   public void reset() {
   }
   
   @Override
   public void setActive(final boolean flag) {
      // The selector is switched together with all eleven editors; setAccessory can later turn the
      // selector alone back on.
      typeSelector.setActive(flag);
      aspects.setActive(flag);
      turnouts.setActive(flag);
      signals.setActive(flag);
      relays.setActive(flag);
      lights.setActive(flag);
      sounds.setActive(flag);
      crossings.setActive(flag);
      decouplers.setActive(flag);
      turntables.setActive(flag);
      transferTables.setActive(flag);
      shiftTables.setActive(flag);
   }
   
   //-----------------------------------------------
   // DATA MODEL ACCESSORS
   //-----------------------------------------------
   
   private AccessoryEditor selectedEditor() {
      // Callers below treat a null result as no selection: not editable, not valid, an empty label
      // and null parts.
      return (AccessoryEditor) typeSelector.getSelectedItem();
   }
   
   @Override
   public boolean isEditable() {
      final AccessoryEditor editor = selectedEditor();
      return editor != null ? editor.isEditable() : false;
   }
   
   @Override
   public boolean isInputValid() {
      final AccessoryEditor editor = selectedEditor();
      return editor != null ? editor.isInputValid() : false;
   }
   
   @Override
   public String getLabel() {
      final AccessoryEditor editor = selectedEditor();
      return editor != null ? editor.getLabel() : "";
   }
   
   /** Opens a dialog to select the accessory type. */
   private nl.gallafen.train.model.ElementType showTypeDialog() {
      // Stays UNKNOWN unless the dialog is confirmed.
      nl.gallafen.train.model.ElementType accessory = nl.gallafen.train.model.ElementType.UNKNOWN;
      final JComponent parent = this.getComponent();
      final String title = nl.gallafen.util.Messages.getString("main.action.edit.accessories");
      
      // Create a preselection panel with selection model.
      final ChoiceField choice = typeSelector.getSelectionModel();
      // The selector's own label and combo are placed in the dialog, so the value picked there is
      // read back through the same selection model.
      final JPanel thePanel = new JPanel();
      thePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
      thePanel.add(choice.getLabel());
      thePanel.add(choice.getCombo());
      
      ButtonDialog dialog = ButtonDialog.create(parent, title, thePanel, false);
      dialog.setLocationRelativeTo(parent);
      if (dialog.showModal()) {
         accessory = (nl.gallafen.train.model.ElementType) choice.getSelected();
      } else {
         // On cancel the selector is set back to the previously stored type; with no known
         // previous type the combo keeps whatever was picked.
         if (accessoryType.isKnown()) {
            typeSelector.selectValue(accessoryType);
         }
      }
      // Runs whether the dialog was confirmed or cancelled, before the chosen type is returned.
      dialog.removeContent();
      return accessory;
   }
   
   //-----------------------------------------------
   // DATA MODEL IMPLEMENTATION
   //-----------------------------------------------
   
   public boolean setAccessory(nl.gallafen.train.model.TrackPart accessory) {
      // A non-null part is loaded into the editor for its own kind and true is returned. With
      // null, the user picks a type; a known type clears every editor and returns true, while a
      // cancel or an UNKNOWN choice returns false.
      if (accessory != null) {
         setAccessoryOfType(accessory.getKind(), accessory);
         return true;
      } else {
         final nl.gallafen.train.model.ElementType result = this.showTypeDialog();
         if (result.isKnown()) {
            // Stored before the editors are cleared, so a later resolveAccessory with an existing
            // part picks the editor by this type.
            this.accessoryType = result;
            typeSelector.setActive(true);
            // Each null is cast to that editor's item type, the same types setAccessoryOfType
            // casts to.
            aspects.setItem((nl.gallafen.train.model.AspectPart) null);
            turnouts.setTurnout((nl.gallafen.train.model.SwitchRef) null);
            signals.setItem((nl.gallafen.train.model.Signal) null);
            relays.setItem((nl.gallafen.train.model.ElementRef) null);
            lights.setItem((nl.gallafen.train.model.LightPart) null);
            sounds.setItem((nl.gallafen.train.model.BlockSignalRef) null);
            decouplers.setItem((nl.gallafen.train.model.DecouplerPart) null);
            crossings.setItem((nl.gallafen.train.model.CrossingPart) null);
            turntables.setItem((nl.gallafen.train.model.TurntablePart) null);
            transferTables.setItem((nl.gallafen.train.model.TransferTablePart) null);
            shiftTables.setItem((nl.gallafen.train.model.ShiftTablePart) null);
            return true;
         }
         return false;
      }
   }

   /**
    * The accessory is cast to the class each case expects, so a part whose element does not match its
    * class throws a ClassCastException. Unlisted types load nothing but still change the
    * selection.
    */
   public void setAccessoryOfType(final nl.gallafen.train.model.ElementType type, final nl.gallafen.train.model.TrackPart accessory) {
      // When called from setAccessory, the type is the part's own getKind, so the editor always
      // matches the part's kind.
      switch (type) {
      case ASPECT:
         this.aspects.setItem((nl.gallafen.train.model.AspectPart) accessory);
         break;
      case TURNOUT:
         this.turnouts.setTurnout((nl.gallafen.train.model.SwitchRef) accessory);
         break;
      case SIGNAL:
         this.signals.setItem((nl.gallafen.train.model.Signal) accessory);
         break;
      case RELAY:
         this.relays.setItem((nl.gallafen.train.model.ElementRef) accessory);
         break;
      case LIGHT:
         this.lights.setItem((nl.gallafen.train.model.LightPart) accessory);
         break;
      case SOUND:
         this.sounds.setItem((nl.gallafen.train.model.BlockSignalRef) accessory);
         break;
      case CROSSING:
         this.crossings.setItem((nl.gallafen.train.model.CrossingPart) accessory);
         break;
      case DECOUPLER:
         this.decouplers.setItem((nl.gallafen.train.model.DecouplerPart) accessory);
         break;
      case TURNTABLE:
         this.turntables.setItem((nl.gallafen.train.model.TurntablePart) accessory);
         break;
      case TRANSFER_TABLE:
         this.transferTables.setItem((nl.gallafen.train.model.TransferTablePart) accessory);
         break;
      case SHIFT_TABLE:
         this.shiftTables.setItem((nl.gallafen.train.model.ShiftTablePart) accessory);
         break;
      default:
         break;
      }
      // The selector only moves when the type differs from the stored one; loading two turnouts in
      // a row, for example, selects TURNOUT only once.
      if (this.accessoryType != type) {
         this.accessoryType = type;
         typeSelector.selectValue(type);
      }
   }
   
   @Override
   public void addChangeListener(final ChangeListener l) {
      // The same listener is added to every editor, so a change in any of them reaches it, whether
      // that editor is selected or not.
      aspects.addChangeListener(l);
      turnouts.addChangeListener(l);
      signals.addChangeListener(l);
      relays.addChangeListener(l);
      lights.addChangeListener(l);
      sounds.addChangeListener(l);
      crossings.addChangeListener(l);
      decouplers.addChangeListener(l);
      turntables.addChangeListener(l);
      transferTables.addChangeListener(l);
      shiftTables.addChangeListener(l);
   }
   
   @Override
   public void setEditing(final boolean flag) {
      // Unlike setActive, the type selector is left as it is.
      aspects.setEditing(flag);
      turnouts.setEditing(flag);
      signals.setEditing(flag);
      relays.setEditing(flag);
      lights.setEditing(flag);
      sounds.setEditing(flag);
      crossings.setEditing(flag);
      decouplers.setEditing(flag);
      turntables.setEditing(flag);
      transferTables.setEditing(flag);
      shiftTables.setEditing(flag);
   }
   
   /** Returns the primary object for the selected editor. */
   public nl.gallafen.train.model.TrackPart getPrimary() {
      // The editor's primary object is cast to TrackPart; the result is null when no editor is
      // selected.
      final AccessoryEditor editor = selectedEditor();
      return editor != null ? (nl.gallafen.train.model.TrackPart) editor.getPrimary() : null;
   }
   
   /** Returns the secondary object for the selected editor. */
   public nl.gallafen.train.model.TrackPart getSecondary() {
      final AccessoryEditor editor = selectedEditor();
      return editor != null ? (nl.gallafen.train.model.TrackPart) editor.getSecondary() : null;
   }
   
   /** Resolves a new accessory from the selected editor, or stores the editor values in the given one. */
   public nl.gallafen.train.model.TrackPart resolveAccessory(final nl.gallafen.train.model.TrackPart accessory) {
      // Has two paths. With null, the selected editor creates a new part from its fields, and the
      // result stays null when nothing is selected. With an existing part, the stored
      // accessoryType, not the selector, picks the editor, whose save method writes into that
      // part. For an unlisted type the given part is returned unchanged.
      nl.gallafen.train.model.TrackPart result = accessory;
      if (accessory == null) {
         final AccessoryEditor editor = selectedEditor();
         if (editor != null) {
            result = (nl.gallafen.train.model.TrackPart) editor.resolveAccessory((nl.gallafen.train.model.Item2) null);
         }
      } else {
         // A part whose class does not match accessoryType fails its cast with a
         // ClassCastException.
         switch (accessoryType) {
         case ASPECT:
            result = aspects.saveAspect((nl.gallafen.train.model.AspectPart) accessory);
            break;
         case TURNOUT:
            result = turnouts.saveItem((nl.gallafen.train.model.SwitchRef) accessory);
            break;
         case SIGNAL:
            result = signals.saveItem((nl.gallafen.train.model.Signal) accessory);
            break;
         case RELAY:
            result = relays.saveItem((nl.gallafen.train.model.ElementRef) accessory);
            break;
         case LIGHT:
            result = lights.saveItem((nl.gallafen.train.model.LightPart) accessory);
            break;
         case SOUND:
            result = sounds.saveItem((nl.gallafen.train.model.BlockSignalRef) accessory);
            break;
         case CROSSING:
            // Crossings are saved through resolveCrossing, which writes into the given crossing
            // because the part is never null on this branch.
            result = crossings.resolveCrossing((nl.gallafen.train.model.CrossingPart) accessory);
            break;
         case DECOUPLER:
            result = decouplers.saveItem((nl.gallafen.train.model.DecouplerPart) accessory);
            break;
         case TURNTABLE:
            result = turntables.saveItem((nl.gallafen.train.model.TurntablePart) accessory);
            break;
         case TRANSFER_TABLE:
            result = transferTables.saveItem((nl.gallafen.train.model.TransferTablePart) accessory);
            break;
         case SHIFT_TABLE:
            result = shiftTables.saveItem((nl.gallafen.train.model.ShiftTablePart) accessory);
            break;
         default:
            break;
         }
      }
      return result;
   }
   
   //-----------------------------------------------
   // COMPONENT IMPLEMENTATION
   //-----------------------------------------------
   
   @Override
   public JComponent getComponent() {
      // Returns the selector's component rather than a panel of its own, and showTypeDialog uses
      // it as the dialog's parent.
      return typeSelector.getComponent();
   }
   
   //-----------------------------------------------
   // INTERFACE NamedItem
   //-----------------------------------------------
   
   @Override
   public void attach() {
      // Every editor is attached, whether or not the selector lists it.
      aspects.attach();
      turnouts.attach();
      signals.attach();
      relays.attach();
      lights.attach();
      sounds.attach();
      crossings.attach();
      decouplers.attach();
      turntables.attach();
      transferTables.attach();
      shiftTables.attach();
   }
   
   @Override
   public void detach() {
      // Detaches every editor and leaves the selector untouched.
      aspects.detach();
      turnouts.detach();
      signals.detach();
      relays.detach();
      lights.detach();
      sounds.detach();
      crossings.detach();
      decouplers.detach();
      turntables.detach();
      transferTables.detach();
      shiftTables.detach();
   }
   
   @Override
   public void dispose() {
      // Disposes every editor; the selector itself is not disposed here.
      aspects.dispose();
      turnouts.dispose();
      signals.dispose();
      relays.dispose();
      lights.dispose();
      sounds.dispose();
      crossings.dispose();
      decouplers.dispose();
      turntables.dispose();
      transferTables.dispose();
      shiftTables.dispose();
   }
   
   @Override
   public void loadState(final nl.gallafen.common.config.ConfigElement node) {
      // A null node is ignored. The child names here must stay identical to those in saveState, or
      // the stored state of an editor will not be found again.
      if (node != null) {
         aspects.loadState(node.getChild("aspect", false));
         turnouts.loadState(node.getChild("turnout", false));
         signals.loadState(node.getChild("signal", false));
         relays.loadState(node.getChild("relay", false));
         lights.loadState(node.getChild("light", false));
         sounds.loadState(node.getChild("sound", false));
         crossings.loadState(node.getChild("crossing", false));
         decouplers.loadState(node.getChild("decoupler", false));
         turntables.loadState(node.getChild("turntable", false));
         transferTables.loadState(node.getChild("transfertable", false));
         shiftTables.loadState(node.getChild("shifttable", false));
      }
   }
   
   @Override
   public void saveState(final nl.gallafen.common.config.ConfigElement node) {
      // Writes each editor's state under its own named child of the node, the counterpart of
      // loadState.
      if (node != null) {
         aspects.saveState(node.getChild("aspect", true));
         turnouts.saveState(node.getChild("turnout", true));
         signals.saveState(node.getChild("signal", true));
         relays.saveState(node.getChild("relay", true));
         lights.saveState(node.getChild("light", true));
         sounds.saveState(node.getChild("sound", true));
         crossings.saveState(node.getChild("crossing", true));
         decouplers.saveState(node.getChild("decoupler", true));
         turntables.saveState(node.getChild("turntable", true));
         transferTables.saveState(node.getChild("transfertable", true));
         shiftTables.saveState(node.getChild("shifttable", true));
      }
   }
   
   @Override
   public Object resolveObject(final Object accessory) {
      // The argument is cast to TrackPart, so any other object throws.
      return this.resolveAccessory((nl.gallafen.train.model.TrackPart) accessory);
   }
   @Override
   public Object getPrimaryObject() {
      return getPrimary();
   }
   @Override
   public Object getSecondaryObject() {
      return getSecondary();
   }
   @Override
   public boolean setObject(final Object accessory) {
      // Goes through setAccessory, so a null argument opens the type dialog.
      return this.setAccessory((nl.gallafen.train.model.TrackPart) accessory);
   }
   
   // The panel is its own form: the editor calls go to the editor of the selected type.
   @Override
   public void setItem(final Object item) {
      // The boolean result of setObject is dropped, so a cancelled type dialog is not reported to
      // the caller.
      setObject(item);
   }
   @Override
   public Object getItem() {
      // Returns the selected editor's primary part, not the object last passed to setItem.
      return getPrimaryObject();
   }
   @Override
   public Object getEditedItem() {
      // Same as getItem: the selected editor's primary part.
      return getPrimaryObject();
   }
   @Override
   public Object editItem(final Object item) {
      // With null, creates a new part through the selected editor; otherwise saves the editor
      // values into the given part.
      return resolveObject(item);
   }
   @Override
   public void clear() {
      // Goes to the empty reset, so nothing is cleared here.
      reset();
   }
   @Override
   public void loadElement(final nl.gallafen.common.config.ConfigElement element) {
      // Same as loadState, including ignoring a null element.
      loadState(element);
   }
   @Override
   public void saveElement(final nl.gallafen.common.config.ConfigElement element) {
      // Same as saveState, including ignoring a null element.
      saveState(element);
   }
   
}
