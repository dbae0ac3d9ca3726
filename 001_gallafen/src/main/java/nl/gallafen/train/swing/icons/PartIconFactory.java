/*
 * Maps a track part and its element kind to an icon. One icon of each kind is built once and
 * reused. Each call configures the matching shared instance from the part and the style, then
 * returns that same object. An icon returned earlier therefore changes when a later call
 * configures it for another part. The part's class is checked before it is read. When the class
 * does not match the kind, the icon is returned with whatever settings it last had.
 */
package nl.gallafen.train.swing.icons;

import javax.swing.Icon;

import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.train.model.TurntablePart;

public final class PartIconFactory
{
	/**
	 * Each field is the single shared instance handed out for its kind. Callers must not hold one
	 * and expect it to keep showing an earlier part.
	 */
	private final AspectIcon aspectIcon;

	private final TurnoutIcon turnoutIcon;

	private final SignalPartIcon signalIcon;

	private final ConnectorIcon relayIcon;

	private final PartSignalIcon lightIcon;

	private final SoundIcon soundIcon;

	private final DecouplerIcon decouplerIcon;

	private final CrossingIcon crossingIcon;

	private final TurntableIcon turntableIcon;

	private final TransferTableIcon transferTableIcon;

	private final ShiftTableIcon shiftTableIcon;

	public PartIconFactory()
	{
		super();
		aspectIcon = new AspectIcon();
		turnoutIcon = new TurnoutIcon();
		signalIcon = new SignalPartIcon();
		relayIcon = new ConnectorIcon();
		lightIcon = new PartSignalIcon();
		soundIcon = new SoundIcon();
		decouplerIcon = new DecouplerIcon();
		crossingIcon = new CrossingIcon();
		turntableIcon = new TurntableIcon();
		transferTableIcon = new TransferTableIcon();
		shiftTableIcon = new ShiftTableIcon();
	}

	/**
	 * Switching on a null kind throws NullPointerException. A kind that matches none of the cases
	 * returns null.
	 */
	public Icon iconFor(TrackPart part, ElementType kind,
			PartVariant style)
	{
		Icon icon = null;

		switch (kind)
		{
		case ASPECT :
		{
			// An aspect part only applies the style. Nothing else is read from the part.
			if (part instanceof AspectPart)
			{
				aspectIcon.applyStyle(style);
			}

			icon = aspectIcon;
			break;
		}
		case TURNOUT :
		{
			if (part instanceof SwitchRef)
			{
				SwitchRef switchRef = (SwitchRef) part;

				turnoutIcon.setTurnoutType(switchRef.getTurnoutType());
				turnoutIcon.applyStyle(style);
			}

			icon = turnoutIcon;
			break;
		}
		case SIGNAL :
		{
			if (part instanceof Signal)
			{
				Signal slot = (Signal) part;

				signalIcon.setSignalType(slot.getSignalType());
				signalIcon.applyStyle(style);
				signalIcon.setSignalMode(slot.getMode());
			}

			icon = signalIcon;
			break;
		}
		case RELAY :
		{
			if (part instanceof ElementRef)
			{
				ElementRef elem = (ElementRef) part;

				relayIcon.setShape(elem.getShape());
				// For a connector, a style that is not ConnectionSides, including null, resets the
				// sides to ALL.
				relayIcon.applyStyle(style);
			}

			icon = relayIcon;
			break;
		}
		case LIGHT :
		{
			if (part instanceof LightPart)
			{
				LightPart light = (LightPart) part;

				lightIcon.setKind(light.getAspectType());
				lightIcon.setColor(light.getColor());
				lightIcon.applyStyle(style);
			}

			icon = lightIcon;
			break;
		}
		case SOUND :
		{
			if (part instanceof BlockSignalRef)
			{
				BlockSignalRef sound = (BlockSignalRef) part;

				soundIcon.setSoundType(sound.getMode());
				soundIcon.applyStyle(style);
			}

			icon = soundIcon;
			break;
		}
		case DECOUPLER :
		{
			if (part instanceof DecouplerPart)
			{
				DecouplerPart decoupler = (DecouplerPart) part;

				decouplerIcon.setDecouplerType(decoupler.getMode());
				decouplerIcon.applyStyle(style);
			}

			icon = decouplerIcon;
			break;
		}
		case CROSSING :
		{
			if (part instanceof CrossingPart)
			{
				CrossingPart crossingRef = (CrossingPart) part;

				crossingIcon.setCrossingType(crossingRef.getType());
				// Crossings ignore the style argument and apply the part's own mode instead. The
				// cast throws ClassCastException if that mode is not a PartVariant.
				crossingIcon.applyStyle((PartVariant) crossingRef.getMode());
			}

			icon = crossingIcon;
			break;
		}
		case TURNTABLE :
		{
			if (part instanceof TurntablePart)
			{
				TurntablePart turntableRef = (TurntablePart) part;

				// For the three table kinds the style is applied first and the part's position is
				// set afterwards.
				turntableIcon.applyStyle(style);
				turntableIcon.setPosition(turntableRef.getPosition());
			}

			icon = turntableIcon;
			break;
		}
		case TRANSFER_TABLE :
		{
			if (part instanceof TransferTablePart)
			{
				TransferTablePart transferRef = (TransferTablePart) part;

				transferTableIcon.applyStyle(style);
				transferTableIcon.setPosition(transferRef.getPosition());
			}

			icon = transferTableIcon;
			break;
		}
		case SHIFT_TABLE :
		{
			if (part instanceof ShiftTablePart)
			{
				ShiftTablePart shiftRef = (ShiftTablePart) part;

				shiftTableIcon.applyStyle(style);
				shiftTableIcon.setPosition(shiftRef.getPosition());
			}

			icon = shiftTableIcon;
			break;
		}
		}

		// Returns null only when no case matched. Otherwise it returns a shared instance, possibly
		// left unconfigured by a non-matching part.
		return icon;
	}
}
