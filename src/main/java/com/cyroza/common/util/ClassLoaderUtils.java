package com.cyroza.common.util;

import java.io.InputStream;

public class ClassLoaderUtils {

	/**
	 * The resource from the context class loader, else from clazz's loader; null when neither has it.
	 */
	public static InputStream getResourceAsStream(String resourceName, Class<?> clazz) {
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		// A thread without a context loader goes straight to clazz's loader.
		InputStream in = contextLoader == null ? null : contextLoader.getResourceAsStream(resourceName);
		// A null loader means the bootstrap loader; it is skipped, so such classes get null.
		if (in == null && clazz.getClassLoader() != null) {
			in = clazz.getClassLoader().getResourceAsStream(resourceName);
		}
		return in;
	}
}
