package com.alibaba.dubbo.registry.zookeeper;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.registry.Registry;
import com.alibaba.dubbo.registry.support.AbstractRegistryFactory;
import com.alibaba.dubbo.remoting.zookeeper.ZookeeperClient;
import com.alibaba.dubbo.remoting.zookeeper.ZookeeperTransporter;

import java.util.List;

/**
 * Takes the place of the framework's factory of this name, so that the registry dubbo hands out for
 * a zookeeper:// address also creates, lists and deletes nodes by path, as RegistryService declares.
 */
public class ZookeeperRegistryFactory extends AbstractRegistryFactory {

	/**
	 * Filled through the setter below before createRegistry runs; both the registry and its node
	 * client connect through it.
	 */
	private ZookeeperTransporter zookeeperTransporter;

	public void setZookeeperTransporter(ZookeeperTransporter zookeeperTransporter) {
		this.zookeeperTransporter = zookeeperTransporter;
	}

	@Override
	public Registry createRegistry(URL url) {
		// Every registry made here carries the node operations; AbstractRegistryFactory keeps one
		// per registry address.
		return new NodeZookeeperRegistry(url, zookeeperTransporter);
	}

	/**
	 * The framework's ZookeeperRegistry keeps its client to itself: the node operations go through a
	 * client of their own, closed with the registry.
	 */
	static class NodeZookeeperRegistry extends ZookeeperRegistry {

		private final ZookeeperClient nodeClient;

		NodeZookeeperRegistry(URL url, ZookeeperTransporter zookeeperTransporter) {
			super(url, zookeeperTransporter);
			// Opened only after super returns, so a failed registry connection throws before this
			// client exists.
			this.nodeClient = zookeeperTransporter.connect(url);
		}

		@Override
		public void createNode(String path) {
			// false asks for a persistent node, so it outlives the registry; the node test shows
			// missing parents are created too.
			nodeClient.create(path, false);
		}

		@Override
		public List<String> getNodeChildren(String path) {
			return nodeClient.getChildren(path);
		}

		@Override
		public void deleteNode(String path) {
			nodeClient.delete(path);
		}

		@Override
		public void destroy() {
			// The node client closes only here, after the registry's own teardown; persistent
			// nodes it created stay on the server.
			super.destroy();
			nodeClient.close();
		}
	}
}
