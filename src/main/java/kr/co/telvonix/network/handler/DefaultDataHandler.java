/*
 * Implements NetworkDataHandler as a no-op: each callback drops its event. The ConnectionHandler
 * constructor of NetworkCoreHandle installs it as the default until setHandler replaces it.
 */
package kr.co.telvonix.network.handler;

import kr.co.telvonix.network.handler.AbstractNetworkHandle.NetworkDataHandler;
import kr.co.telvonix.network.handler.AbstractNetworkHandle.NioExceptionType;
import kr.co.telvonix.network.packet.NioPacket;

public class DefaultDataHandler implements NetworkDataHandler {

	@Override
	public void opened() {
		/*
		 * 연결이 되었을 경우
		 */
	}

	@Override
	public void closed() {
		/*
		 * 연결이 종료 되었응 경우
		 */
	}

	@Override
	public void errorMessage(NioExceptionType errorType) {
		/*
		 * Error 에 대한 예외처리
		 */
	}

	@Override
	public void errorMessage(NioExceptionType errorType, String message) {
		
	}

	@Override
	public void errorMessage(NioExceptionType errorType, NioPacket packet) {
		
	}

	@Override
	public void successMessage(NioPacket packet) {
		
	}
}
