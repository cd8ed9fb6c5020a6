/*
 * Lazily created singleton that holds the crypto strategy given by the application; NioPacket
 * fetches the strategy from here.
 */
package kr.co.telvonix.network.packet.crypto;

import kr.co.telvonix.network.NioApplication;

public class NioCypto{

    private static NioCypto ourInstance;

    /**
     * Read once, when the singleton is constructed, so the application object must already exist
     * before the first getInstance call.
     */
    private INIoPacketCrypto packetCrypto = ((NioApplication) NioApplication.getApplication()).getCryptoClass();

    public static NioCypto getInstance() {
        if (ourInstance == null) {
            ourInstance = new NioCypto();
        }
        return ourInstance;
    }

    private NioCypto() {

    }

    public INIoPacketCrypto getNioPaketCypto(){

        return this.packetCrypto;
    }

}
