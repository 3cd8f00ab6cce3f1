/*
 * RDON 인쇄 서버의 단순 대역(stand-in). 실제 서버는 별도의 프로그램이며, 이 대역은
 * 어떤 프린터에도 아무것도 보내지 않는다. 127.0.0.1:PORT 에서 접속을 하나씩 받아
 * RemoteProxy 가 보낸 프레임을 읽고, opcode, 문자셋, 각 key=value 를 출력한 뒤
 * SUCCESS("1") 또는 FAIL|이유 한 줄로 응답한다.
 *
 * 실행: java -cp target/classes stubs/RdonServer.java PORT
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import m2soft.rdsystem.server.rdon.RDRemoteProtocol;

public class RdonServer implements RDRemoteProtocol {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("RDON stand-in listening on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			Socket socket = server.accept();
			try {
				socket.setSoTimeout(10000);
				String reply = read(new DataInputStream(socket.getInputStream()));
				System.out.println("reply: " + reply);
				OutputStream out = socket.getOutputStream();
				out.write((reply + "\n").getBytes("ASCII"));
				out.flush();
			} catch (IOException e) {
				System.out.println("connection error: " + e);
			} finally {
				socket.close();
			}
		}
	}

	/**
	 * 프레임 하나를 읽어 응답을 리턴한다.
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private static String read(DataInputStream in) throws IOException {
		int length = in.readInt();
		byte validation = in.readByte();
		in.readByte(); // 버전
		in.readByte(); // 리저어브
		short opcode = in.readShort();
		byte code = in.readByte();
		int count = in.readShort();
		if (validation != VALIDATION_VALUE) return FAIL + SEPARATOR + "validation byte " + validation;
		String charset = null;
		for (int i = 0; i < CHARSET_CODE.length; i++)
			if (CHARSET_CODE[i] == code) charset = CHARSET[i];
		if (charset == null) return FAIL + SEPARATOR + "charset code " + code;
		System.out.println("opcode=" + opcode + " charset=" + charset + " entries=" + count);
		int read = 8;
		for (int i = 0; i < count; i++) {
			in.readByte(); // 인코딩 타입
			int payload = in.readInt();
			int keyLength = in.readUnsignedByte();
			if (payload < keyLength)
				return FAIL + SEPARATOR + "entry " + i + ": payload length " + payload + " < key length " + keyLength;
			byte[] bytes = new byte[payload];
			in.readFully(bytes);
			read += 6 + payload;
			System.out.println("  " + new String(bytes, 0, keyLength, charset) + "="
					+ new String(bytes, keyLength, payload - keyLength, charset));
		}
		if (read != length) return FAIL + SEPARATOR + "declared length " + length + ", read " + read;
		int trailing = in.read();
		if (trailing != 1) return FAIL + SEPARATOR + "trailing byte " + trailing;
		return SUCCESS;
	}
}
