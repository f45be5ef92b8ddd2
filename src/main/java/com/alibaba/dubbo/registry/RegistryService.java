package com.alibaba.dubbo.registry;

import com.alibaba.dubbo.common.URL;

import java.util.List;

/**
 * Registry operations. Besides registering and subscribing to URLs, it also exposes raw node
 * create, list and delete by path.
 */
public interface RegistryService {
	
	
	/**
	 * <p>Registers server address to remote notice center.</p>
	 * 给注册服务发送通知
	 *
	 * @param url
	 */
    void register(URL url);

    /**
     * unregister data<br>
     * 注销.
     * @param url
     */
    void unregister(URL url);

    /**
     * 订阅，比如消费者调提供者等
     * @param url
     * @param listener
     */
    void subscribe(URL url, NotifyListener listener);

    void unsubscribe(URL url, NotifyListener listener);

    List<URL> lookup(URL url);
    
	void createNode(String path);
    
    List<String> getNodeChildren(String path);
    
    void deleteNode(String path);
}
