/*
 * Holds one fixed-size byte block that pushbuf fills in order. A push that reaches or passes the
 * end marks the block full, moves the write position back to zero and returns false.
 */
package com.bratano.media;

public class AudioByte {

	public int size = 0;
	byte[] self;

	int Audiolen = 0;
	boolean isActivef = false;

	public AudioByte(int size)
	{
		isActivef = false;
		self = new byte[size];
		this.size = size;
	}

	/**
	 * inEnd is used as a byte count, not an end index; for example, with 600 of 640 bytes filled,
	 * a 100-byte push copies only 40 bytes.
	 */
	public boolean pushbuf(byte[] indata, int inStartIndex, int inEnd)
	{
		boolean bRet = true;

		if( (Audiolen+inEnd) <= self.length)
		{
			System.arraycopy(indata, inStartIndex, self, Audiolen, inEnd);			
			Audiolen += inEnd;
			if( Audiolen < self.length ) 
				isActivef = false;
			else
			{
				isActivef = true;
				Audiolen = 0;
				bRet = false;
			}
		}
		else
		{
			// only the part that still fits is copied
			int ln = self.length-Audiolen;
			System.arraycopy(indata, inStartIndex, self, Audiolen, ln);
			Audiolen = 0;
			isActivef = true;
			bRet = false;
		}

		return bRet;
	}

	public void reset()
	{
		int i = 0;
		for(; i<self.length; i++)
		{
			self[i] = 0;
		}		
	}

	public void free()
	{
		self = null;
	}
}
