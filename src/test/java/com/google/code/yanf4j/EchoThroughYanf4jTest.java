/*
 * Starts a yanf4j TCP server whose handler writes every received message back. It checks over a
 * plain socket that the 12 bytes sent return unchanged.
 */
package com.google.code.yanf4j;

import static org.junit.Assert.assertEquals;

import com.google.code.yanf4j.config.Configuration;
import com.google.code.yanf4j.core.Session;
import com.google.code.yanf4j.core.impl.ByteBufferCodecFactory;
import com.google.code.yanf4j.core.impl.HandlerAdapter;
import com.google.code.yanf4j.nio.TCPController;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.Test;

public class EchoThroughYanf4jTest {

	@Test
	public void sessionWritesBackWhatItReceives() throws Exception {
		TCPController controller = new TCPController(new Configuration(), new ByteBufferCodecFactory());
		controller.setHandler(new HandlerAdapter() {
			@Override
			public void onMessageReceived(Session session, Object message) {
				session.write(message);
			}
		});
		// Port 0 takes a free port, which is read back from the bound address.
		controller.bind(new InetSocketAddress("127.0.0.1", 0));
		try (Socket client = new Socket("127.0.0.1", controller.getLocalSocketAddress().getPort())) {
			// The timeout makes a missing echo fail the test after five seconds instead of
			// blocking it.
			client.setSoTimeout(5000);
			client.getOutputStream().write("hello yanf4j".getBytes());
			byte[] echoed = new byte[12];
			// readFully waits for all 12 bytes, which may come back in more than one piece.
			new DataInputStream(client.getInputStream()).readFully(echoed);
			assertEquals("hello yanf4j", new String(echoed));
		} finally {
			controller.stop();
		}
	}
}
