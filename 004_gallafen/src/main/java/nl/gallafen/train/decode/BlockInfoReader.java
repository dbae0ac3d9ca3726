package nl.gallafen.train.decode;

import java.io.IOException;
import java.util.Map;

import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.TypedEnum;

/**
 * Adapts TrainDataReader.readBlockInfo to ValueReader; the id is ignored and no map is handed to
 * the reader, so the blocks are looked up in the track plan.
 */
class BlockInfoReader implements ValueReader {

	final TrainDataReader owner;

	BlockInfoReader(TrainDataReader reader) {
		owner = reader;
	}

	public BlockInfo provideBlockInfo(TypedEnum id) throws IOException {
		return owner.readBlockInfo((Map) null);
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideBlockInfo(type);
	}

}
