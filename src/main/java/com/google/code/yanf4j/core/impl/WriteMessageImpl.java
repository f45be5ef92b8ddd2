/*
 * Holds one pending write: the message, the IoBuffer it is encoded into, and the future that
 * reports whether the write succeeded.
 */
package com.google.code.yanf4j.core.impl;

import com.google.code.yanf4j.buffer.IoBuffer;
import com.google.code.yanf4j.core.WriteMessage;

/**
 * 写数据封装类
 * 
 * 
 */
public class WriteMessageImpl implements WriteMessage {
	protected Object message;
	protected IoBuffer buffer;
	protected FutureImpl<Boolean> writeFuture;

	/**
	 * Volatile so that a flag set by writing() on one thread is seen by isWriting() on another.
	 * Nothing here resets it to false.
	 */
	protected volatile boolean writing;

	public final void writing() {
		this.writing = true;
	}

	public final boolean isWriting() {
		return this.writing;
	}

	public WriteMessageImpl(Object message, FutureImpl<Boolean> writeFuture) {
		this.message = message;
		this.writeFuture = writeFuture;
	}

	/**
	 * Buffer access is synchronized on this object, while message and future are set only in the
	 * constructor and read without a lock.
	 */
	public final synchronized IoBuffer getWriteBuffer() {
		return this.buffer;
	}

	public final synchronized void setWriteBuffer(IoBuffer buffers) {
		this.buffer = buffers;
	}

	public final FutureImpl<Boolean> getWriteFuture() {
		return this.writeFuture;
	}

	public final Object getMessage() {
		return this.message;
	}

}
