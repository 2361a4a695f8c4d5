/*
 * A ring of fixed-size AudioByte slots that turns byte chunks of any length into whole frames.
 * push fills the slot at rear, marks it active and advances rear each time a slot fills. dequeue
 * hands out active slots starting at complete. nowlen tracks how far the current rear slot is
 * filled between pushes.
 */
package com.bratano.media;

public class SpeakDataArray {

	int rear, complete;

	int nowlen;

	int sizes;

	AudioByte[] audioByteArray;

	public SpeakDataArray(int size, int OneSize) {

		sizes = OneSize;

		audioByteArray = new AudioByte[size];

		for (int i = size; i > 0; i--) {
			audioByteArray[i - 1] = new AudioByte(OneSize);
		}

		complete = 0;

		rear = 0;

		nowlen = 0;

	}

	/**
	 * 获取数组大小
	 * 
	 * @return the number of elements
	 */
	public int getNumlist() {
		// Counts waiting slots modulo the array length: with 50 slots, rear 3 and complete 48
		// gives (3 - 48 + 50) % 50 = 5.
		return (rear - complete + audioByteArray.length) % audioByteArray.length;
	}

	public int getNum() {
		return rear;
	}

	public void push(byte[] data, int len) {

		// Example with sizes 640, nowlen 600 and len 1000: 40 bytes finish the current slot, one
		// whole 640-byte slot is copied from offset 40, and the last 320 bytes start a new slot,
		// leaving nowlen at 320.
		if (len > sizes - nowlen) {

			System.arraycopy(data, 0, audioByteArray[rear].self, nowlen, sizes
					- nowlen);

			audioByteArray[rear].isActivef = true;

			rear = (rear + 1) % audioByteArray.length;

			len -= sizes - nowlen;

			int nowo = sizes - nowlen;

			nowlen = 0;

			int num = len / sizes;

			for (int i = 0; i < num; i++) {

				System.arraycopy(data, nowo, audioByteArray[rear].self, 0,
						sizes);

				audioByteArray[rear].isActivef = true;

				nowo += sizes;

				len -= sizes;

				rear = (rear + 1) % audioByteArray.length;
			}

			System.arraycopy(data, nowo, audioByteArray[rear].self, 0, len);

			nowlen += len;

		} else {

			System.arraycopy(data, 0, audioByteArray[rear].self, nowlen, len);

			nowlen += len;

		}

		// A chunk that exactly completes the slot is closed here, so nowlen never stays equal to
		// sizes.
		if (nowlen == sizes) {

			audioByteArray[rear].isActivef = true;

			rear = (rear + 1) % audioByteArray.length;

			nowlen = 0;
		}

	}

	/**
	 * Advances the rear index by one slot.
	 *
	 * @return false if the queue is full, true otherwise
	 */
	public boolean enqueue() {

		// One slot is kept empty, so rear == complete always means empty rather than full.
		if (((rear + 1) % audioByteArray.length) == (complete)) {

			return false;

		} else {

			rear = (rear + 1) % audioByteArray.length;

			return true;

		}

	}

	/**
	 * 获取第一个数组
	 * 
	 * @return data
	 */
	public AudioByte dequeue() {

		if (rear == complete) {
			return null;
		} else {

			if (audioByteArray[complete].isActivef == false) {
				return null;
			}

			// Returns the slot object itself, not a copy, after clearing its active flag and
			// Audiolen.
			AudioByte data = audioByteArray[complete];

			audioByteArray[complete].isActivef = false;

			audioByteArray[complete].Audiolen = 0;

			complete = (complete + 1) % audioByteArray.length;

			return data;
		}
	}

	public void reset() {

		for (int i = 0; i < audioByteArray.length; i++) {

			audioByteArray[i].reset();

		}

	}

	public void free() {

		for (int i = 0; i < audioByteArray.length; i++) {

			audioByteArray[i].free();

		}

	}
}
