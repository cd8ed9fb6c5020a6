package kr.co.telvonix.network;

import kr.co.telvonix.bizlogic.crypto.AESCrypto;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.network.packet.crypto.INIoPacketCrypto;

/** The application chain as the app ends it (until NimApplication exists): AESCrypto for packets. */
public class AesNioApplication extends NioApplication {

    @Override
    public INIoPacketCrypto getCryptoClass() {
        return new AESCrypto();
    }

    /** Robolectric makes a new application per test: drop the last one's database connection. */
    @Override
    public void onCreate() {
        DatabaseManager.getInstance().closeDbConnections();
        super.onCreate();
    }
}
