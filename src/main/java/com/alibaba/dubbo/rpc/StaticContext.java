package com.alibaba.dubbo.rpc;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.common.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Named static contexts, one shared map per name. It takes the place of the framework's class of
 * this name, so it serves the framework's callers (getSystemContext, getContext, getKey) as well as
 * the dynamic group rules that DynamicGroupUtil.memoryStore keeps here.
 */
public class StaticContext extends ConcurrentHashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	private static final String SYSTEMNAME = "system";

	/**
	 * Key in the system context of the set of every address that a stored rule listed.
	 */
	private static final String DGROUP_KEY = "dgroup";

	private static final ConcurrentMap<String, StaticContext> contexts = new ConcurrentHashMap<String, StaticContext>();

	public static StaticContext getSystemContext() {
		return getContext(SYSTEMNAME);
	}

	public static StaticContext getContext(String name) {
		StaticContext context = contexts.get(name);
		if (context == null) {
			// putIfAbsent, then get, so threads that race on a new name all receive the one
			// context that won.
			contexts.putIfAbsent(name, new StaticContext());
			context = contexts.get(name);
		}
		return context;
	}

	/**
	 * The same key for a reference's parameters and for its URL: service key, method and key.
	 */
	public static String getKey(URL url, String methodName, String suffix) {
		// Must build the same string as the Map overload below, or a key made from parameters
		// misses a value stored under the URL key.
		return url.getServiceKey() + "." + methodName + "." + suffix;
	}

	public static String getKey(Map<String, String> paramsMap, String methodName, String suffix) {
		return StringUtils.getServiceKey(paramsMap) + "." + methodName + "." + suffix;
	}

	/**
	 * Adds the entries of a stored rule to the system context's set under DGROUP_KEY.
	 */
	@SuppressWarnings("unchecked")
	public static void add(List<?> list) {
		// putIfAbsent keeps the first set, so concurrent callers never replace each other's
		// entries. Duplicates collapse, and a null entry throws NullPointerException.
		getSystemContext().putIfAbsent(DGROUP_KEY, ConcurrentHashMap.newKeySet());
		((Set<Object>) getSystemContext().get(DGROUP_KEY)).addAll(list);
	}

	/**
	 * Per-call properties, such as the routing strategy DgroupFilter carries.
	 */
	public interface Context {

		void addProperty(String key, String value);

		String getProperty(String key);
	}
}
