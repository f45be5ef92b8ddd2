/*
 * Tests the static helpers of DynamicGroupUtil. It covers storing a JSON rule and reading back its
 * valid IPv4 addresses, time strings in seconds, the test type attachment, JSON parsing, the
 * lookup of the beta parameter file, the strategy read from configuration, and FileUtil's deletion
 * of cache files. The beta test changes user.home and beta.env for the whole JVM and restores them
 * in its finally block.
 */
package com.alibaba.dubbo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.dubbo.common.dgroup.DynamicGroup;
import com.alibaba.dubbo.rpc.RpcInvocation;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DynamicGroupUtilTest {

	@Test
	public void storedRuleGivesItsLegalAddresses() {
		DynamicGroupUtil.memoryStore("store", "[\"10.0.0.1\",\"10.0.0.256\",\"host\",\"192.168.1.2\",\"1.2.3\"]");
		assertEquals(Arrays.asList("10.0.0.1", "192.168.1.2"), DynamicGroupUtil.getDynamicGroupIPRange("store"));
		// A type with no stored rule gives an empty list, not null.
		assertTrue(DynamicGroupUtil.getDynamicGroupIPRange("unknown").isEmpty());
	}

	@Test
	public void timesConvertToSeconds() {
		// Each value is a number with a d, h, m or s unit, so 2d is 2 × 86400 = 172800 seconds; an
		// unknown unit, an empty string and null all give 0.
		assertEquals(2 * 86400, DynamicGroupUtil.convertTimeToSeconds("2d"));
		assertEquals(7200, DynamicGroupUtil.convertTimeToSeconds("2h"));
		assertEquals(1800, DynamicGroupUtil.convertTimeToSeconds("30m"));
		assertEquals(45, DynamicGroupUtil.convertTimeToSeconds("45s"));
		assertEquals(0, DynamicGroupUtil.convertTimeToSeconds("5w"));
		assertEquals(0, DynamicGroupUtil.convertTimeToSeconds(""));
		assertEquals(0, DynamicGroupUtil.convertTimeToSeconds(null));
	}

	@Test
	public void testTypeIsTheAtAttachment() {
		RpcInvocation invocation = new RpcInvocation();
		// With no @type attachment the test type is the empty string; other attachments play no
		// part.
		assertEquals("", DynamicGroupUtil.getTestType(invocation));
		invocation.setAttachment("other", "x");
		invocation.setAttachment("@type", "beta");
		assertEquals("beta", DynamicGroupUtil.getTestType(invocation));
	}

	@Test
	public void jsonConversion() {
		assertEquals(Arrays.asList("a", "b"), DynamicGroupUtil.convertStringToObject("[\"a\",\"b\"]", List.class));
		// A blank string and an unclosed array both throw a RuntimeException.
		for (String bad : new String[] { " ", "[\"a\"" }) {
			try {
				DynamicGroupUtil.convertStringToObject(bad, List.class);
				fail(bad);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void betaParamComesFromBetaEnvElseUserHome() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		File env = Files.createTempDirectory("env").toFile();
		Files.write(new File(home, ".beta").toPath(), "app=home\n".getBytes());
		Files.write(new File(env, ".beta").toPath(), "app=env\n".getBytes());
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			// With beta.env unset, .beta is read from user.home. Once beta.env is set, its
			// directory wins, and a beta.env naming a missing directory gives null instead of
			// falling back to the home file.
			assertEquals("home", betaOnFreshThread("app"));
			System.setProperty("beta.env", env.getPath());
			assertEquals("env", betaOnFreshThread("app"));
			System.setProperty("beta.env", new File(env, "none").getPath());
			assertNull(betaOnFreshThread("app"));
		} finally {
			System.setProperty("user.home", userHome);
			System.clearProperty("beta.env");
		}
	}

	private static String betaOnFreshThread(final String appname) throws Exception {
		// Each lookup runs on a new thread; get waits for it and returns its value, or rethrows
		// its failure wrapped.
		FutureTask<String> task = new FutureTask<String>(() -> DynamicGroupUtil.getBetaParam(appname));
		new Thread(task).start();
		return task.get();
	}

	@Test
	public void ymlStrategyLoadsBothValues() {
		// Both values come from the strategy configuration on the test class path.
		DynamicGroup group = DynamicGroupUtil.getDynamicGroupStrategyInfo();
		assertEquals("beta", group.get_rStrategy());
		assertEquals("127.0.0.1", group.get_rValue());
	}

	@Test
	public void oldCacheFilesAreDeleted() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		File old = new File(dir, "old");
		File fresh = new File(dir, "fresh");
		assertTrue(old.createNewFile() && fresh.createNewFile());
		// The file is made three days old; the new file in the same directory must survive the
		// same pass.
		old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
		FileUtil.delOldCacheFile(dir.getPath());
		assertEquals(Collections.singletonList(fresh), Arrays.asList(dir.listFiles()));
		FileUtil.delCacheFile(fresh);
		assertFalse(fresh.exists());

		File missing = new File(dir, "missing");
		// A missing cache directory is created, not reported; forceDelete gives true when it
		// removed something and false when nothing was there.
		FileUtil.delOldCacheFile(missing.getPath());
		assertTrue(missing.isDirectory());
		assertTrue(FileUtil.forceDelete(missing));
		assertFalse(FileUtil.forceDelete(missing));
	}
}
