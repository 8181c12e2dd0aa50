package com.belrolia.helpers.modules;

/**
 * Byte array that grows as data is added.
 */
public class GrowableByteArray {

	private byte[] mArray;
	private int mLength = 0;

	/**
	 * @param initialCapacity
	 *            Bytes to allocate first.
	 */
	public GrowableByteArray(int initialCapacity) {
		mArray = new byte[initialCapacity];
	}

	/**
	 * Append data.
	 * @param data
	 *            Source array.
	 * @param offset
	 *            The first index to read.
	 * @param count
	 *            The number of bytes to add.
	 */
	public void add(byte[] data, int offset, int count) {
		if (mLength + count > mArray.length) {
			// Capacity doubles, or grows to exactly what is needed if that is more. For example,
			// with capacity 16 and length 10, adding 10 gives 32 and adding 40 gives 50.
			byte[] newArray = new byte[Math.max(mLength + count, mArray.length * 2)];
			System.arraycopy(mArray, 0, newArray, 0, mLength);
			mArray = newArray;
		}
		System.arraycopy(data, offset, mArray, mLength, count);
		mLength += count;
	}

	/**
	 * Get a copy of the data.
	 * @return Array of exactly getLength bytes.
	 */
	public byte[] getArray() {
		byte[] array = new byte[mLength];
		System.arraycopy(mArray, 0, array, 0, mLength);
		return array;
	}

	/**
	 * Get the backing array, without copying.
	 * @return Array whose first getLength bytes are the data; it may be longer.
	 */
	public byte[] getArrayInternal() {
		// The array is shared: a later add may write into it or replace it with a larger one.
		return mArray;
	}

	public int getLength() {
		return mLength;
	}

}
