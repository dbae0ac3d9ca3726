/*
 * Serves bytes from the window between position and end of a caller's array, advancing position on
 * every read, skip or slice. readSlice, readString and readBlock consume up to the requested
 * count, clamped to what remains. They hand the consumed range back as a stream over the same
 * array, a decoded string, or a ByteData. mark and reset save and restore position, so a reset
 * replays bytes straight from the array.
 */
package nl.gallafen.io;

import java.io.InputStream;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.cache.bytes.ByteSlice;

/**
 * InputStream that reads from a slice of an existing byte array without copying the array.
 * <p>
 * Only mark() and reset() are synchronized; the stream is meant to be used by a single thread.
 */
public final class ByteSliceInputStream extends InputStream {

  public static final ByteSliceInputStream EMPTY = new ByteSliceInputStream(new byte[0]);

  public static ByteSliceInputStream wrap(byte[] data) {
    // Null or empty input gets the shared EMPTY instance instead of a new stream.
    return data == null || data.length == 0 ? EMPTY : new ByteSliceInputStream(data);
  }

  public static ByteSliceInputStream wrap(byte[] data, int offset, int length) {
    return length == 0 || data.length == 0 ? EMPTY : new ByteSliceInputStream(data, offset, length);
  }

  private final byte[] data;
  private final int end;
  private int position;
  private int markPosition;

  private ByteSliceInputStream(byte[] data) {
    this.data = data;
    this.end = data.length;
    this.position = 0;
    this.markPosition = 0;
  }

  private ByteSliceInputStream(byte[] data, int offset, int length) {
    this.data = data;
    // End is clamped to the array: offset 4 and length 10 on an 8-byte array give end 8, so
    // available() reports 4.
    this.end = Math.min(offset + length, data.length);
    this.position = offset;
    this.markPosition = offset;
  }

  @Override
  public final int available() {
    return end - position;
  }

  @Override
  public final int read() {
    if (position >= end) {
      return -1;
    }
    // Masking returns 0 to 255, so a 0xFF byte reads as 255 and not as -1, which would signal end
    // of stream.
    return data[position++] & 0xFF;
  }

  @Override
  public final int read(byte[] buffer, int offset, int length) {
    if (length == 0) {
      return 0;
    }
    int remaining = available();
    if (remaining <= 0) {
      return -1;
    }
    // Copies only what remains: with 3 left and 10 requested it copies 3 and returns 3, and the
    // next call returns -1.
    int bytesToRead = remaining < length ? remaining : length;
    System.arraycopy(data, position, buffer, offset, bytesToRead);
    position += bytesToRead;
    return bytesToRead;
  }

  @Override
  public final long skip(long n) {
    int remaining = available();
    // A request past the end moves position to end and reports the shorter count actually skipped.
    if (remaining < n) {
      position += remaining;
      return remaining;
    }
    position += (int) n;
    return n;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public synchronized void mark(int readlimit) {
    this.markPosition = position;
  }

  @Override
  public synchronized void reset() {
    position = markPosition;
  }

  public ByteSliceInputStream readSlice(int length) {
    // The returned stream shares this array over start to start+len without copying it.
    int len = Math.min(length, available());
    int start = position;
    position += len;
    return wrap(data, start, len);
  }

  public String readString(Encoding encoding, int length) {
    String result;
    if (length == 0) {
      result = "";
    } else {
      int remaining = available();
      if (remaining <= 0) {
        result = "";
      } else {
        int start = position;
        int trim;
        if (remaining < length) {
          trim = remaining;
        } else {
          trim = length;
        }
        // Position advances by the full clamped length before padding is trimmed, so padding is
        // consumed too: for the 6 bytes a, b and four zeros with length 6, position moves 6 and 2
        // bytes are decoded.
        position += trim;
        // trailing zero bytes are padding, except in UTF-16 where they belong to a character
        if (encoding != Encoding.UTF16) {
          while (trim > 0 && data[start + trim - 1] == 0) {
            trim--;
          }
        }
        result = trim == 0 ? "" : encoding.decode(data, start, trim);
      }
    }
    return result;
  }

  public ByteData readBlock(int count, BlockFactory factory) {
    // Consumes up to count bytes; a factory builds the ByteData from that range, otherwise
    // ByteSlice.copyOfRange does.
    int len = Math.min(count, available());
    int start = position;
    position += len;
    if (factory != null) {
      return factory.create(data, start, len);
    } else {
      return ByteSlice.copyOfRange(data, start, len);
    }
  }

}
