/*
 * Forwards model events to the host's detail views, but only for the object currently selected.
 * The four selection callbacks and the two reload callbacks call the host unconditionally. Every
 * other callback first compares the event's object with the selected decoder, block, locomotive or
 * accessory by identity and drops the event if they differ. The base class is given an
 * IntervalGate built on a Throttle.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.control.DecoderEvent;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockRoutes;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.model.RouteEntry;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.swing.listeners.SelectionListenerBase;
import nl.gallafen.train.listener2.IntervalGate;
import nl.gallafen.train.timing.Throttle;

final class SelectionWatcher extends SelectionListenerBase {

    final TrainController host;

    public SelectionWatcher(TrainController host) {
        super(new IntervalGate(new Throttle(1000L, 0.0)));
        this.host = host;
    }

	protected void decoderSelected(Decoder d) {
		host.showDecoder(d);
	}
	
	protected void decoderPropertyChanged(Decoder d, TrainProperty p) {
        if (getSelectedDecoder() == d) {
			host.updateDecoderProperty(d, p);
        }
	}

	protected void decoderRefreshed(Decoder decoder) {
        if (getSelectedDecoder() == decoder) {
			host.refreshDecoder(decoder);
        }
	}

	protected void decoderStateChanged(Decoder decoder) {
        if (getSelectedDecoder() == decoder) {
			host.updateDecoderStatus(decoder);
        }
	}

	/**
	 * State changes and status changes both end in updateDecoderStatus.
	 */
	protected void decoderStatusChanged(Decoder decoder) {
        if (getSelectedDecoder() == decoder) {
			host.updateDecoderStatus(decoder);
        }
	}

	protected void decoderEventOccurred(Decoder d, DecoderEvent e) {
        if (getSelectedDecoder() == d) {
			host.handleDecoderEvent(d, e);
        }
	}
	
	protected void blockSelected(Block2 b) {
        host.showBlock(b);
    }

	/**
	 * A freed block is redrawn in full with showBlock. An occupied one only updates the route for
	 * the selected decoder, which may be null. Other states are ignored.
	 */
	protected void blockStateChanged(Block2 block, BlockState state) {
		if (getSelectedBlock() == block) {
			if (state.isFree()) {
				host.showBlock(block);
			}
			else if (state.isOccupied()){
				host.updateBlockRoute(block, getSelectedDecoder());
			}
		}
	}

	/**
	 * The new routes arrive while block.getRoutes() still holds the old ones, so the two can be
	 * compared here.
	 */
	protected void blockRoutesChanged(Block2 block, BlockRoutes newRoutes) {
		if (getSelectedBlock() == block) {
			final Decoder decoder = getSelectedDecoder();
			if (decoder != null) {
				final BlockRoutes oldRoutes = block.getRoutes();
                // The selected decoder's entries in the old and new routes are compared. If both
                // are present and their directions differ, updateBlockRoute runs. Otherwise, if
                // either route set is empty, as when the first route arrives in an empty block,
                // the routes are refreshed. Any other change is ignored.
                RouteEntry oldEntry = oldRoutes.forDecoder(decoder);
                RouteEntry newEntry = newRoutes.forDecoder(decoder);
				if ((oldEntry != null) && (newEntry != null) && (oldEntry.getDirection() != newEntry.getDirection())) {
					host.updateBlockRoute(block, decoder);	
				}
				else if (oldRoutes.isEmpty() || newRoutes.isEmpty()) {
					host.refreshBlockRoutes(block, decoder);	
				}
			}
		}
	}

	protected void blockSideChanged(Block2 block, Direction side) {
		if (getSelectedBlock() == block) {
			final Decoder decoder = getSelectedDecoder();
			if (decoder != null) {
				// Refreshes only when the entry on the changed side belongs to the selected
				// decoder; a side with no entry is ignored.
				final RouteEntry entry = block.getRoutes().forSide(side);
				if ((entry != null) && (entry.getDecoder() == decoder)) {
					host.refreshBlockRoutes(block, decoder);	
				}
			}
		}
	}

	public void blockUpdated(Block2 b) {
        if (getSelectedBlock() == b) {
            // Block info is fetched from the host and handed back to it for display.
            host.showBlockInfo(host.getBlockInfo(b));
        }
    }

	protected void locomotiveSelected(Locomotive l) {
        host.showLocomotive(l);
    }

	protected void locomotivePropertyChanged(Locomotive l, PropertyName p) {
        if (getSelectedLocomotive() == l) {
			host.updateLocomotiveProperty(l, p);
        }
	}

	protected void locomotiveStateChanged(Locomotive l) {
        if (getSelectedLocomotive() == l) {
			host.showState(l.getState());
        }
	}

	protected void locomotiveUpdated(Locomotive l) {
        if (getSelectedLocomotive() == l) {
			host.updateLocomotive(l);
        }
	}
	
	protected void locomotiveSpeedChanged(Locomotive l) {
		if (getSelectedLocomotive() == l) {
			int speed = l.getSpeed3();
			host.showSpeed(speed, l.getDirection());
			// At zero or negative speed the state is shown too, next to the speed.
			if (speed <= 0) {
				host.showState(l.getState());
			}
		}
	}
	
	protected void locomotiveFunctionsChanged(Locomotive l) {
		if (getSelectedLocomotive() == l) {
			host.showFunctions(l.getFunctionGroup());
        }
	}

    protected void locomotiveStepChanged(Locomotive l, int delta) {
        if (getSelectedLocomotive() == l) {
			host.showStep(delta);
        }
    }

	protected void locomotiveReloaded(Locomotive l) {
        // Reloads go to the host whether or not the locomotive is selected, and accessoryReloaded
        // does the same.
        host.reloadLocomotive(l);
    }
	
	protected void accessorySelected(Accessories a) {
        host.showAccessory(a);
    }
	
	protected void accessoryAttributeChanged(Accessories a, ConfigField attribute) {
		if (getSelectedAccessory() == a) {
			host.updateAccessoryAttribute(a, attribute);
		}
	}
	
	protected void accessoryStateChanged(Accessories a) {
		if (getSelectedAccessory() == a) {
			// Accessory state goes to the same showState used for locomotives.
			host.showState(a.getRouteState());
		}
	}
	
	protected void accessoryStatusChanged(Accessories a) {
		if (getSelectedAccessory() == a) {
			host.showStatus(a.getStopInfo());
		}
	}
	
	protected void accessoryValueChanged(Accessories a, int status) {
		if (getSelectedAccessory() == a) {
			host.showValue(status);
		}
	}

	protected void accessoryReloaded(Accessories a) {
        host.reloadAccessory(a);
    }

}
