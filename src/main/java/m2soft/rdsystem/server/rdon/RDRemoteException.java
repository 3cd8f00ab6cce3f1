package m2soft.rdsystem.server.rdon;

/**
 * 
 * RDON 요청시의 에러시 발생되는 예외 클래스다.
 * 
 */
public class RDRemoteException extends Exception {
	private static final long serialVersionUID = 1L;
	private String errCode = null;
	private String errInfo = null;
	
	/**
	 * 생성자 
	 * @param errCode
	 * @param msg
	 */
	public RDRemoteException(String errCode, String msg) {
		// Message carries the code as "[RDON-<code>] <msg>"; getErrorInfo() returns null for
		// exceptions built with this constructor.
		super("[RDON-"+errCode+"] "+msg);
		this.errCode = errCode;
	}

	/**
	 * 생성자 
	 * @param errCode
	 * @param msg
	 * @param errInfo
	 */
	public RDRemoteException(String errCode, String msg, String errInfo) {
		// The extra info is both appended to the message in parentheses and kept separately for
		// getErrorInfo().
		super("[RDON-"+errCode+"] "+msg+"("+errInfo+")");
		this.errCode = errCode;
		this.errInfo = errInfo;
	}
	
	/**
	 * 에러코드를 리턴한다.
	 * @return
	 */
	public String getErrorCode(){
		return errCode;
	}
	
	/**
	 * 에러 정보를 리턴한다.
	 * @return
	 */	
	public String getErrorInfo(){
		return errInfo;
	}
}
