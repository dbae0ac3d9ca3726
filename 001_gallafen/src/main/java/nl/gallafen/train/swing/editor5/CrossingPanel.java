/*
 * Editor for crossings, built on AccessoryEditorBase. It adds a feedback type combo, a feedback
 * length spinner, a reservation limit field and a feedback state tab. A feedback type change goes
 * through FeedbackListener to refreshFeedback, which enables the limit field only for types that
 * have a limit. resolveCrossing creates a crossing in the model or updates the given one, then
 * writes length, limit and states; loadCrossing reads them back in the reverse direction. attach
 * fills the feedback list from the world and registers a filter, and dispose removes the filter
 * and empties the list.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.editor3.CrossingTypeModel;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.listener.filter.TrainListener;

public final class CrossingPanel extends AccessoryEditorBase {
   
   // Selector to set feedback options.
   private final CrossingTypeModel feedbackModel = new CrossingTypeModel();
   private final nl.gallafen.swing.input.SpinnerField lengthField;
   private final nl.gallafen.swing.input.IntField limitField;
   private final FeedbackPanel3 stateView;
   private final nl.gallafen.train.swing.listener.model.FeedbackCollector listModel;
   private final TrainListener listFilter;
   
   public CrossingPanel(final nl.gallafen.train.swing.MainFrame context, final WorldListenerE worldListener) {
      super(context, worldListener, nl.gallafen.train.model.CrossingType.NONE);
      this.limitField = nl.gallafen.swing.input.IntField.create("crossing.reservation.limit", 0, 10, 1, 1);
      this.lengthField = nl.gallafen.swing.input.SpinnerField.createNamed("feedback.length", 0.0F, 1000.0F, 0.5F, 0.0F, context.getRenderer());
      this.listModel = new nl.gallafen.train.swing.listener.model.FeedbackCollector();
      this.listFilter = new TrainListener(listModel);
      this.stateView = new FeedbackPanel3(context, getRowSource());

      // Runs only after every field is set, since buildTabs uses stateView, listModel, limitField
      // and feedbackModel.
      buildTabs();
   }
   
   public nl.gallafen.train.model.ElementType getType() {
      return nl.gallafen.train.model.ElementType.CROSSING;
   }

   @Override
   protected void buildTabs() {
      // The base tabs are built first: the two tabs below are inserted at indexes 1 and 2, which
      // JTabbedPane accepts only when at least one tab already exists.
      super.buildTabs();
      this.stateView.setColors(listModel);
      // Each change of feedback type refreshes the limit field and the feedback option, then
      // notifies the panel's listeners.
      this.feedbackModel.addChangeListener(new FeedbackListener(this));
      
      final ChangeListener listener = this.getChangeListener();
      this.limitField.addListener(getSelectionModel());
      this.stateView.addChangeListener(listener);
      
      final nl.gallafen.swing.layout.LayoutBuilder fieldsBuilder;
      fieldsBuilder = nl.gallafen.swing.layout.LayoutBuilder.create(null);
      fieldsBuilder.addSpacer();
      addLayout(fieldsBuilder);
      fieldsBuilder.finish();
      fieldsBuilder.add(limitField.getLabelComponent());
      fieldsBuilder.add(limitField.getInputComponent());
      
      // The feedback state tab goes right after the first base tab, and the options tab follows
      // it.
      this.tabs.insertTab(nl.gallafen.util.Messages.getString("accessory.state.feedback"), null, stateView.getComponent(), null, 1);
      this.tabs.insertTab(nl.gallafen.util.Messages.getString("accessory.options"), null, fieldsBuilder.getComponent(), null, 2);
   }

   /**
    * The crossing controls are added, and the builder is finished, before the base class adds its
    * own controls to the same builder.
    */
   @Override
   protected void layoutOptions(final nl.gallafen.swing.layout.LayoutBuilder layout) {
      // Add feedback selector and related info.
      layout.add(feedbackModel.getLabel());
      layout.add(feedbackModel.getCombo());
      addFeedbackLayout(layout);
      layout.add(lengthField.getLabelComponent());
      layout.add(lengthField.getInputComponent());
      // Add final spacer.
      layout.finish();
      
      // Add the base class controls.
      super.layoutOptions(layout);
   }
   
   /**
    * Reads the type from the combo, so it follows the user's choice; FeedbackListener calls it on
    * every change.
    */
   void refreshFeedback() {
      final nl.gallafen.train.model.CrossingType type = (nl.gallafen.train.model.CrossingType) feedbackModel.getSelected();
      applyFeedbackType(type);
   }
   
   private void applyFeedbackType(final nl.gallafen.train.model.CrossingType feedback) {
      // The enable change and setFeedbackOption run between beginSuppress and endSuppress, a pair
      // that must stay balanced.
      beginSuppress();
      // A limitless type disables the limit field, and getReservationLimit then reports 0.
      limitField.setEnabled(!feedback.isLimitless());
      setFeedbackOption(feedback);
      endSuppress();
   }
   
   // //////////////////////////////////////////////////
   // Load/Save Methods
   // //////////////////////////////////////////////////
   
   @Override
   protected void applyAccessoryType(final nl.gallafen.train.model.AccessoryType accessory) {
      // The state view is refreshed only after the base class has applied the new type.
      super.applyAccessoryType(accessory);
      this.stateView.refresh();
   }

   @Override
   protected void updateStateCount(final int count) {
      // Keeps the state view at the same state count as the base class.
      super.updateStateCount(count);
      
      // Update state panel.
      stateView.setCount(count);
   }

   @Override
   public void reload() {
      // First load base data.
      super.reload();
      // Then reset local settings.
      this.feedbackModel.clearSelection();
      this.lengthField.reset();
      this.limitField.reset();
      this.stateView.reset();
      // Update data view and limit field status.
      applyFeedbackType((nl.gallafen.train.model.CrossingType) feedbackModel.getSelected());
   }
   
   @Override
   public void setActive(final boolean flag) {
      super.setActive(flag);
      feedbackModel.setEnabled(flag);
      lengthField.setEnabled(flag);
      limitField.setEnabled(flag);
      stateView.setEnabled(flag);
   }
   
   public nl.gallafen.train.model.CrossingType getFeedbackType() {
      return (nl.gallafen.train.model.CrossingType) feedbackModel.getSelected();
   }
   
   public void setFeedbackType(final nl.gallafen.train.model.CrossingType feedback) {
      // Sets the combo and also applies the type directly, so the limit field matches at once.
      this.feedbackModel.setSelected(feedback);
      applyFeedbackType(feedback);
   }
   
   public int getReservationLimit() {
      // A limitless feedback type counts as 0 whatever the field value.
      final nl.gallafen.train.model.CrossingType type = getFeedbackType();
      // A null type falls through to the field value; with a limiting type and the field at 5, for
      // example, this returns 5.
      return (type != null && type.isLimitless()) ? 0 : limitField.getValue();
   }
   
   public nl.gallafen.train.model.FeedbackLength getFeedbackLength() {
      // The spinner value is converted through FeedbackLength.fromValue; loadCrossing does the
      // reverse from the length model's value.
      return nl.gallafen.train.model.FeedbackLength.fromValue(lengthField.getValue());
   }
   
   public nl.gallafen.train.model.CrossingPart resolveCrossing(final nl.gallafen.train.model.CrossingPart item) {
      final String name = this.getLabel();
      final String label = this.getSecondaryName();
      final nl.gallafen.train.model.CrossingType type = getFeedbackType();
      final nl.gallafen.train.model.CrossingMode mode = (nl.gallafen.train.model.CrossingMode) getSelectedMode();
      
      // Create a new accessory or update the given one.
      nl.gallafen.train.model.CrossingPart result = item;
      if (item == null) {
         // A new crossing is created in the model's crossing collection from name, secondary name,
         // mode and type in a single call.
         result = getModel().getCrossings().create(name, label, mode, type);
      } else {
         // Update the accessory's base properties.
         result.setName(name);
         result.setSecondaryName(label);
         // Update model properties.
         result.setFeedbackType(type);
         // Switch the mode.
         if (result.getMode() != mode) {
            // The mode is always stored, but applyMode runs only when isValidMode accepts it.
            result.setMode(mode);
            if (result.isValidMode(mode) ) {
               result.applyMode(mode);
            }
         }
      }
      // saveEntry runs on both paths, before the crossing-only settings are written.
      saveEntry(result);
      // Set properties for the crossing;
      result.setFeedbackLength(getFeedbackLength());
      // Gives 0 for a limitless type, whatever the field holds.
      result.setReservationLimit(getReservationLimit());
      result.setStates(stateView.getStates());
      
      return result;
   }
   
   protected void loadCrossing(final nl.gallafen.train.model.CrossingPart crossing) {
      // Restore settings for the feedback type.
      this.setFeedbackType(crossing.getFeedbackType());
      // The length is restored from the length model's raw value, the counterpart of
      // FeedbackLength.fromValue in getFeedbackLength.
      this.lengthField.setValue(crossing.getLengthModel().getValue());
      this.limitField.setValue(crossing.getReservationLimit());
      // Let the base class restore its settings.
      super.loadEntry(crossing);
      // Restore the states last.
      this.stateView.setStates(crossing.getFeedbackStates());
   }
   
   // //////////////////////////////////////////////////
   // Lifecycle methods.
   // //////////////////////////////////////////////////
   
   @Override
   public void attach() {
      // The base attach runs first; then the list receives the world's current items, and the
      // filter, which feeds listModel, is registered for later changes.
      super.attach();
      
      final nl.gallafen.train.model.Host context = this.getModel();
      final nl.gallafen.train.model.WorldModel world = context.getWorld();

      // Fill the item list and listen for changes.
      this.listModel.addAll((Collection) world.getItems());
      world.addListener(listFilter);
   }
   
   @Override
   public void dispose() {
      // Removes the filter that attach registered before the list is cleared.
      getModel().getWorld().removeListener(listFilter);
      
      // Clear the item list while events are suppressed.
      beginSuppress();
      this.listModel.clear();
      endSuppress();
      
      super.dispose();
   }
   
   @Override
   public void loadState(final nl.gallafen.common.config.ConfigElement node) {
      // The state view reads from the same node as the base class, not from a child of it.
      super.loadState(node);
      this.stateView.loadState(node);
   }
   
   @Override
   public void saveState(final nl.gallafen.common.config.ConfigElement node) {
      // The state view writes to the same node as the base class.
      super.saveState(node);
      this.stateView.saveState(node);
   }

   //////////////////////////////////////////////////////
   // Implementation of generic interfaces
   //////////////////////////////////////////////////////
   
   @Override
   public nl.gallafen.train.model.RouteCategory getFeedbackOption() { return getFeedbackType(); }


   /**
    * loadEntry, loadAccessoryChoice and loadAccessory all route to loadCrossing; because it calls
    * super.loadEntry, this override is not entered again.
    */
   @Override
   protected void loadEntry(nl.gallafen.train.model.ElementState crossing) {
      loadCrossing((nl.gallafen.train.model.CrossingPart) crossing);
   }
   
   @Override
   protected void loadAccessoryChoice(final nl.gallafen.train.model.TrackPart crossing) {
      loadCrossing((nl.gallafen.train.model.CrossingPart) crossing);
   }

   /**
    * Always CROSSING, taken from getType.
    */
   @Override
   public Object getAccessoryType() { return this.getType(); }
   
   @Override
   public nl.gallafen.train.model.Item2 resolveAccessory(nl.gallafen.train.model.Item2 crossing) {
      // A null argument passes the cast and makes resolveCrossing create a new crossing.
      return this.resolveCrossing((nl.gallafen.train.model.CrossingPart) crossing);
   }

   @Override
   protected void loadAccessory(nl.gallafen.train.model.Item2 crossing) {
      loadCrossing((nl.gallafen.train.model.CrossingPart) crossing);
   }

   @Override
   public Object resolveObject(final Object crossing) {
      // Same routing as resolveAccessory, including creation of a new crossing for null.
      return this.resolveCrossing((nl.gallafen.train.model.CrossingPart)crossing);
   }

}
