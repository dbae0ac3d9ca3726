/*
 * Shows a vehicle's name. When the vehicle's train has a consist with more than one locomotive,
 * the label also carries a ConsistIcon marking the first, last or a middle locomotive and whether
 * it is the lead. In that case the tooltip is the TrainSpeeds description; otherwise it is the
 * name. updateIcon keeps the icon as tall as the label.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying a vehicle's name.
 */
public final class NameColumn extends LabelCell {

    /**
     * One icon is shared by all rows. render sets its position and lead flag each time before
     * attaching it.
     */
    private final ConsistIcon consistIcon = new ConsistIcon();

    public NameColumn(boolean simple) {
        super(Messages.get("item.name"), simple);
    }

    /**
     * A click on the cell selects the row.
     */
    @Override
    public boolean isSelectionColumn() {
        return true;
    }

    @Override
    protected void updateIcon() {
        consistIcon.setHeight(label.getHeight());
    }

    protected void render(DecoderLocomotive vehicle) {
        final String name = vehicle.getName();
        final Train2 train = vehicle.getTrain3();
        label.setText(name);
        if (train != null) {
            final Consist consist = train.getTimetable();
            // A consist with a single locomotive is shown like a vehicle with no train: no icon,
            // and the name as the tooltip.
            if (consist.locomotiveCount() > 1) {
                // Casts to WagonDetails for the lookup, so every DecoderLocomotive in a train must also
                // be a WagonDetails.
                final int index = consist.indexOf((WagonDetails) vehicle);
                final CellPosition position;
                // The index is compared with the consist's bounds. With a first locomotive index
                // of 0 and a last of 3, index 0 gives FIRST, 3 gives LAST, and 1 or 2 give MIDDLE.
                if (index == consist.getFirstLocomotiveIndex()) {
                    position = CellPosition.FIRST;
                } else if (index == consist.getLastLocomotiveIndex()) {
                    position = CellPosition.LAST;
                } else {
                    position = CellPosition.MIDDLE;
                }
                consistIcon.setPosition(position);
                // Compares references, so only the same object counts as the lead.
                consistIcon.setLead(consist.getLeadLocomotive() == vehicle);
                label.setIcon(consistIcon);
                label.setToolTipText(TrainSpeeds.buildDescription(vehicle, name));
                return;
            }
        }
        // Removes a consist icon left on the label by an earlier render.
        label.setIcon(null);
        label.setToolTipText(name);
    }

    @Override
    public boolean isWide() {
        return true;
    }

    @Override
    public int getWidth() {
        return 70;
    }

    @Override
    protected void updateFromItem(VehicleModel item) {
        render((DecoderLocomotive) item);
    }

}
