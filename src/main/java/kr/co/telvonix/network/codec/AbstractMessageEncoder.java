package kr.co.telvonix.network.codec;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * AbstractMessageEncoder - MessageEncoder 구현체 공통작업에 대한 Logic Handler(직접구현하는 것을 권장하지 않음)
 */
public abstract class AbstractMessageEncoder<T extends AbstractNimMessage> implements MessageEncoder<T> {

	private static final String LOG_TAG = AbstractMessageEncoder.class.getSimpleName();

    private final int type;

    /**
     * Create a new AbstractMessageEncoder object
     * @param type protocol type
     */
    protected AbstractMessageEncoder(int type) {//NO PMD
        this.type = type;
    }

    /** {@inheritDoc} */
    public void encode(IoSession session, T message, ProtocolEncoderOutput out) throws Exception {

        // Starts small and grows as encodeBody writes.
        IoBuffer buf = IoBuffer.allocate(16);
        buf.setAutoExpand(true);

        try {

            encodeBody(session, message, buf);

            // Sets the limit to the bytes written and the position to 0, so only the encoded data
            // is sent.
            buf.flip();

            out.write(buf);

        } catch (Exception ioe) {
        	LogUtil.e(LOG_TAG, ioe);
        	throw ioe;
        }
    }

    /**
     * encode body
     * @param session IoSession
     * @param message AbstractMessage actual data
     * @param out IoBuffer
     */
    abstract protected void encodeBody(IoSession session, T message, IoBuffer out);


}
