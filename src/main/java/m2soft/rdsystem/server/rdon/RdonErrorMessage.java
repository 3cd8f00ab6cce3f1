package m2soft.rdsystem.server.rdon;

import java.util.HashMap;

/**
 * 
 * RDON 요청시의 에러코드별 메시지를 담당하는 클래스.
 * 
 */
public class RdonErrorMessage {
	/** 에러코드별 메시지 */
	private static final HashMap messages = new HashMap();

	static {
		messages.put("001", "Required parameter is missing");
		messages.put("002", "Connect Timeout");
		messages.put("003", "Cannot connect to RDON server");
		messages.put("004", "Connect Error");
		messages.put("005", "Transfer Timeout");
		messages.put("006", "Socket Error");
		messages.put("007", "I/O Error");
		messages.put("008", "No reply from RDON server");
	}

	/**
	 * 에러코드의 메시지를 리턴한다.
	 * @param code
	 * @return
	 */
	public static String get(String code) {
		// Codes are zero-padded three-digit strings, so "1" does not match "001". A code not
		// listed here gives null.
		return (String) messages.get(code);
	}
}
