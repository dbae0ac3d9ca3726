package nl.gallafen.train.swing.editor5;

import java.util.function.Supplier;

import javax.swing.JComponent;

import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.swing.MainFrame;

/**
 * Builds the popup mouse listener of a car panel: its menu acts on the car the supplier gives
 * when the menu opens.
 */
final class MouseHandlerFactory {
    private final MainFrame context;
    private final JComponent parent;
    private final Supplier value;
    private PopupMouseListener listener;

    MouseHandlerFactory(MainFrame context, JComponent parent, Supplier value) {
        this.context = context;
        this.parent = parent;
        this.value = value;
    }

    /**
     * Makes the menu and the listener that shows it.
     */
    void build() {
        final CarMenu menu = new CarMenu(context, parent, value);
        menu.setupItems();
        listener = menu.createPopupMenu();
    }

    /**
     * The listener made by build, or null before it.
     */
    PopupMouseListener getListener() {
        return listener;
    }

    /**
     * Popup menu of a car: opens the car's properties.
     */
    private static final class CarMenu extends MenuEntry {

        CarMenu(MainFrame context, JComponent parent, Supplier value) {
            super(context, parent, value);
        }

        void setupItems() {
            initMenuItem(null, null, new RunnableAction("car.properties", this::showProperties));
        }

        private void showProperties() {
            final Accessory2 car = (Accessory2) getSupplied();
            if (car != null) {
                editCar(car);
            }
        }

        @Override
        protected void onShow() {
            setEnabled(getSupplied() != null);
        }
    }
}
