package com.alibaba.dubbo.registry.zookeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.alibaba.dubbo.registry.Registry;
import com.alibaba.dubbo.registry.RegistryFactory;
import com.cyroza.test.LoopbackZooKeeper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.curator.test.TestingServer;
import org.junit.Test;

public class ZookeeperRegistryNodeTest {

	@Test
	public void nodesAreCreatedListedAndDeletedBesideRegisterAndSubscribe() throws Exception {
		try (TestingServer server = LoopbackZooKeeper.start()) {
			Registry registry = ExtensionLoader.getExtensionLoader(RegistryFactory.class).getAdaptiveExtension()
					.getRegistry(URL.valueOf("zookeeper://" + server.getConnectString()));
			try {
				// The parent nodes do not exist beforehand, so the listing of /nodes/parent shows
				// that createNode makes them.
				registry.createNode("/nodes/parent/child");
				assertEquals(Collections.singletonList("child"), registry.getNodeChildren("/nodes/parent"));
				registry.deleteNode("/nodes/parent/child");
				assertTrue(registry.getNodeChildren("/nodes/parent").isEmpty());

				URL provider = URL.valueOf("dubbo://127.0.0.1:20880/com.Svc?interface=com.Svc&category=providers");
				final List<URL> notified = new CopyOnWriteArrayList<URL>();
				registry.register(provider);
				registry.subscribe(URL.valueOf("consumer://127.0.0.1/com.Svc?interface=com.Svc&category=providers&check=false"),
						urls -> notified.addAll(urls));
				// This is checked right after subscribe, with no wait: the registry hands the
				// current providers to the listener during the subscribe call.
				assertEquals(Collections.singletonList(provider), notified);
			} finally {
				// destroy closes both the registry's own client and its separate node client.
				registry.destroy();
			}
		}
	}
}
