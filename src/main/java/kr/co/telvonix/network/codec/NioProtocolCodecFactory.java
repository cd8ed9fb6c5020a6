package kr.co.telvonix.network.codec;

import kr.co.telvonix.network.packet.NioPacket;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * Protocol 넘어오는 데이터 읽기위한 설정한다.<br>
 * 스트림을 읽고 쓰기 위한 설정, 읽고 쓰기위한 Message 타입 정의하고 스트림을 읽기 위한 설정한다.<br>
 * - Encode(Write Message) MessageEncoder 추가, Message 기준으로 처리<br>
 * - Decode(Read Message) MessageDecoder 추가, Message 기준으로 처리
 */
public class NioProtocolCodecFactory extends DemuxingProtocolCodecFactory {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = NioProtocolCodecFactory.class.getSimpleName();

    /**
     * Create a new NioProtocolCodecFactory object
     */
    public NioProtocolCodecFactory() {

        // Encode forward type
        super.addMessageEncoder(NioPacket.class, PacketMessageEncoder.class);

        // This one decoder handles every incoming frame. Outgoing NioPacket messages go through
        // PacketMessageEncoder.
        super.addMessageDecoder(PacketMessageDecoder.class); //  <-------------기본 설정.
    }
}
