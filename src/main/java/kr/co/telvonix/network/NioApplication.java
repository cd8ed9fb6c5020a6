package kr.co.telvonix.network;

import kr.co.telvonix.database.DataBaseApplication;
import kr.co.telvonix.network.packet.crypto.AriaCypto;
import kr.co.telvonix.network.packet.crypto.INIoPacketCrypto;

/**
 * 네트워크 계층의 Application. getApplication() 은 DataBaseApplication 에서 물려받는다.
 * 패킷 암호화 클래스는 상위 계층의 Application 이 getCryptoClass() 를 재정의해서 정한다.
 */
public class NioApplication extends DataBaseApplication {

	public INIoPacketCrypto getCryptoClass() {
		return AriaCypto.getInstance();
	}
}
