/*
 * Keeps the list stored for one test type in step with a ZooKeeper node at
 * /gdubbo/dgroup/<application>/<testType>. The constructor connects through Curator, waits for the
 * first connection, then reads the node once. Every read creates the node if it is absent and
 * registers this object as the watcher, so process receives the next change and reads again to
 * re-arm the watch. Non-blank node data, a JSON array, goes to DynamicGroupUtil.memoryStore, while
 * blank data leaves the stored list as it was. A reconnection listener replays a data-change event
 * so that a new session reads and watches again.
 */
package com.alibaba.dubbo.common.dgroup;

import com.alibaba.dubbo.common.utils.DynamicGroupUtil;
import com.alibaba.dubbo.common.utils.Util;
import com.alibaba.dubbo.rpc.RpcException;

import java.io.Closeable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.data.Stat;

/**
 * 回归DG策略，通过监听动态IP配置节点的变化来更新本地缓存策略
 */
public final class ZooKeeperDynamicGroup implements Watcher, Closeable {

    private static final Logger LOGGER = Logger.getLogger(ZooKeeperDynamicGroup.class.getName());
    /**
     * Value returned when the node is empty or unreadable; callers skip storing it because it is
     * blank.
     */
    private static final String DEFAULT_DGROUP_VALUE = "";
    /**
     * 负责与ZooKeeper通讯的工具类
     */
    private final CuratorFramework zkCurator;
    /**
     * 首次建立zookeeper连接时初始化以便首次读取data前连接必须处于可用状态
     */
    private final CountDownLatch connectionEstablished = new CountDownLatch(1);
    /**
     * 动态更新IP范围配置zookeeper 节点
     */
    private final String dynamicGroupZNode;
    
    /**
     * Key under which memoryStore files the parsed list, and also the last path segment of the
     * watched node.
     */
    private final String testType;

    /**
     * 构造函数，建立ZooKeeper连接，初始化节点以及对应节点的Watcher
     * @param connectionString zookeeper地址
     * @param applicationNameZNode 待配置动态节点的应用名
     * @throws InterruptedException     连接中断时出现该异常
     */
    public ZooKeeperDynamicGroup(String connectionString, String applicationNameZNode, String testType)
            throws InterruptedException {

        Util.checkNotBlank(connectionString, "Null or blank connectionString");
        this.dynamicGroupZNode = Util.checkNotBlank(
                "/gdubbo/dgroup/" + applicationNameZNode + "/" + testType,
                "Null or blank dynamicGroupZNode");
        this.testType = Util.checkNotBlank(testType,"Null or blank testType");
        // Retries each failed ZooKeeper operation up to 3 times, with sleeps growing from a 1000
        // ms base.
        RetryPolicy retryPolicy = new ExponentialBackoffRetry(1000, 3);
        zkCurator = CuratorFrameworkFactory.newClient(connectionString, retryPolicy);

        //设置watcher
        ConnectionStateListener initialConnectionState = new InitialConnectionStateListener();
        // Registered before start so that the first CONNECTED event cannot be missed.
        zkCurator.getConnectionStateListenable().addListener(initialConnectionState);

        //初始化连接状态
        zkCurator.start();
        //设置连接等待时间
        if (!connectionEstablished.await(2, TimeUnit.SECONDS)) {
            // Without a connection within 2 seconds the client is closed, so the failed
            // constructor leaves no running client.
            zkCurator.close();
            throw new IllegalStateException("Connection with ZooKeeper failed.");
        }
        zkCurator.getConnectionStateListenable().removeListener(initialConnectionState);
        // A read that failed while the connection was down set no watch, and a new session keeps
        // none: each reconnection reads the node again, which watches it again.
        zkCurator.getConnectionStateListenable().addListener(new ReconnectionStateListener());

        try {
            // Creates the node if needed, reads it and arms the first watch.
            String initDynamicGroupIPRange = getDynamicGroupIPRange();
            if(StringUtils.isNotBlank(initDynamicGroupIPRange)){
            	DynamicGroupUtil.memoryStore(testType, initDynamicGroupIPRange);
            }
            LOGGER.info(String.format("Init DynamicGroupIPRange znode [%s] value: %s",
            		dynamicGroupZNode, initDynamicGroupIPRange));
        } catch (RuntimeException e) {
            // A failed constructor leaves no running Curator client behind.
            zkCurator.close();
            throw e;
        }
    }

    /**
	* If there is a change or is created or is deleted, it will trigger this method;
    */
	@Override
    public void process(WatchedEvent event) {

        // Events of type None, which report session state, and child events are ignored.
        if (event.getType().equals(Watcher.Event.EventType.NodeDataChanged)
                || event.getType().equals( Watcher.Event.EventType.NodeCreated)
                || event.getType().equals( Watcher.Event.EventType.NodeDeleted)) {
            final String path = event.getPath();

            if (dynamicGroupZNode.equals(path)) {
                // The read also re-registers the watch, which ZooKeeper fires only once. After
                // NodeDeleted the node is recreated empty, so the read yields blank and the
                // previously stored list stays in effect.
                String newDynamicGroupIPRange = getDynamicGroupIPRange();

                if(StringUtils.isNotBlank(newDynamicGroupIPRange)){
                	DynamicGroupUtil.memoryStore(testType,newDynamicGroupIPRange);
                }
                LOGGER.info(String.format("DynamicGroupIPRange znode [%s] changed. New value: %s",
                		dynamicGroupZNode, newDynamicGroupIPRange));
            }
        }
    }

	
	/**
     * 创建节点
     *
     * @param path 节点path
     */
    public void createNode(final String path) {
        try {
            // Always persistent; any failure, checked or unchecked, is rethrown as RpcException
            // carrying the path.
            create(path, false);
        } catch (Throwable e) {
            throw new RpcException("Failed to create " + path + ", cause: " + e.getMessage(), e);
        }
    }

    
    
    /**
     * 创建一个持久或临时节点
     *
     * @param path      节点名
     * @param ephemeral true创建临时节点
     */
    public void create(final String path, final boolean ephemeral) {
        // Parents are created first, top down: for /a/b/c the recursion creates /a, then /a/b,
        // then /a/b/c. It stops at a slash at index 0, and parents are always persistent.
        int i = path.lastIndexOf('/');
        if (i > 0) {
            create(path.substring(0, i), false);
        }
        if (ephemeral) {
            createEphemeral(path);
        } else {
            createPersistent(path);
        }
    }

    /**
     * 创建持久节点
     *
     * @param path 节点名
     */
    public void createPersistent(final String path) {
        try {
            // An existing node is left untouched with its data kept, which makes repeated calls
            // idempotent.
            zkCurator.create().forPath(path, new byte[0]);
        } catch (KeeperException.NodeExistsException e) {
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 创建临时节点
     *
     * @param path 节点名
     */
    public void createEphemeral(final String path) {
        try {
            // An existing node is tolerated the same way; the node lives only as long as this
            // client's session.
            zkCurator.create().withMode(CreateMode.EPHEMERAL).forPath(path);
        } catch (KeeperException.NodeExistsException e) {
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 实现方法，关闭连接
     */
    @Override
    public void close() {
        zkCurator.close();
    }

    /**
     * 获取zookeeper连接
     *
     * @return zookeeper连接
     */
    /* package */

    CuratorFramework getZkCurator() {
        return zkCurator;
    }

    /**
     * 获取动态配置的IP范围
     *
     * @return IP范围，以,分隔
     */
    private String getDynamicGroupIPRange() {
    	// Recreating the node before reading means that a deleted node reads as empty here rather
    	// than as missing.
    	createNode(dynamicGroupZNode);
        byte[] data = getData(dynamicGroupZNode);

        return data == null || data.length == 0 ? DEFAULT_DGROUP_VALUE : new String(data);
    }

    /**
     * 获取指定节点的配置内容，并注册Watcher监听该节点的变化
     *
     * @param znode 节点的path
     * @return 节点的配置内容，以byte数组的形式存储
     */
    private byte[] getData(final String znode) {
        try {
            // checkExists with a watcher also watches a missing node, so its later creation fires
            // NodeCreated; the data is read, with a data watch, only when the node exists.
            Stat stat = zkCurator.checkExists().usingWatcher(this).forPath(znode);

            return (stat == null) ? null : zkCurator.getData().usingWatcher(this).forPath(znode);
        } catch (Exception e) {
            // Connection or session errors are swallowed and reported as null, which the caller
            // turns into a blank value, so nothing is stored.
            LOGGER.log(Level.WARNING, "Zookeeper exception.", e);

            return null;
        }
    }

    /**
     * 一个初始化zookeeper的Watcher实现方法
     */
    private class InitialConnectionStateListener implements ConnectionStateListener {
        @Override
        public void stateChanged(CuratorFramework client, ConnectionState newState) {
            // Either state releases the constructor's 2-second wait; counting down past zero has
            // no further effect.
            if (ConnectionState.CONNECTED.equals(newState) || ConnectionState.RECONNECTED.equals(newState)) {
                LOGGER.info("Connected with ZooKeeper.");
                connectionEstablished.countDown();
            }
        }
    }

    /**
     * Handles each reconnection as a change of the node.
     */
    private class ReconnectionStateListener implements ConnectionStateListener {
        @Override
        public void stateChanged(CuratorFramework client, ConnectionState newState) {
            // SUSPENDED and LOST do nothing here. The synthetic event passes the path check in
            // process, so the node is read and watched again.
            if (ConnectionState.RECONNECTED.equals(newState)) {
                process(new WatchedEvent(Watcher.Event.EventType.NodeDataChanged,
                        Watcher.Event.KeeperState.SyncConnected, dynamicGroupZNode));
            }
        }
    }
}
