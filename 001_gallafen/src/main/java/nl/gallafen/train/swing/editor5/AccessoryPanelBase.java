package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

/**
 * Form panel base that gives editors access to the main frame, its train state and error display.
 */
public abstract class AccessoryPanelBase extends nl.gallafen.swing.selector.FormPanel implements nl.gallafen.common.config.Configurable {
   
   /** Reference to the main frame. */
   protected final nl.gallafen.train.swing.MainFrame context;
   
   protected AccessoryPanelBase(final nl.gallafen.train.swing.MainFrame context) {
      this(context, new BorderLayout());
   }
   
   protected AccessoryPanelBase(final nl.gallafen.train.swing.MainFrame context, final LayoutManager manager) {
      super(manager);
      this.context = context;      
   }
   
   /** Returns the data model. */
   public nl.gallafen.train.model.Host getModel() {
      // Reads the train state from the frame on every call instead of keeping a copy.
      return context.getTrainState();
   }
   
   public nl.gallafen.train.swing.MainFrame getContext() {
      return this.context;
   }

   /** Displays an error message. */
   public void setStatus(final String message) {
      context.showError(message);
   }

   /** Restores the kept state of the panel; the base panel keeps none, subclasses with state override this. */
   @Override
   public void loadState(final nl.gallafen.common.config.ConfigElement node) {
   }

   /** Writes the kept state of the panel; the base panel keeps none, subclasses with state override this. */
   @Override
   public void saveState(final nl.gallafen.common.config.ConfigElement node) {
   }
}
