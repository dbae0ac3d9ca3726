/*
 * Packs an address of up to four bytes into one int, first byte lowest, with depth counting its
 * non-zero bytes. parse and writeTo convert it from and to a zero-terminated byte buffer. withSub
 * and withParent add a byte at either end, trimmed drops the last byte and getParent drops the
 * first. The empty address and one-byte addresses below 32 come from a shared cache.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.app.TextSupplier;

public final class Address implements Comparable, TextSupplier
  {
  private static final int CACHE_SIZE=32;
  private static final int SMALL_LIMIT=CACHE_SIZE;
  /**
   * Slot 0 is EMPTY with depth 0, and slot i is the one-byte address i.
   */
  private static final Address[] CACHE=new Address[CACHE_SIZE];

  public static final Address EMPTY;

  static
    {
    CACHE[0]=new Address(0,0);
    for(int i=1;i<CACHE_SIZE;i++)
      CACHE[i]=new Address(i,1);
    EMPTY=CACHE[0];
    }

  /**
   * Reads until a zero byte or four bytes, placing each byte 8 bits above the one before: 3,5,0
   * gives bits 0x0503 with depth 2, while 7,0 returns the cached 7.
   */
  public static final Address parse(final byte[] buffer,final int address)
    {
    int bits=buffer[address]&0xff;
    if(bits==0)
      return EMPTY;
    int index=1;
    int shift=0;
    while(index<4)
      {
      final int sub=buffer[address+index]&0xff;
      if(sub!=0)
        {
        shift+=8;
        bits|=(sub<<shift);
        index++;
        }
      else
        {
        if(index==1&&(bits<SMALL_LIMIT))
          return CACHE[bits];
        break;
        }
      }
    return new Address(bits,index);
    }

  private final int bits;
  private final int depth;

  private Address(final int bits,final int depth)
    {
    this.bits=bits;
    this.depth=depth;
    }

  public boolean isEmpty()
    {
    return bits==0;
    }

  public int getBits()
    { return bits; }

  public int getDepth()
    { return depth; }

  public int getLastByte()
    { return depth==0?0:getByte(depth-1); }

  public int getByte(final int index)
    {
    return index==0?(bits&0xff):((bits>>>(index<<3))&0xff);
    }

  public boolean hasOutOfRangeByte()
    {
    for(int i=0;i<depth;i++)
      if(getByte(i)>=32)
        return true;
    return false;
    }

  /**
   * Includes the terminating zero that writeTo emits, so 3.5 counts three bytes.
   */
  public int getByteCount()
    {
    return depth+1;
    }

  /**
   * Returns the number of bytes written; EMPTY writes a single zero and returns 1.
   */
  public int writeTo(final byte[] buffer,final int address)
    {
    int bits=this.bits;
    int index=address;
    while(bits!=0)
      {
      buffer[index++]=(byte)(bits&255);
      bits>>>=8;
      }
    buffer[index++]=0;
    return index-address;
    }

  /**
   * A zero sub returns this and a fifth byte throws; 3 with sub 5 gives 0x0503, printed as 3.5.
   */
  public Address withSub(final int sub)
    {
    final int subByte=sub&0xff;
    if(subByte==0)
      return this;
    if(depth==0)
      return subByte<SMALL_LIMIT?CACHE[subByte]:new Address(subByte,1);
    if(depth==4)
      throw new IllegalArgumentException("Node "+this+" cannot have more subs.");
    final int bits=this.bits|(subByte<<(depth<<3));
    return new Address(bits,depth+1);
    }

  /**
   * Empty and one-byte addresses both become EMPTY.
   */
  public Address trimmed()
    {
    switch(depth)
      {
      case 0:
      case 1:
        return EMPTY;

      case 2:
        final int sub=bits&0xff;
        return sub<CACHE_SIZE?CACHE[sub]:new Address(sub,1);

      case 3:
        return new Address(bits&0xffff,2);

      case 4:
        return new Address(bits&0xffffff,3);
      }
    return this;
    }

  /**
   * Shifts the existing bytes up, so 5 with parent 3 has the same bits as 3 with sub 5.
   */
  public Address withParent(final int parent)
    {
    final int parentByte=parent&0xff;
    if(parentByte==0)
      return this;
    if(depth==0)
      return parentByte<CACHE_SIZE?CACHE[parentByte]:new Address(parentByte,1);
    if(depth==4)
      throw new IllegalArgumentException("Node "+this+" cannot have more parents.");
    final int bits=(this.bits<<8)|parentByte;
    return new Address(bits,depth+1);
    }

  /**
   * Drops the first byte, undoing withParent, so 3.5 yields the cached 5.
   */
  public Address getParent()
    {
    final int value=bits>>>8;
    return value<CACHE_SIZE?CACHE[value]:new Address(value,depth-1);
    }

  /**
   * Equality and hash use the packed bits only, not depth.
   */
  @Override
  public int hashCode()
    { return bits; }

  @Override
  public boolean equals(final Object other)
    {
    return this==other?true:other!=null&&getClass()==other.getClass()&&sameAs((Address)other);
    }

  public boolean sameAs(final Address other)
    { return bits==other.bits; }

  /**
   * Same as {@link #sameAs}; an empty other address matches nothing but the empty address.
   */
  public boolean matches(final Address other)
    { return sameAs(other); }

  /**
   * Compares byte 0 first, and missing bytes read as 0, so 3 sorts before 3.5.
   */
  public int compareBytes(final Address other)
    {
    for(int i=0;i<4;i++)
      {
      final int ownByte=getByte(i);
      final int otherByte=other.getByte(i);
      if(ownByte!=otherByte)
        return ownByte<otherByte?-1:1;
      }
    return 0;
    }

  /**
   * Writes dotted decimals up to the first zero byte; the empty address prints as 0.
   */
  public void appendTo(final StringBuilder buffer)
    {
    if(isEmpty())
      buffer.append("0");
    else
      {
      for(int i=0;i<4;i++)
        {
        final int sub=getByte(i);
        if(sub==0)
          break;
        if(i>0)
          buffer.append('.');
        buffer.append(sub);
        }
      }
    }

  @Override
  public String getText()
    {
    if(depth<=1)
      return Integer.toString(getByte(0));
    final StringBuilder buffer=new StringBuilder();
    appendTo(buffer);
    return buffer.toString();
    }

  @Override
  public String toString()
    { return getText(); }

  @Override
  public int compareTo(final Object other)
    { return compareBytes((Address)other); }
  }
