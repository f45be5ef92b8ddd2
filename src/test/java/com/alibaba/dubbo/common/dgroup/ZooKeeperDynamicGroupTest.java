/*
 * Runs ZooKeeperDynamicGroup against one in-process ZooKeeper that every test shares. The tests
 * check how a rule on a group's node reaches the address list DynamicGroupUtil stores: at
 * construction, on later changes, after a lost session and when the node is blank. They also check
 * node creation and the failure when no server listens. DynamicGroupUtil keeps its rules in static
 * state, so each test uses its own test type name and never sees another test's rule.
 */
package com.alibaba.dubbo.common.dgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alibaba.dubbo.common.utils.DynamicGroupUtil;
import com.cyroza.test.LoopbackZooKeeper;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.test.KillSession;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZooKeeperDynamicGroupTest {

	private static TestingServer server;

	@BeforeClass
	public static void startZooKeeper() throws Exception {
		server = LoopbackZooKeeper.start();
	}

	@AfterClass
	public static void stopZooKeeper() throws Exception {
		server.close();
	}

	@Test
	public void ruleOnTheNodeAndItsChangesAreStored() throws Exception {
		// A group of another type sets up the watched node and its rule before any group for
		// watched exists.
		try (ZooKeeperDynamicGroup group = new ZooKeeperDynamicGroup(server.getConnectString(), "app", "first")) {
			group.createNode("/gdubbo/dgroup/app/watched");
			group.getZkCurator().setData().forPath("/gdubbo/dgroup/app/watched", "[\"10.0.0.1\",\"x\"]".getBytes());
		}
		try (ZooKeeperDynamicGroup group = new ZooKeeperDynamicGroup(server.getConnectString(), "app", "watched")) {
			// This is checked with no wait, so the constructor has read the node before it
			// returns; x is dropped because it is not an IPv4 address.
			assertEquals(Collections.singletonList("10.0.0.1"), DynamicGroupUtil.getDynamicGroupIPRange("watched"));
			group.getZkCurator().setData().forPath("/gdubbo/dgroup/app/watched", "[\"10.0.0.2\",\"10.0.0.300\"]".getBytes());
			awaitRule("watched", Collections.singletonList("10.0.0.2"));
			// A second change checks that the watch is set again after it has fired, since a
			// ZooKeeper watch fires only once.
			group.getZkCurator().setData().forPath("/gdubbo/dgroup/app/watched", "[\"10.0.0.3\"]".getBytes());
			awaitRule("watched", Collections.singletonList("10.0.0.3"));
		}
	}

	@Test
	public void changesAfterALostConnectionAreStored() throws Exception {
		try (ZooKeeperDynamicGroup group = new ZooKeeperDynamicGroup(server.getConnectString(), "app", "reconnected")) {
			// The expired session takes the node's watch with it, as a failed read leaves none.
			KillSession.kill(group.getZkCurator().getZookeeperClient().getZooKeeper());
			// The test never creates this node, so the set succeeds only if the group's
			// constructor made it; the rule updates only if the group watches again in its new
			// session.
			group.getZkCurator().setData().forPath("/gdubbo/dgroup/app/reconnected", "[\"10.0.0.4\"]".getBytes());
			awaitRule("reconnected", Collections.singletonList("10.0.0.4"));
		}
	}

	@Test
	public void blankNodeKeepsTheLastRule() throws Exception {
		// The kept node holds no rule, so building and closing the group must leave this stored
		// list as it is.
		DynamicGroupUtil.memoryStore("kept", "[\"10.0.0.9\"]");
		new ZooKeeperDynamicGroup(server.getConnectString(), "app", "kept").close();
		assertEquals(Arrays.asList("10.0.0.9"), DynamicGroupUtil.getDynamicGroupIPRange("kept"));
	}

	@Test
	public void nodesAreCreatedWithTheirParents() throws Exception {
		CuratorFramework zk;
		try (ZooKeeperDynamicGroup group = new ZooKeeperDynamicGroup(server.getConnectString(), "app", "nodes")) {
			zk = group.getZkCurator();
			// Neither /a nor /a/b exists beforehand, so create must make the parents; the second
			// argument makes the node ephemeral.
			group.create("/a/b/c", false);
			group.create("/a/b/e", true);
			assertNotNull(zk.checkExists().forPath("/a/b/c"));
			assertNotNull(zk.checkExists().forPath("/a/b/e"));
		}
		// In a new session the persistent c remains, while e went away with the closed group's
		// session.
		try (ZooKeeperDynamicGroup group = new ZooKeeperDynamicGroup(server.getConnectString(), "app", "nodes")) {
			assertNotNull(group.getZkCurator().checkExists().forPath("/a/b/c"));
			assertNull(group.getZkCurator().checkExists().forPath("/a/b/e"));
		}
	}

	@Test
	public void missingServerFailsTheConstructor() throws Exception {
		int port;
		// Binding to port 0 takes a free port, and closing the socket leaves nothing listening on
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		try {
			new ZooKeeperDynamicGroup("127.0.0.1:" + port, "app", "none");
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("Connection with ZooKeeper failed.", expected.getMessage());
		}
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for about five seconds, then asserts once more so that a
	 * timeout fails with both lists shown.
	 */
	private static void awaitRule(String testType, List<String> expected) throws InterruptedException {
		for (int i = 0; i < 100 && !expected.equals(DynamicGroupUtil.getDynamicGroupIPRange(testType)); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, DynamicGroupUtil.getDynamicGroupIPRange(testType));
	}
}
