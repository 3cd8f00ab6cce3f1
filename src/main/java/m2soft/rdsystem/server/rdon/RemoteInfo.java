package m2soft.rdsystem.server.rdon;

import java.util.HashMap;

/**
 *  원격 출력 시 전달되는 정보를 담당하는 클래스.
 * 
 */
public class RemoteInfo extends HashMap{
	private static final long serialVersionUID = 1L;

	/** 생성자 */
	public RemoteInfo() {}
	
	/**
	 * 값을 입력한다.
	 * @param key
	 * @param value
	 */
	public void put(String key, String value){
		// Null values are stored as "" so the sender can call getBytes on every value without a
		// null check.
		super.put(key, value == null ? "" : value);
	}
	
	/**
	 * 값을 읽는다.
	 * @param key
	 * @return
	 */
	public String get(String key){
		// Cast assumes values entered through the inherited raw put are Strings too; any other
		// type fails here.
		return (String) super.get(key);
	}
}
