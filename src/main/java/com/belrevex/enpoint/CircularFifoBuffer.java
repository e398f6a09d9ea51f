/*
 * Gives the commons-collections CircularFifoQueue a project-local name; the constructor only
 * passes the capacity limit through.
 */
package com.belrevex.enpoint;

import org.apache.commons.collections4.queue.CircularFifoQueue;

/**
 * 有界先进先出队列，满了以后加入新元素时丢弃最旧的元素
 */
public class CircularFifoBuffer<E> extends CircularFifoQueue<E> {

	private static final long serialVersionUID = 1L;

	public CircularFifoBuffer(int limit) {
		super(limit);
	}
}
