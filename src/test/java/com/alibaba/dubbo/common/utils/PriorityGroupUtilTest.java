/*
 * Tests how PriorityGroupUtil extends groups with position prefixes and the prefix it takes from
 * the topology system property. It also tests isMatch, which matches a consumer to a provider by
 * group and then by how near their positions are. The rest covers the bindings and failures of
 * ScriptEvaluation.
 */
package com.alibaba.dubbo.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.dubbo.common.URL;

import java.util.Arrays;

import org.junit.Test;

public class PriorityGroupUtilTest {

	@Test
	public void extendGroup() {
		// Groups come first, then prefixes: a and b are each joined to x.y and then stand bare for
		// the empty prefix. An empty group becomes @ after its prefix, and no prefixes at all
		// leave the group unchanged.
		assertEquals("x.y.a,a,x.y.b,b", PriorityGroupUtil.extendGroup("a,b", new String[] { "x.y", "" }));
		assertEquals("p.@", PriorityGroupUtil.extendGroup("", new String[] { "p" }));
		assertEquals("a", PriorityGroupUtil.extendGroup("a", new String[0]));
		assertEquals("a", PriorityGroupUtil.extendGroup("a", (String[]) null));
	}

	@Test
	public void topologyPropertyGivesTheReversedPrefix() {
		System.setProperty("topology", "/a/b");
		try {
			assertEquals("/a/b", PriorityGroupUtil.getTopology());
			// The path /a/b is reversed into b.a, which the one-argument extendGroup puts in front
			// of the group.
			assertArrayEquals(new String[] { "b.a" }, PriorityGroupUtil.getExtendGroupPrefixs());
			assertEquals("b.a", PriorityGroupUtil.getInnerPosition());
			assertEquals("b.a.g", PriorityGroupUtil.extendGroup("g"));
		} finally {
			System.clearProperty("topology");
		}
	}

	private static URL url(String host, String query) {
		return URL.valueOf("dubbo://" + host + ":20880/com.Svc?" + query);
	}

	@Test
	public void withoutPositionsGroupsDecide() {
		URL provider = url("10.0.0.1", "group=b");
		// With a null provider list only the group decides: an equal group, the * wildcard or one
		// entry of a comma list.
		assertTrue(PriorityGroupUtil.isMatch(url("c", "group=b"), provider, null));
		assertTrue(PriorityGroupUtil.isMatch(url("c", "group=*"), provider, null));
		assertTrue(PriorityGroupUtil.isMatch(url("c", "group=a,b"), provider, null));
		assertFalse(PriorityGroupUtil.isMatch(url("c", "group=a"), provider, null));
	}

	@Test
	public void nearestProvidersMatch() {
		URL consumer = url("c", "group=g&position=x.m5");
		URL near = url("10.0.0.1", "group=g&position=x.m5");
		URL far = url("10.0.0.2", "group=g&position=y.m5");
		URL farther = url("10.0.0.3", "group=g&position=z.m5");
		// While near is in the list, only the provider sharing the consumer's whole position
		// matches; when none shares it, far and farther differ from the consumer alike and both
		// match.
		assertTrue(PriorityGroupUtil.isMatch(consumer, near, Arrays.asList(near, far)));
		assertFalse(PriorityGroupUtil.isMatch(consumer, far, Arrays.asList(near, far)));
		assertTrue(PriorityGroupUtil.isMatch(consumer, far, Arrays.asList(far, farther)));
		assertTrue(PriorityGroupUtil.isMatch(consumer, farther, Arrays.asList(far, farther)));
		// A provider of another service, a routers entry and a disabled provider are not counted,
		// so far is again the nearest.
		for (URL notCounted : new URL[] { near.setPath("com.Other"), near.addParameter("category", "routers"),
				near.addParameter("enabled", "false") }) {
			assertTrue(PriorityGroupUtil.isMatch(consumer, far, Arrays.asList(notCounted, far)));
		}
	}

	@Test
	public void scriptEvaluation() {
		ScriptEvaluation s = ScriptEvaluation.getInstance();
		s.binding("a", 1).binding("b", 1).binding("c", 2);
		assertEquals(true, s.eval("(function(a,b,c) {if (a + b == c) {return true;} else {return false;}})(a,b,c)"));
		// A new instance does not see the bindings of the one before it.
		assertEquals("undefined", ScriptEvaluation.getInstance().eval("typeof a"));
		try {
			ScriptEvaluation.getInstance("no-such-engine");
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			// A script with a syntax error fails with an IllegalStateException whose message
			// includes the script text.
			s.eval("a +* b");
			fail();
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("a +* b"));
		}
	}
}
