/*
 * Describes a virtual train segment made of a block direction, a length, a detected flag and a
 * cabin side, with fixed answers for everything else: no wagon details and NONE for type, speed
 * limit and image. It is immutable. reverse and moveTo return new items, and moveTo returns the
 * same one when the block is the same object.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.GenericProtocol;

public final class TrainItem implements TrainSegment {
	
	private final Direction2 block;
	private final float length;
	private final boolean detected;
	private final VehicleSide cabinView;
	
	public static TrainItem of(Direction2 block, float length, boolean detected, VehicleSide cabinView) {
		return new TrainItem(block, length, detected, cabinView);
	}
	
	private TrainItem(Direction2 block, float length, boolean detected, VehicleSide cabinView) {
		this.block = block;
		this.length = length;
		this.detected = detected;
		this.cabinView = cabinView;
	}
	
	@Override
	public WagonDetails getElement() {
		return null;
	}

	@Override
	public VehicleType getType() {
		return VehicleType.NONE;
	}

	@Override
	public Direction2 getDirection() {
		return block;
	}

	@Override
	public boolean isVirtual() {
		// This item is always virtual, so isPresent is always false.
		return true;
	}

	@Override
	public boolean isPresent() {
		return !isVirtual();
	}

	@Override
	public float getLength() {
		return length;
	}
	
	public boolean isDetected() {
		return detected;
	}

	@Override
	public FeedbackOffsets getOffsets() {
		// Detected items get the default offset and undetected ones the empty offset.
		return detected ? FeedbackOffsets.DEFAULT_OFFSET : FeedbackOffsets.EMPTY;
	}

	@Override
	public VehicleSide getSide() {
		return cabinView;
	}

	@Override
	public SpeedLimit getSpeedLimit() {
		return SpeedLimit.NONE;
	}

	@Override
	public ImageResource getImage() {
		return ImageResource.NONE;
	}
	
	@Override
	public DecoderConfig getDecoderConfig() {
		return GenericProtocol.DEFAULT_INSTANCE;
	}
	
	@Override
	public BlockAccess getBlockAccess() {
		return BlockAccess.TRUE_EMPTY;
	}

	@Override
	public int hashCode() {
		// The hash mixes the length bits, the detected flag and the cabin side but not the block,
		// matching equals, which also ignores the block. Two items that differ only in block are
		// therefore equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(length);
		result = prime * result + (detected ? 31 : 0);
		result = prime * result + cabinView.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		TrainItem other = (TrainItem) obj;
		return length == other.length && detected == other.detected && cabinView == other.cabinView;
	}

	@Override
	public String toString() {
		return "Train item " + "length=" + length + ", detected=" + detected + ", cabinView=" + cabinView;
	}
	
	public TrainItem reverse() {
		// Only the block direction is reversed; the length, detection and cabin side carry over
		// unchanged.
		return new TrainItem(block.reverse(), length, detected, cabinView);
	}
	
	public TrainItem moveTo(Direction2 newBlock) {
		// The check is by identity, so an equal but distinct direction object still yields a new
		// item.
		if(block != newBlock) {
			return new TrainItem(newBlock, length, detected, cabinView);
		}
		return this;
	}

	@Override
	public TrainSegment reversed() {
		return reverse();
	}
	
	@Override
	public TrainSegment withBlock(Direction2 newBlock) {
		return moveTo(newBlock);
	}
}
