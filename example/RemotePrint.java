/*
 * RemoteProxy 사용 예제. key=value 인자를 RemoteInfo 에 담아 원격 출력을 요청하고 응답을 출력한다.
 *
 * 실행: java -cp target/classes example/RemotePrint.java rdonip=127.0.0.1 rdonport=PORT ...
 */
import m2soft.rdsystem.server.rdon.RDRemoteException;
import m2soft.rdsystem.server.rdon.RemoteInfo;
import m2soft.rdsystem.server.rdon.RemoteProxy;

public class RemotePrint {
	public static void main(String[] args) {
		RemoteInfo info = new RemoteInfo();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Splits at the first '=', so values may contain '='. An argument with no '=' makes eq
			// -1, and substring then throws.
			info.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		try {
			System.out.println(new RemoteProxy().process(info));
		} catch (RDRemoteException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
