package m2soft.rdsystem.server.rdon;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

/**
 * 
 * RDON 접속을 위한 Proxy 클래스.
 * 
 */
public class RemoteProxy implements RDRemoteProtocol {
	/** 연결한 소켓 정보 저장 변수 */
	private Socket socket;
	/** 연결된 수신스트림 정보를 저장하는 변수 */
	private BufferedReader in = null; 
	/** 연결한 출력스트림 정보를 저장하는 변수 */
	private DataOutputStream out = null;
	/** 재연결 횟수 */
	private int reconnection_count = 3;
	/** 전송 타임 아웃 값 */
	private int transfer_timeout = 30000;
	/** 연결 타임 아웃 값 */
	private int connect_timeout = 5000;
	/** 문자셋 */
	private String charset = "euc-kr";
	
	/**
	 * 생성자 
	 */
	public RemoteProxy() {}
	
	/**
	 * 원격 출력 요청을 한다.
	 * @param info
	 * @return
	 * @throws RDRemoteException
	 */
	public String process(RemoteInfo info) throws RDRemoteException {
		try {
			validateParam(info);
			connect(info);
			send(info);
			return receive();
		} finally {
			close();
		}
	}
	
	/**
	 *  서버에 소켓 접속.
	 * @param info
	 * @throws RDRemoteException
	 */
	private void connect(RemoteInfo info) throws RDRemoteException {
		String rdonIP = info.get(KEY_RDONIP);
		int rdonPort = Integer.parseInt(info.get(KEY_RDONPORT));		
		SocketAddress rdonAddress = new InetSocketAddress(rdonIP, rdonPort);
		try{
			// Makes up to reconnection_count attempts, each with a fresh socket, since a socket
			// that failed to connect is closed and cannot be reused.
			for (int i = 1; i <= reconnection_count; i++) {
				try {
					socket = newSocket();
					socket.connect(rdonAddress, connect_timeout);
					break;
				} catch (IOException e) {
					socket.close();
					// Only the last failure propagates, so the error code reflects the final
					// attempt's exception type.
					if (i == reconnection_count) throw e;
				}						
			}
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), charset));			
			out = new DataOutputStream(socket.getOutputStream());
		} catch (ConnectException e) {
			throw new RDRemoteException("003", RdonErrorMessage.get("003"), e.getMessage());
		} catch (SocketTimeoutException e){
			throw new RDRemoteException("002", RdonErrorMessage.get("002"), 
											(connect_timeout / 1000) +" sec");
		} catch (IOException e){
			e.printStackTrace();
			throw new RDRemoteException("004", RdonErrorMessage.get("004"), e.toString());
		}
	}
	
	/**
	 * 소켓을 통해 서버에 데이터 전송.
	 * @param info
	 * @throws RDRemoteException
	 */
	private void send(RemoteInfo info) throws RDRemoteException {
		if(socket == null || !socket.isConnected()) {
			throw new RDRemoteException("007", RdonErrorMessage.get("007"), "Socket Not Cnnected");
		}
		if(out == null || socket.isOutputShutdown()) {
			throw new RDRemoteException("007", RdonErrorMessage.get("007"), "OutputStream Not Ready");
		}
		try{
			// Length counts everything after this int and before the trailing byte: 8 header bytes
			// plus the entries. Example with one entry "mrd"="a.mrd" in euc-kr: 8 + 6 + 3 + 5 =
			// 22.
			out.writeInt(getTotalProtocolLength(info));//전체 길이			
			out.writeByte(VALIDATION_VALUE);
			out.writeByte(VERSION_VALUE);
			out.writeByte(RESERVATION_VALUE);
			// The opcode on the wire is always the print request; the KEY_OPCODE entry only
			// travels as an ordinary key-value pair.
			out.writeShort(OPCODE_REMOTE_PRINT);
			out.writeByte(getCharsetCode());
			// Entry count is written as a short, so more than 32767 entries would not be
			// represented correctly.
			out.writeShort(info.size());
			
			Iterator iter = info.keySet().iterator();
			String key = null;
			String value = null;
			while(iter.hasNext()) {
				key = (String) iter.next();
				value = info.get(key);
				byte[] key_byte = key.getBytes(charset);
				byte[] value_byte = value.getBytes(charset);
				out.writeByte(ENCODING_NONE);
				out.writeInt(key_byte.length + value_byte.length);
				// Key length goes out as a single byte, so key bytes beyond 255 would not be
				// represented correctly.
				out.writeByte(key_byte.length);
				out.write(key_byte);
				out.write(value_byte);
			}
			// Trailing byte is not counted in the length from getTotalProtocolLength.
			out.write(1);
		} catch (SocketTimeoutException e) {
			throw new RDRemoteException("005", RdonErrorMessage.get("005"), 
										"Send Timeout " + (transfer_timeout / 1000) +" sec");
		} catch (SocketException e) {
			throw new RDRemoteException("006", RdonErrorMessage.get("006"), e.toString());
		} catch (IOException e) { 
			throw new RDRemoteException("007", RdonErrorMessage.get("007"), e.toString());
		}		
	}
	
	/**
	 * 메시지 수신.
	 * @return
	 * @throws RDRemoteException
	 */
	private String receive() throws RDRemoteException {
		if(socket == null || !socket.isConnected()) {
			throw new RDRemoteException("007", RdonErrorMessage.get("007"), "Socket Not Cnnected");
		}
		if(in == null || socket.isInputShutdown()) {
			throw new RDRemoteException("007", RdonErrorMessage.get("007"), "InputStream Not Ready");
		}	
		String ret;
		try	{						
			ret = in.readLine();
		} catch(SocketTimeoutException e) {
			throw new RDRemoteException("005", RdonErrorMessage.get("005"), 
										"Receive Timeout " + transfer_timeout / 1000 +" sec");
		} catch(SocketException e) {
			throw new RDRemoteException("006", RdonErrorMessage.get("006"), e.toString());
		} catch(IOException e) {
			throw new RDRemoteException("007", RdonErrorMessage.get("007"), e.toString());
		}			
    	// An empty or absent reply line, including the server closing without sending, is reported
    	// as error 008.
    	if (ret == null || ret.equals("")) {
    		throw new RDRemoteException("008", RdonErrorMessage.get("008"), ret);    		
    	}
		return ret;	
	}
	
	
	/**
	 * 스트림 및 접속 해제.
	 */
	private void close() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignore) {}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException ignore) {}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignore) {}
		}		
	}
	
	/**
	 * 새로운 소켓 생성.
	 * @return
	 * @throws SocketException
	 */
	private Socket newSocket() throws SocketException {
		Socket socket = new Socket();
		socket.setSoTimeout(transfer_timeout); /// 전송 시간 지정.
		socket.setReuseAddress(true); // 소켓 재사용.
		socket.setSoLinger(false, 0); // linger 사용 안 함
		return socket;
	}
	
	/**
	 * 프로토콜의 전체 길이를 계산한다.
	 * @param prop
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private int getTotalProtocolLength(RemoteInfo prop) throws UnsupportedEncodingException {
		// 8 = validation(1) + version(1) + reservation(1) + opcode(2) + charset(1) + entry
		// count(2); must stay in step with the header written in send.
		int ret = 8;//8: ver + validation, reservation, opcode, charset, hearerinfo count
		Iterator iter = prop.keySet().iterator();
		String key = null;
		String value = null;
		while(iter.hasNext()) {
			key = (String) iter.next();
			value = prop.get(key);
			ret += 6;//인코딩 타입(1) + payload길이 (4) + 키길이(1)
			// Must encode with the same charset as send, or the declared length will not match the
			// bytes written.
			ret += key.getBytes(charset).length;
			ret += value.getBytes(charset).length;					
		}
		return ret;
	}

	/**
	 * 필수 파라미터를 검사한다.
	 * @param req
	 * @throws RDRemoteException
	 */
	private void validateParam(RemoteInfo req) throws RDRemoteException {
		if(req.get(KEY_RDONIP) == null || req.get(KEY_RDONIP).equals(""))
			throw new RDRemoteException("001", RdonErrorMessage.get("001"), KEY_RDONIP);
		if(req.get(KEY_RDONPORT) == null || req.get(KEY_RDONPORT).equals(""))
			throw new RDRemoteException("001", RdonErrorMessage.get("001"), KEY_RDONPORT);
		if(req.get(KEY_MRD) == null || req.get(KEY_MRD).equals(""))
			throw new RDRemoteException("001", RdonErrorMessage.get("001"), KEY_MRD);
		if(req.get(KEY_OPCODE) == null || req.get(KEY_OPCODE).equals(""))
			throw new RDRemoteException("001", RdonErrorMessage.get("001"), KEY_OPCODE);	
	}
	
	/** 
	 * 재연결 회수를 설정한다. 
	 * @param count
	 */
	public void setReconnectionCount(int count) {
		// Values of 1 or less are ignored and the previous count is kept.
		if (count > 1)
			reconnection_count = count;
	}

	/** 
	 * 연결 타임아웃 시간을 설정한다. => 단위는 "초" 
	 * @param second
	 */
	public void setConnectTimeout(int second) {
		// Takes seconds and stores milliseconds; applies only to sockets created after the call.
		connect_timeout = second * 1000;
	}

	/** 
	 * 전송 타임아웃 시간을 설정한다. => 단위는 "초" 
	 * @param second
	 */	
	public void setTransferTimeout(int second) {
		transfer_timeout = second * 1000;
	}
	
	/** 
	 * 문자셋을 설정한다(지원하는 문자셋을 설정할 것)  
	 * @param charset
	 */	
	public void setCharsetEncoding(String charset){
		// The name is used for the reply reader and getBytes, so an unknown charset fails in connect;
		// getCharsetCode only matches names in CHARSET.
		this.charset = charset;
	}
	
	/**
	 * 문자셋 코드를 리턴한다.
	 * @return
	 */	
	private byte getCharsetCode(){
		for(int i=0; i < CHARSET.length; i++)
			if(this.charset.equalsIgnoreCase(CHARSET[i])) return CHARSET_CODE[i]; 
		// Any charset not in CHARSET is announced with the euc-kr code, although the bytes are
		// encoded with the configured charset.
		return CHARSET_CODE[1];
	}
}
