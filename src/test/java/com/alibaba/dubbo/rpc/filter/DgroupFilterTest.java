/*
 * Checks that DgroupFilter is activated in the consumer filter chain. It also checks that the
 * filter passes each invocation's _rStrategy attachment on to the invoker without carrying it into
 * the next call.
 */
package com.alibaba.dubbo.rpc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.dubbo.common.Constants;
import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.RpcInvocation;
import com.alibaba.dubbo.rpc.RpcResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DgroupFilterTest {

	@Test
	public void consumerChainCarriesTheStrategyOfEachCallOnly() {
		List<Filter> filters = ExtensionLoader.getExtensionLoader(Filter.class)
				.getActivateExtension(URL.valueOf("dubbo://127.0.0.1:20880/Svc"), Constants.REFERENCE_FILTER_KEY, Constants.CONSUMER);
		Filter dgroup = null;
		for (Filter filter : filters) {
			if (filter instanceof DgroupFilter) {
				dgroup = filter;
			}
		}
		assertNotNull(filters.toString(), dgroup);

		final List<String> seen = new ArrayList<String>();
		// This proxy invoker records the strategy attachment of each invocation it receives and
		// returns an empty result.
		Invoker<?> invoker = (Invoker<?>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Invoker.class },
				(proxy, method, args) -> {
					seen.add(((Invocation) args[0]).getAttachment("_rStrategy"));
					return new RpcResult();
				});
		RpcInvocation first = new RpcInvocation();
		first.setAttachment("_rStrategy", "beta");
		dgroup.invoke(invoker, first);
		// The second call sets no strategy, so it must arrive with none, not with the first call's
		// beta.
		dgroup.invoke(invoker, new RpcInvocation());
		assertEquals(Arrays.asList("beta", null), seen);
	}
}
