/*
 * Column that shows a locomotive's fuel level as a percent icon, with the value in the tooltip, at
 * a preferred width of 50 pixels. Cells for other items are cleared. When a row is expanded,
 * onItem asks FuelState to refresh the fuel of its locomotive, or of a decoder's lead locomotive.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.FuelState;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.icons.PercentIcon;

public final class FuelColumn extends BaseColumn {
    private final PercentIcon fuelIcon;

    public FuelColumn(final boolean visible) {
        super("vehicle.fuel", "vehicle.fuel.short", visible);
        fuelIcon = new PercentIcon(label);
        label.setHorizontalTextPosition(SwingConstants.TRAILING);
        label.setHorizontalAlignment(SwingConstants.TRAILING);
    }

    @Override
    protected void updateItem(final Item item) {
        if (item instanceof Locomotive2) {
            final FuelState fuel = ((Locomotive2) item).getFuel();
            if (fuel.isUnknown()) {
                label.setIcon(null);
                setDash();
            } else {
                final int percent = fuel.getPercent();
                // A negative percent is shown as a question mark; e.g. 75 gives the tip "75 %".
                // The label text stays empty because the icon is told to draw the value.
                final String text = percent < 0 ? "?" : (percent + " %");
                fuelIcon.setPercent(percent);
                fuelIcon.setShowText(true);
                label.setIcon(fuelIcon);
                setTextAndTip("", text);
            }
        } else {
            clear();
        }
        // Runs after either branch, so even cleared cells are faded by isActive.
        setFaded(isActive(item));
    }

    @Override
    protected void clear() {
        // The icon must also be removed, because the base clear only resets the text and colour.
        super.clear();
        label.setIcon(null);
    }

    @Override
    public int getPreferredWidth() {
        return 50;
    }

    @Override
    public void onItem(final Item2 item, final boolean expanded) {
        // Collapsed rows trigger no refresh.
        if (expanded) {
            if (item instanceof Locomotive2) {
                FuelState.refresh((Locomotive2) item);
            } else if (item instanceof Decoder) {
                final Locomotive loc = ((Decoder) item).getConsist().getLeadLocomotive();
                if (loc != null) {
                    FuelState.refresh(loc);
                }
            }
        }
    }
}
