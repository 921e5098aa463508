package com.mr.http.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reuses byte arrays up to a total byte limit. Buffers handed out leave the pool and its size
 * count until they are returned.
 */
public class ByteArrayPool {
	/** The buffer pool, arranged both by last use and by buffer size */
	private List<byte[]> lruBuffers = new LinkedList<byte[]>();
	/**
	 * Kept in ascending length order so getBuf meets the smallest fitting buffer first.
	 */
	private List<byte[]> sizeSorted = new ArrayList<byte[]>(64);

	/** The current size of the buffer pool, in bytes. */
	private int currentSize = 0;

	/** The maximum aggregate size of the buffer pool. */
	private final int sizeLimit;

	/**
	 * @param sizeLimit
	 *            the maximum size of the pool, in bytes.
	 */
	public ByteArrayPool(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
		@Override
		public int compare(byte[] lhs, byte[] rhs) {
			// Lengths are never negative, so the subtraction cannot overflow.
			return lhs.length - rhs.length;
		}
	};

	/**
	 * Makes sure that the pool is not exceeding its size limit.
	 */
	private synchronized void trimToSize() {
		while (currentSize > sizeLimit) {
			// The front of lruBuffers holds the buffer returned longest ago, so it is evicted
			// first.
			byte[] buf = lruBuffers.remove(0);
			sizeSorted.remove(buf);
			currentSize -= buf.length;
		}
	}

	/**
	 * Allocates a buffer of at least the given size, from the pool, if one is
	 * available.
	 * 
	 * @param len
	 *            the minimum size of the returned buffer
	 * @return a buffer of at least the given size, or a new one if none is
	 *         available
	 */
	public synchronized byte[] getBuf(int len) {
		for (int index = 0; index < sizeSorted.size(); index++) {
			byte[] buf = sizeSorted.get(index);
			// The first match is the smallest that fits, but it may be longer than len. Callers
			// must not rely on buf.length == len.
			if (buf.length >= len) {
				currentSize -= buf.length;
				sizeSorted.remove(index);
				lruBuffers.remove(buf);
				return buf;
			}
		}
		// A new buffer is not counted in currentSize until it is returned.
		return new byte[len];
	}

	/**
	 * Returns a buffer to the pool, throwing away old buffers if the pool would
	 * exceed its allotted size.
	 * 
	 * @param buf
	 *            the buffer to return to the pool.
	 */
	public synchronized void returnBuf(byte[] buf) {
		// A buffer bigger than the whole limit would be evicted at once, so it is dropped here.
		if (buf == null || buf.length > sizeLimit) {
			return;
		}
		lruBuffers.add(buf);
		int pos = Collections.binarySearch(sizeSorted, buf, sizeComparator);
		if (pos < 0) {
			// A miss returns -(insertion point) - 1; for example, -3 becomes index 2.
			pos = -pos - 1;
		}
		sizeSorted.add(pos, buf);
		currentSize += buf.length;
		trimToSize();
	}
}
