package m2soft.rdsystem.server.rdon;

/**
 * RDReportOn과의 통신 프로토콜의 상수 정보.
 * 
 */
public interface RDRemoteProtocol {
	/** SUCCESS */
	public static final String SUCCESS = "1";	
	/** FAIL */
	public static final String FAIL    = "0";
	/** Key-Vale 구분자 */
	public static final String SEPARATOR = "|";	

	/** 베리피케이션 값 */
	public static final byte VALIDATION_VALUE = 'S';	
	/** 버전 값 */
	public static final byte VERSION_VALUE = 1;	
	/** 리저어브 값 */
	public static final byte RESERVATION_VALUE = 0;
	
	/** 출력요청 */
	public static final short OPCODE_REMOTE_PRINT = 1;
	/** 저장 요청 */	
	public static final short OPCODE_REMOTE_SAVE = 2;		
	/** 프린트 드라이버 정보 요청 */	
	public static final short OPCODE_DRIVER_INFO = 3;  
	/** Save appeared Print 서버에게 팩스전송 요청 */
	public static final short OPCODE_SF_FAX = 4;	
	/** Save appeared Print 서버에게 메일전송 요청*/	
	public static final short OPCODE_SF_MAIL = 5;
	/** DB 정보 */
	public static final short OPCODE_DB = 6;
	/** 이미지 파일 정보 */
	public static final short OPCODE_IMAGE = 7;

	/** 문자셋 지원 값 (CHARSET_CODE와 동일순서) */
	public static final String[] CHARSET = { "ASCII", "euc-kr", "shift-jis", "utf-8" }; 

	/** Charset Code */
	public static final byte[] CHARSET_CODE = { 1, 2, 3, 4};
	
	/** 트레이 1 */
	public static final String TRAY_1 = "tray1";	
	/** 트레이 2 */
	public static final String TRAY_2 = "tray2";
	/** 트레이 3 */
	public static final String TRAY_3 = "tray3";
	/** 트레이 4 */
	public static final String TRAY_4 = "tray4";
	
	/** None Encoding */
	public static final byte ENCODING_NONE = 1;
	/** URL Encoding */
	public static final byte ENCODING_URL  = 2;
	/** Crypot Encoding */
	public static final byte CRYPTO_ENCODING = 3;
	
	/** RDON 접속주소 */
	public static final String KEY_RDONIP = "rdonip";	
	/** RDON 접속포트 */
	public static final String KEY_RDONPORT = "rdonport";	
	/** 프로토콜 식별 값. */
	public static final String KEY_OPCODE = "opcode"; 
	/** RDON 원격 출력 시 사용됨. */
	public static final String KEY_MRD = "mrd";	
	/** RDON 원경 출력 시 사용됨. */
	public static final String KEY_MRDPARAM = "mrdparams";	
	/** 컨텐츠 데이터 값임. */
	public static final String KEY_MRDRDATA = "mrdrdata"; 
	/** MRDIS 연결 정보용 */
	public static final String KEY_RUNCODE = "runcode";	
	/** RDON 원격 출력 시 사용됨. */
	public static final String KEY_RUNCODEPARAM = "runcodeparam";	
	/** 프린터 주소. pc명 + 공유 프린터명 */ 
	public static final String KEY_RPDRV = "prnname"; 
	/** RDON 원격 출력시 트레이 값임. 1,2,3,4 */ 
	public static final String KEY_TRAY = "tray"; 
	/** RDON 원격 메일, 팩스 전송시 발송내역 이력 사용 시 사용자 명  */
	public static final String KEY_USERNAME = "user";
	
	/** 작업 파라미터 키 */
	public static final String TPS_PARAM = "taskparams";

	/** Save appeard Print 서버 연동 시 전달되는 값. */
	public static final String KEY_EXPORTTYPE = "exporttype";
	/** Save appeard Print 서버 연동 시 전달되는 값. */
	public static final String KEY_EXPORTNAME = "exportname";
}
