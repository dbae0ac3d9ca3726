/*
 * Static helpers that convert between speeds and decoder steps, decide whether a locomotive may
 * enter a block, cap a requested speed, maintain traction chains of coupled locomotives, and move
 * the speed setting up or down by a step. Conversions and limits look up the backward value first
 * for backward driving, fall back to forward, and finally fall back to a linear scale whose top
 * step equals 140. Limits of zero or less count as no limit. Chains are rebuilt through the head
 * locomotive's Traction.
 */
package nl.gallafen.train.layout;

import java.util.List;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Vehicle;

/**
 * Utility functions for speed control.
 *
 */
public final class TrainSpeeds {

	/**
	 * Granularity for table lookups and for the increments used by increaseSpeed and
	 * decreaseSpeed.
	 */
	public static final int STEP = 5;

	public static void startAutomatic(Locomotive2 train) {
		// Automatic mode is entered only from a zero speed setting; a moving train keeps its
		// current mode.
		if(!train.getControlMode().isAutomaticMode() && train.getSpeedSetting() == 0F) {
			train.setControlMode(DrivingMode.AUTOMATIC);
		}
	}

	public static void decelerateSemi(Locomotive2 train) {
		if(train.getControlMode().isAutomaticMode()) {
			train.setControlMode(DrivingMode.SEMI);
		}
		train.slowDown();
	}

	public static void decelerateSemiAndStop(Locomotive2 train){
		if(train.getControlMode().isAutomaticMode()) {
			train.setControlMode(DrivingMode.SEMI);
		}
		train.stop();
	}

	public static boolean canRunOn(Locomotive2 train, LayoutBlock block) {
		// A block whose getProgress is false rejects electric trains. Rack blocks also require
		// rack drive, and the gauge must match.
		if(!block.getProgress() && train.getType().isElectric())
			return false;
		if(block.isRack() && !train.hasRackDrive())
			return false;
		if(block.getGauge() != train.getGauge())
			return false;
		return true;
	}

	public static boolean canRunTo(Locomotive2 train, BlockPosition pos) {
		LayoutBlock newBlock = pos.getBlock();
		if(!canRunOn(train, newBlock))
			return false;
		if(!train.getPermissions().allows(pos))
			return false;
		Vehicle last = train.getVehicle();
		if(last == null)
			return true;
		// With an attached vehicle, table blocks are refused and the vehicle's own permissions
		// must also allow the position.
		if(newBlock.getType().isTable())
			return false;
		if(!last.getPermissions().allows(pos))
			return false;
		return true;
	}

	public static boolean isUpcomingClear(Locomotive2 train) {
		Vehicle last = train.getVehicle();
		return last == null || last.isControlCar();
	}
	
	public static boolean hasOtherTrainAhead(Locomotive2 train) {
		if(train == null)
			return false;
		Traction link = train.getTraction();
		// A chain member that is not the head is running behind another locomotive.
		return link != null && link.getHead() != train;
	}

	/**
	 * Returns the smallest positive value among the request, the curve speed, each chain member's
	 * limit (only when this train is the head) and the vehicle's maximum. For example, a request
	 * of 80 with curve 60 and vehicle maximum 70 gives 60.
	 */
	public static float limitSpeedFor(Locomotive2 train, float speed) {
		float result = speed;
		float curve = getCurveSpeed(train, train.getDirection());
		if(curve > 0 && curve < result){
			result = curve;
		}
		Traction link = train.getTraction();
		if(link != null && link.getHead() == train) {
			for(Locomotive2 item: (Iterable<Locomotive2>) link.getChain()) {
				float limit = item.getSpeedLimit(item.getDirection());
				if(limit > 0F && limit < result) {
					result = limit;
				}
			}
		}
		Vehicle vehicle = train.getVehicle();
		if(vehicle != null) {
			float maxSpeed = vehicle.getMaxSpeed();
			if(maxSpeed > 0F && maxSpeed < result)
			{
				result = maxSpeed;
			}
		}
		return result;
	}

	public static int speedStepFor(Locomotive2 train, float kphSpeed) {
		return speedStepAt(train, train.getDirection(), kphSpeed);
	}

	public static int speedStepAt(Locomotive2 train, TrainDirection drive, float kphSpeed) {
		int step;
		// A speed of zero or less is step 0 without consulting any table.
		if(kphSpeed <= 0F)
			step = 0;
		else {
			SpeedTable table = findSpeedCurve(train, drive);
			if(table != null) {
				step = table.nearestIndex(kphSpeed, STEP);
			} else {
				step = stepFromSpeed(kphSpeed, train.getSpeedSteps());
			}
		}
		return step;
	}

	public static float speedAtStep(Locomotive2 train, int step) {
		return speedAtStepFor(train, train.getDirection(), step);
	}

	public static float speedAtStepFor(Locomotive2 train, TrainDirection drive, int step) {
		float kphSpeed;
		SpeedTable table = findSpeedCurve(train, drive);
		if(table != null) {
			kphSpeed = table.getSpeed(step);
		} else {
			kphSpeed = speedFromStep(step, train.getSpeedSteps());
		}
		return kphSpeed;
	}

	public static SpeedTable findSpeedCurve(Locomotive2 train, TrainDirection drive) {
		if(drive.isBackward()) {
			SpeedTable table = train.getSpeedTable(drive);
			if(table != null)
				return table;
		}
		return train.getSpeedTable(TrainDirection.FORWARD);
	}

	/**
	 * Linear scale with 140 at the top step, so step 14 of 28 gives 70. Steps at or above maxSteps
	 * clamp to 140.
	 */
	public static final float speedFromStep(int step, int maxSteps) {
		if(step <= 0)
			return 0F;
		else if(step >= maxSteps)
			return 140F;
		else
			return (step * 140F) / maxSteps;
	}

	/**
	 * Inverse of speedFromStep, rounded to the nearest step: 50 with 28 steps gives round(10.0),
	 * which is 10.
	 */
	public static final int stepFromSpeed(float speed, int maxSteps) {
		if(speed <= 0)
			return 0;
		else if(speed >= 140F)
			return maxSteps;
		else
			return Math.round((speed * maxSteps) / 140F);
	}

	/**
	 * Upper bound for increaseSpeed: the direction's positive speed limit, else the top speed of
	 * its table, else 140.
	 */
	public static float getNextSpeed(Locomotive2 train) {
		TrainDirection drive = train.getDirection();
		float speed = getCurveSpeed(train, drive);
		if(speed > 0F)
			return speed;
		else
			return getCurveLimit(train, drive);
	}

	public static float getCurveSpeed(Locomotive2 train, TrainDirection drive) {
		// A backward limit is used only when positive; otherwise the forward limit applies.
		if(drive.isBackward()) {
			float speed = train.getSpeedLimit(drive);
			if(speed > 0F)
				return speed;
		}
		return train.getSpeedLimit(TrainDirection.FORWARD);
	}

	public static float getCurveLimit(Locomotive2 train, TrainDirection drive) {
		SpeedTable speedCurve = findSpeedCurve(train, drive);
		if(speedCurve != null) {
			return speedCurve.getLastSpeed();
		} else {
			return 140F;
		}
	}

	/**
	 * A train that already has a Traction is toggled out of or into that chain, and the whole
	 * chain is cleared if the train is its head. Otherwise the train joins the other train's
	 * chain, or starts a new chain headed by the other train if it has none.
	 */
	public static void updateLinkedBlocks(Locomotive2 train, Locomotive2 other) {
		Traction link = train.getTraction();
		if(link != null)
			unlinkBlock(link, train);
		else if(other != null && other != train) {
			link = other.getTraction();
			if(link == null) {
				other.setTraction(Traction.of(other, train));
			} else
				unlinkBlock(link, train);
		}
	}

	private static void unlinkBlock(Traction link, Locomotive2 train) {
		Locomotive2 head = link.getHead();
		if(head == train) {
			head.setTraction((Traction) null);
		} else {
			if(link.getChain().contains(train))
				head.setTraction(link.removeTrack(train));
			else
				head.setTraction(link.addTrack(train));
		}
	}

	public static String buildLinkedName(Locomotive2 obj, String padding) {
		String prefix = obj.getName2();
		Traction link = obj.getTraction();
		if(link == null)
			return prefix;
		List<Locomotive2> chain = link.getChain();
		int size = chain.size();
		StringBuilder builder = new StringBuilder(prefix.length() + size);
		// The head gets its name followed by one padding per chain entry. Any other member gets a
		// leading padding, then per chain entry its own name in its own slot and padding
		// elsewhere. For chain [A,B] and member B, that is padding, padding, then B's name.
		if(link.getHead() == obj) {
			builder.append(prefix);
			for(int i = 0; i < size; ++i)
				builder.append(padding);
		} else {
			builder.append(padding);
			for(Locomotive2 item: chain) {
				if(item == obj)
					builder.append(prefix);
				else
					builder.append(padding);
			}
		}
		return builder.toString();
	}

	public static String buildLinkedLabel(Locomotive2 train, String header) {
		boolean hasHeader = (header != null && header.length() > 0);
		Traction link = train.getTraction();
		// Without a chain the label is just the header, or null when the header is null or empty.
		if(link == null)
			return hasHeader ? header : null;
		StringBuilder builder = new StringBuilder();
		if(hasHeader)
			builder.append(header).append(' ');
		// Produces "header (Head↔A↔B)", with each chain member preceded by a two-way arrow.
		builder.append('(').append(link.getHead().getName2());
		for(Locomotive2 item: (Iterable<Locomotive2>) link.getChain()) {
			builder.append('\u2194');
			builder.append(item.getName2());
		}
		builder.append(')');
		return builder.toString();
	}

	public static void updateSpeedState(Locomotive2 train) {
		// A moving decoder slows down if a positive setting remains and otherwise stops; a decoder
		// already at zero is halted.
		if(train.getDecoderSpeed() > 0) {
			if(train.getSpeedSetting() > 0F)
				train.slowDown();
			else
				train.stop();
		} else
			train.halt();
	}

	public static float roundUpToStep(float speed, float step) {
		// Round up to next step.
		float next = (float)(Math.ceil(speed / step) * step);
		// A speed already on a step (within 0.1) moves a whole step up, so with step 5 both 10 and
		// 12 become 15.
		if(Math.abs(next - speed) < 0.1F)
			next += step;
		return next;
	}

	public static float roundDownToStep(float speed, float step) {
		// Round down to next step.
		float next = (float)(Math.floor(speed / step) * step);
		// A value already on a step likewise drops a full step, so 10 gives 5 while 12 gives 10.
		// The result never goes below 0.
		if(Math.abs(next - speed) < 0.1F)
			next -= step;
		return Math.max(next, 0F);
	}

	public static void increaseSpeed(Locomotive2 train) {
			// increase speed to the next possible step.
			// round up to next step
		float nextSpeed = roundUpToStep(train.getSpeedSetting(), STEP);
			// limit speed by the next possible speed settings.
		float lastSpeed = getNextSpeed(train);
		// The rounded-up setting is capped by getNextSpeed, so it never exceeds the train's limit
		// or its table's top speed.
		train.setSpeedSetting(Math.min(nextSpeed, lastSpeed));
	}

	public static void decreaseSpeed(Locomotive2 train) {
		// round down to next step
		float nextSpeed = roundDownToStep(train.getSpeedSetting(), STEP);
		train.setSpeedSetting(nextSpeed);
	}

	private TrainSpeeds() {
	}

}
