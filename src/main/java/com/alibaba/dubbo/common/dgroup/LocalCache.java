/*
 * Contract for a key-value cache whose entries may carry an absolute expiry Date or an int
 * time-to-live, plus bulk inspection, clearing and teardown.
 */
package com.alibaba.dubbo.common.dgroup;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public interface LocalCache<K, V> {

    V put(K key, V value);

    V put(K key, V value, Date expiry);

    V put(K key, V value, int ttls);

    V get(K key);

    V remove(K key);

    boolean clear();

    int size();

    Set<K> keySet();

    Collection<V> values();

    boolean containsKey(K key);

    void destroy();

}
