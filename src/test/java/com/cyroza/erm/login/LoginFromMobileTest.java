package com.cyroza.erm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.erm.mobile.client.ErmOperationLogClient;
import com.cyroza.erm.mobile.client.ErmPermissionClient;
import com.cyroza.erm.mobile.model.mongo.UserOperatorLog;
import com.cyroza.erm.stub.ErmServerStandIn;
import com.cyroza.test.LoopbackZooKeeper;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LoginFromMobileTest {

	private static TestingServer server;

	@BeforeClass
	public static void startZooKeeperAndStandIn() throws Exception {
		server = LoopbackZooKeeper.start();
		System.setProperty("dubbo.registry.address", "zookeeper://" + server.getConnectString());
		ErmServerStandIn.export("zookeeper://" + server.getConnectString());
	}

	@AfterClass
	public static void stopZooKeeper() throws Exception {
		System.clearProperty("dubbo.registry.address");
		server.close();
	}

	@Test
	public void loginGivesTheCodeOfItsResult() throws Exception {
		JSONObject ok = LoginFromMobile.getUserInfo("user0001", "secret", "dev1", "iphone6s", "127.0.0.1");
		assertEquals(8, ok.getIntValue("responseCode"));
		assertEquals("user0001", ok.getJSONObject("result").getString("userName"));
		JSONObject failed = LoginFromMobile.getUserInfo("user0001", "", "dev1", "iphone6s", "127.0.0.1");
		assertEquals(7, failed.getIntValue("responseCode"));
		assertNull(failed.get("result"));
		// Both calls went through one context: one consumer registered, not one a call.
		try (CuratorFramework zk = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
			// This Curator client is separate from dubbo's; it must be started before use, and the
			// try closes it.
			zk.start();
			assertEquals(1, zk.getChildren().forPath("/dubbo/com.cyroza.erm.mobile.client.ErmUserAuthenticateClient/consumers").size());
		}
	}

	@Test
	public void permissionAndOperationLogClientsReachTheStandIn() {
		// Left open as LoginFromMobile leaves its own: closing it makes dubbo destroy every protocol.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("AC-dubbo-consumer.xml");
		assertFalse(context.getBean("ermPermissionClient", ErmPermissionClient.class).hasPermission("user0001", "b1").getResult());
		assertTrue(context.getBean("ermOperationLogClient", ErmOperationLogClient.class)
				.insertOperatorLog(new UserOperatorLog(), "127.0.0.1").getResult());
	}
}
