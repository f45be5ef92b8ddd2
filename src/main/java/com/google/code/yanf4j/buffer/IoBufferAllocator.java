/*
 * Contract for creating IoBuffer or NIO ByteBuffer instances on the heap or as direct memory, for
 * wrapping ByteBuffers, and for releasing allocator resources.
 */
package com.google.code.yanf4j.buffer;

import java.nio.ByteBuffer;

/**
 * @see MemoryBufferAllocator
 * 
 * 
 */
public interface IoBufferAllocator {

	IoBuffer allocate(int capacity, boolean direct);


	ByteBuffer allocateNioBuffer(int capacity, boolean direct);

	IoBuffer wrap(ByteBuffer nioBuffer);

	void dispose();
}
