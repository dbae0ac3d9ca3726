/*
 * Turns dropped model items into host selections and starts no drags of its own. allowsDrop admits
 * only decoders and carriages, while performDrop also handles locomotives and accessories. After
 * any handled drop the host is refocused.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.swing.dnd.DragDropHandler;
import nl.gallafen.train.swing.dnd.TransferUtil;

final class PlacementDropTarget extends DragDropHandler<Item2> {

    final TrainController host;

    public PlacementDropTarget(TrainController host, int dropModes) {
        super(dropModes);
        this.host = host;
    }

	protected Item2 readItem(Transferable tr) {
		return TransferUtil.getItem(tr);
	}

	public void dragGestureRecognized(DragGestureEvent e) {}

	protected boolean allowsDrop(Item2 dataObject, Point location, int modes) {
		return (dataObject instanceof Decoder)
			    || (dataObject instanceof Carriage);
	}

	/**
	 * Decoder is tested first. A locomotive is selected, then its decoder too if it is a carriage.
	 * An accessory selects itself and then its decoder. Any other type returns false without
	 * refocusing.
	 */
	protected boolean performDrop(Item2 dataObject, Point location, int modes) {
		if (dataObject instanceof Decoder) {
			final Decoder decoder = (Decoder) dataObject;
			host.select(decoder);
		}
		else if (dataObject instanceof Locomotive) {
			final Locomotive loc = (Locomotive) dataObject;
            host.select(loc);
			if (loc instanceof Carriage) {
				host.select(((Carriage) loc).getDecoder());
			}
		}
		else if (dataObject instanceof Accessories) {
			final Accessories acc = (Accessories) dataObject;
            host.select(acc);
			host.select(acc.getDecoder());
        }
		else {
			return false;
		}
		host.refocus();
        return true;
	}

}
