/*
 * Tests RemoteProxy against a loopback ServerSocket that plays the RDON server. Each test queues
 * serve on a background thread and then calls process on the main thread, so the proxy's
 * connection meets a pending accept. serve returns the frame bytes that follow the length prefix.
 * decode checks the fixed header, walks the entries and the trailing byte, and rebuilds a
 * key/value map to compare with the RemoteInfo that was sent. The failure tests drop a required
 * key, close the listener, reply with nothing or stay silent, and check the error code from the
 * exception that fails captures.
 */
package m2soft.rdsystem.server.rdon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RemoteProxy 테스트. 테스트의 ServerSocket이 RDON 서버 역할을 한다.
 */
public class RemoteProxyTest {
	private ServerSocket server;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port, which info() then reads back; the socket is bound to
		// loopback only.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void tearDown() throws Exception {
		// Closing the listener first makes an accept that is still blocked in a serve task throw,
		// so the task can end.
		server.close();
		executor.shutdownNow();
	}

	/** 접속 하나를 받아 길이 뒤의 프레임을 읽고, reply를 euc-kr로 쓴다(null이면 클라이언트가 닫을 때까지 응답하지 않는다). */
	private Future<byte[]> serve(final String reply) {
		return executor.submit(new Callable<byte[]>() {
			public byte[] call() throws Exception {
				Socket s = server.accept();
				try {
					DataInputStream in = new DataInputStream(s.getInputStream());
					// The declared length leaves out the final trailing byte. One entry
					// "mrd"="a.mrd" gives 8 header bytes plus 6 plus 8 payload bytes, so 22, and
					// 23 bytes are read.
					byte[] frame = new byte[in.readInt() + 1];
					in.readFully(frame);
					// With a null reply the socket is drained until the client closes, so the
					// client sees no bytes until its own timeout.
					if (reply == null) while (in.read() != -1);
					else s.getOutputStream().write(reply.getBytes("euc-kr"));
					return frame;
				} finally {
					s.close();
				}
			}
		});
	}

	private RemoteInfo info() {
		RemoteInfo info = new RemoteInfo();
		info.put("rdonip", "127.0.0.1");
		info.put("rdonport", String.valueOf(server.getLocalPort()));
		info.put("opcode", "1");
		info.put("mrd", "sample.mrd");
		info.put("prnname", "\uD55C\uAE00 \uD504\uB9B0\uD130");
		// The null value must arrive as an empty string, which the first test checks.
		info.put("tray", null);
		return info;
	}

	/** 프레임의 헤더를 검사하고 항목들을 charset으로 복원한다. */
	private HashMap decode(byte[] frame, byte charsetCode, String charset) throws Exception {
		ByteBuffer buf = ByteBuffer.wrap(frame);
		assertEquals('S', buf.get());
		assertEquals(1, buf.get());
		assertEquals(0, buf.get());
		assertEquals(1, buf.getShort());
		assertEquals(charsetCode, buf.get());
		HashMap entries = new HashMap();
		for (int n = buf.getShort(); n > 0; n--) {
			assertEquals(1, buf.get());
			byte[] payload = new byte[buf.getInt()];
			// Masking with 0xff reads the key length as unsigned, 0 to 255.
			int keyLength = buf.get() & 0xff;
			buf.get(payload);
			entries.put(new String(payload, 0, keyLength, charset),
					new String(payload, keyLength, payload.length - keyLength, charset));
		}
		assertEquals(1, buf.get());
		assertEquals(0, buf.remaining());
		return entries;
	}

	private RDRemoteException fails(RemoteProxy proxy, RemoteInfo info) {
		try {
			proxy.process(info);
		} catch (RDRemoteException e) {
			return e;
		}
		fail("RDRemoteException expected");
		return null;
	}

	@Test
	public void processSendsFrameAndReturnsReply() throws Exception {
		Future<byte[]> frame = serve("0|\uD504\uB9B0\uD130 \uC5C6\uC74C\n");
		RemoteInfo info = info();
		// The server's trailing newline must not appear in the result.
		assertEquals("0|\uD504\uB9B0\uD130 \uC5C6\uC74C", new RemoteProxy().process(info));
		// The default charset is euc-kr, announced as code 2; utf-8 is announced as 4.
		HashMap sent = decode(frame.get(), (byte) 2, "euc-kr");
		assertEquals(info, sent);
		assertEquals("", sent.get("tray"));
	}

	@Test
	public void utf8CharsetIsAnnouncedAndUsed() throws Exception {
		Future<byte[]> frame = serve("1\n");
		RemoteProxy proxy = new RemoteProxy();
		proxy.setCharsetEncoding("utf-8");
		RemoteInfo info = info();
		proxy.process(info);
		assertEquals(info, decode(frame.get(), (byte) 4, "utf-8"));
	}

	@Test
	public void missingRequiredKeyGives001() {
		String[] keys = { "rdonip", "rdonport", "mrd", "opcode" };
		for (int i = 0; i < keys.length; i++) {
			RemoteInfo info = info();
			info.remove(keys[i]);
			RDRemoteException e = fails(new RemoteProxy(), info);
			assertEquals("001", e.getErrorCode());
			// The exception's info names the key that was missing.
			assertEquals(keys[i], e.getErrorInfo());
		}
	}

	@Test
	public void nothingListeningGives003() throws Exception {
		RemoteInfo info = info();
		// Nothing is listening once the listener is closed, so the connection is refused.
		server.close();
		assertEquals("003", fails(new RemoteProxy(), info).getErrorCode());
	}

	@Test
	public void closeWithoutReplyGives008() {
		// An empty reply closes the socket with no bytes, which counts as no reply.
		serve("");
		assertEquals("008", fails(new RemoteProxy(), info()).getErrorCode());
	}

	@Test
	public void silentServerGives005() {
		serve(null);
		RemoteProxy proxy = new RemoteProxy();
		// A timeout of 1 ends the wait on the silent server, giving 005 instead of a hang.
		proxy.setTransferTimeout(1);
		assertEquals("005", fails(proxy, info()).getErrorCode());
	}
}
