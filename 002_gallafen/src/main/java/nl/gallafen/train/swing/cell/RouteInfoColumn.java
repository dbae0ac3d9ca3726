/*
 * Shows a train's status message as text, with an icon chosen by the message level: a timer for a
 * train waiting at a point of its block, a warning sign for warnings, and no icon otherwise.
 * Locomotive rows and other items show an empty cell without an icon. The text sits after the
 * icon.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.swing.icon.TimerIcon;

public final class RouteInfoColumn extends BaseColumn {
    /**
     * The timer is drawn on the column's label, and its time source is set for each waiting train.
     */
    private final TimerIcon routeIcon = new TimerIcon(label);
    private final ResourceIcon warningIcon = ResourceIcon.create("warning", IconSize.NORMAL);

    public RouteInfoColumn(boolean visible) {
        super("route.info", visible);
        label.setHorizontalTextPosition(SwingConstants.TRAILING);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Train2) {
            Train2 train = (Train2)item;
            StatusMessage info = train.getStatusMessage();
            // The icon and the text are set separately, so a waiting train shows both the timer
            // and its message.
            switch (info.getLevel()) {
                case WAIT: {
                    Block2 block = train.getBlockReservation().getBlock();
                    // The wait point is what the block's position finds for the train. With no
                    // block, or no point found, no icon is shown.
                    TrainEndpoint waitPoint = block != null ? (TrainEndpoint)block.getPosition().findIndex(train) : null;
                    // The source is set even when it is null, so the previous train's point is
                    // replaced.
                    routeIcon.setTimeSource(waitPoint);
                    label.setIcon(waitPoint != null ? routeIcon : null);
                    break;
                }
                case WARNING: {
                    label.setIcon(warningIcon);
                    break;
                }
                default: {
                    label.setIcon(null);
                    break;
                }
            }
            // An empty message shows a dash with no tooltip.
            if (info.isEmpty()) {
                showDash();
            }
            else {
                setText(info.getText());
            }
            setGrayed(train.isEnabled());
        }
        else if (item instanceof Locomotive) {
            Locomotive object = (Locomotive)item;
            clearText();
            label.setIcon(null);
            setGrayed(object.isEnabled());
        }
        else {
            clearText();
            label.setIcon(null);
            // setGrayed(true) removes any gray, so unknown items use the normal colour.
            setGrayed(true);
        }
    }

    @Override
    public int getPreferredWidth() {
        return 200;
    }
}
