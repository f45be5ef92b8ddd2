package com.cyroza.test;

import java.util.Collections;

import org.apache.curator.test.InstanceSpec;
import org.apache.curator.test.TestingServer;

/**
 * An in-process ZooKeeper on a free port, listening on 127.0.0.1 only.
 */
public class LoopbackZooKeeper {

	public static TestingServer start() throws Exception {
		// The null data directory and the -1 values take a temporary directory, free ports and
		// defaults; true starts the server now.
		return new TestingServer(new InstanceSpec(null, -1, -1, -1, true, -1, -1, -1,
				Collections.<String, Object>singletonMap("clientPortAddress", "127.0.0.1")), true);
	}
}
