/*
 * Drives NetworkMaster over a real local socket against ChatResponder, a thread that parses each
 * client frame, records it and answers with scripted reply frames. setUp points the stored server
 * info at localhost, starts the responder on the port named by the system property and installs a
 * listener that collects results for a test screen. tearDown closes the app side and then the
 * responder. Most tests first run loginAndSync and then check the database, the storages, the
 * recorded requests or the relayed event. The logout test catches the app's System.exit with a
 * security manager.
 */
package kr.co.telvonix.bizlogic.master;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.telvonix.bizlogic.BizTestApplication;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.crypto.AESCrypto;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.query.CommonQuery;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.database.DataAccessObject.DaoEventInfo;
import kr.co.telvonix.database.DataAccessObject.DaoSession;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;
import kr.co.telvonix.network.packet.protocol.NioDataType;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

/**
 * The chat socket jobs against a small responder on this machine (port from the setting
 * kr.co.telvonix.chat.port, host from the stored server info as the Splash leaves it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BizTestApplication.class)
public class NetworkMasterTest {
    /**
     * User seqs the responder hands out: ME comes back in the login reply and in every sync stage,
     * and FRIEND sends the relayed event.
     */
    private static final int ME = 1001;
    private static final int FRIEND = 1002;
    /**
     * Sync time sent in the end frames of the company and group stages.
     */
    private static final String TIME = "2024-01-01 10:00:00";

    private ChatResponder server;
    private Activity screen;
    /**
     * A copy-on-write list, so noti() can iterate it while the listener adds results.
     */
    private final List<ResponseResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppConfigStorage.getInstance().setAppServerInfo(new Gson().fromJson("{\"ServerIP\":\"localhost\"}", HttpServerInfo.class));
        // Integer.getInteger returns null when the property is absent, and unboxing that into the
        // int parameter throws NullPointerException, so the run must set the property.
        server = new ChatResponder(Integer.getInteger("kr.co.telvonix.chat.port"));
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener asks only for SVC_TYPE_EVENT results, and error does nothing, so a failed
        // exchange shows up as an await timeout.
        NetworkMaster.getInstance().setOnActivityPacketResultListener(new OnActivityPacketResultListener() {
            @Override
            public void resData(ResponseResult responseResult) {
                results.add(responseResult);
            }

            @Override
            public void error(NioError error) {
            }

            @Override
            public Activity getActivity() {
                return screen;
            }

            @Override
            public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
                return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // server.close closes both the listening socket and the accepted socket. This makes the
        // responder's blocking read throw, and its loop ends.
        NetworkMaster.getInstance().closeApplication();
        server.close();
    }

    /** Connects, logs in as the login screen does and waits for the sync-complete broadcast. */
    private void loginAndSync() throws Exception {
        // An array lets the anonymous receiver set a flag that the await lambda below reads.
        final boolean[] synced = {false};
        // Registered before connecting, so a broadcast sent during the sync is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced[0] = true;
            }
        }, new IntentFilter(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE));
        NetworkMaster.getInstance().connectionServer();
        BizTestApplication.await(() -> NetworkMaster.getInstance().isConnected());
        // Sent only once the connection reports itself up.
        NetworkMaster.getInstance().requestApiLogin("student1", "pass1234", "uuid-1", "push-1", "N");
        BizTestApplication.await(() -> synced[0]);
    }

    @Test
    public void loginAndFourSyncStagesFillTheDatabase() throws Exception {
        loginAndSync();

        // The responder decrypted this from the login's second item, so the check covers the
        // client's encryption of the password.
        assertEquals("pass1234", server.loginPassword);
        assertEquals(ME, AppConfigStorage.getInstance().getNioLogin().UserSeq);
        DaoSession dao = DatabaseManager.getDao();
        // The counts follow the scripted frames: two group rows, two distinct users out of four
        // user rows, four user-sub rows (each user in each company) and the two room users of room
        // 501.
        assertEquals("학원2", dao.getDaoCompanyInfo().load("C2").getCompanyName());
        assertEquals(2, dao.getDaoGroupInfo().count());
        assertEquals(2, dao.getDaoUserInfo().count());
        assertEquals(4, dao.getDaoUserSubInfo().count());
        assertEquals("1반 대화방", dao.getDaoRoomInfo().load(501L).getRoomName());
        assertEquals(2, dao.getDaoRoomUser().count());
        // The room stage's end frame carries a later time than TIME, so this value shows that the
        // room stage set the room sync time.
        assertEquals("2024-01-01 10:00:03", SyncTimeStorage.getRoomSyncTime());
        // option view answered "N" for all four
        assertFalse(OptionStorage.getInstance().isGroupPush());
        assertFalse(OptionStorage.getInstance().isPcLoginCheck());
    }

    @Test
    public void isMyGroupFindsTheFriendInEachCompany() throws Exception {
        loginAndSync();

        DaoSession dao = DatabaseManager.getDao();
        // In each company, ME and FRIEND share a group: group 11 in C1 and group 21 in C2.
        for (String company : new String[]{"C1", "C2"}) {
            EntUserSubInfo me = dao.getDaoUserSubInfo().queryBuilder()
                    .where(DaoUserSubInfo.Properties.CompanyCode.eq(company), DaoUserSubInfo.Properties.UserSeq.eq(ME)).unique();
            assertTrue(company, CommonQuery.isMyGroup(dao.getDaoCompanyInfo().load(company), me, FRIEND));
        }
    }

    @Test
    public void chatMessageGoesOutAsEventSendAndARelayedOneReachesTheScreen() throws Exception {
        loginAndSync();

        // Message id 77, the text, the SEND type, room 501 and an empty last item. The responder
        // echoes the id in its 20/20 reply and then relays FRIEND's 20/19 frame.
        NetworkMaster.getInstance().requestApiEvent((short) 77, "안녕하세요", EntEventInfo.TYPE_EVENT.SEND.getValue(), "501", "");
        // The relayed frame is sent after the reply to the send, so its result arriving means both
        // frames were handled.
        BizTestApplication.await(() -> noti() != null);

        // the server got EVENT/SEND_REQ with the message id, its body encrypted with AESCrypto
        ChatResponder.Request send = server.request(20, 11);
        assertEquals(77, send.msgId);
        assertEquals(Arrays.asList("501", "C", "안녕하세요", ""), send.items);
        DaoSession dao = DatabaseManager.getDao();
        // 7001 is the event seq that the 20/20 reply gives the sent message.
        assertEquals("안녕하세요", dao.getDaoEventInfo().queryBuilder().where(DaoEventInfo.Properties.EventSeq.eq(7001)).unique().getEventMessage());

        // the friend's sticker with text: stored, handed to the screen, counted unread
        EntEventInfo relayed = (EntEventInfo) noti().obj;
        assertEquals(FRIEND, relayed.getUserSeq().intValue());
        // The frame's extra last item is expected to become the sticker's chat text, in place of
        // the chat inside the sticker JSON.
        assertEquals("반가워", new Gson().fromJson(relayed.getEventMessage(), Sticker.class).getChat());
        assertEquals(relayed.getEventMessage(), dao.getDaoEventInfo().queryBuilder().where(DaoEventInfo.Properties.EventSeq.eq(7002)).unique().getEventMessage());
        // Only the friend's relayed message counts as unread; the user's own sent message adds
        // nothing.
        assertEquals(1, dao.getDaoRoomInfo().load(501L).getRoomUnReadCount().intValue());
    }

    /**
     * Returns the first collected result of the send-notification sub type, or null until one
     * arrives.
     */
    private ResponseResult noti() {
        for (ResponseResult result : results) {
            if (result.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_SEND_NOTI) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void logoutClearsLoginSyncTimesAndTables() throws Exception {
        loginAndSync();

        ExitTrap exit = new ExitTrap();
        // From here on, the app's System.exit throws instead of ending the JVM and records its
        // status. The finally block removes the manager, so later code runs without these checks.
        System.setSecurityManager(exit);
        try {
            NetworkMaster.getInstance().requestApiLogout();
            // Polls until the exit is attempted, which is the last step of the logout.
            BizTestApplication.await(() -> exit.status != null);
        } finally {
            System.setSecurityManager(null);
        }

        assertEquals(0, exit.status.intValue());
        // relaunched through the manifest's launcher
        Application app = RuntimeEnvironment.getApplication();
        // The logout restarts the app: the next activity the screen started must be the package's
        // launch activity.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(screen).getNextStartedActivity().getComponent());
        assertFalse(AppConfigStorage.getInstance().isLogin());
        // Logout empties the stored password, the sync times and the tables.
        assertEquals("", AppConfigStorage.getInstance().getLoginPwEnc());
        assertEquals("", SyncTimeStorage.getCompanySyncTime());
        assertEquals(0, DatabaseManager.getDao().getDaoCompanyInfo().count());
        assertEquals(0, DatabaseManager.getDao().getDaoRoomInfo().count());
        // The group push option is back to true, unlike the "N" the option stage stored.
        assertTrue(OptionStorage.getInstance().isGroupPush());
    }

    @Test
    public void networkChangeReconnectsToTheChatServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No login runs in this test; only the version info is stored before the connectivity
        // change.
        AppConfigStorage.getInstance().setAppVersionInfo(new HttpVersionInfo());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Makes the active network report Wi-Fi before the connectivity broadcast is sent.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // A 1000/1 frame reaching the responder shows that the client connected after the
        // broadcast.
        BizTestApplication.await(() -> server.request(1000, 1) != null);
    }

    /** Stands in for the process end of the app's logout: System.exit throws instead. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Written by whichever thread calls System.exit and read by await's condition on the test
         * thread.
         */
        volatile Integer status;

        /**
         * Both empty checkPermission overrides allow every other check, so installing this manager
         * blocks exits only.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops System.exit, so the JVM and the test runner keep going.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    /**
     * A tiny chat server for one client: reads the client's frames and answers them with the
     * replies of the wire protocol (plain bodies; the client's encrypted bodies are decrypted).
     */
    private static class ChatResponder extends Thread {
        /**
         * One parsed client frame: service, sub-service, message id and body items as strings.
         */
        static class Request {
            int svc;
            int sub;
            int msgId;
            List<String> items;
        }

        /**
         * Filled by the responder thread and read by tests through request().
         */
        final List<Request> requests = new CopyOnWriteArrayList<>();
        volatile String loginPassword;
        private final ServerSocket serverSocket;
        /**
         * Set by run after accept and read by close on the test thread; it stays null until a
         * client connects.
         */
        private volatile Socket socket;

        ChatResponder(int port) throws IOException {
            serverSocket = new ServerSocket();
            // Lets each test bind the same port again right after the previous test closed it.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress("localhost", port));
            // A daemon thread, so a responder still blocked in accept does not keep the JVM alive.
            setDaemon(true);
            start();
        }

        /**
         * Returns the first recorded frame with that service and sub-service, or null. Tests poll
         * it inside await.
         */
        Request request(int svc, int sub) {
            for (Request request : requests) {
                if (request.svc == svc && request.sub == sub) {
                    return request;
                }
            }
            return null;
        }

        void close() throws IOException {
            serverSocket.close();
            if (socket != null) {
                socket.close();
            }
        }

        @Override
        public void run() {
            try {
                // A single accept: each responder serves one client connection, and each test
                // makes a new responder.
                socket = serverSocket.accept();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[8];
                    in.readFully(head);
                    // Bytes 4 to 7 of the 8-byte head hold the whole frame's length, little
                    // endian. The copy keeps the head and sizes the rest, so a length of 50 reads
                    // 42 more bytes.
                    byte[] frame = Arrays.copyOf(head, le(head).getInt(4));
                    in.readFully(frame, 8, frame.length - 8);
                    ByteBuffer header = le(frame);
                    Request request = new Request();
                    // The offsets match send's layout: service at 20, sub-service at 22, message
                    // id at 40, encryption flag at 43 and body from 44.
                    request.svc = header.getShort(20);
                    request.sub = header.getShort(22);
                    request.msgId = header.getShort(40);
                    byte[] body = Arrays.copyOfRange(frame, 44, frame.length);
                    // A flag byte of 3 marks an encrypted body, which is decrypted before the
                    // items are parsed.
                    request.items = items(frame[43] == 3 ? decrypt(body) : body);
                    requests.add(request);
                    // Answers on this thread, so replies go out in the order requests arrive.
                    answer(request);
                }
            } catch (IOException e) {
                // closed by the test or the client
            }
        }

        private void answer(Request r) throws IOException {
            // Keyed by "service/sub". A pair not listed is still recorded but gets no reply.
            switch (r.svc + "/" + r.sub) {
                case "1000/1":
                    send(1000, 2, 0, 0);
                    break;
                case "1/1":
                    // The login's second item is Base64 text of the encrypted password. The MIME
                    // decoder skips line breaks in it.
                    loginPassword = new String(decrypt(Base64.getMimeDecoder().decode(r.items.get(1))), UTF_8);
                    send(1, 10, 0, 0, "student1", ME, "", "{T-1}", "", "", "student1", 0, "KEY", "N");
                    break;
                case "89/1":
                    send(89, 10, 0, 0);
                    break;
                // Each sync stage answers with its data frames (sub 2, 3 or 4) and then an end
                // frame (sub 10) carrying that stage's sync time.
                case "88/1":
                    send(88, 2, 0, 0, row("C1", "학원1", "", "Y", "Y", "YYYYYNNNN", "ACA2000"), row("C2", "학원2", "", "Y", "Y", "YYYYYNNNN", "ACA2000"));
                    send(88, 10, 0, 0, TIME);
                    break;
                case "85/1":
                    send(85, 2, 0, 0, row("11", "C1", "g11", "1반", "0", "Y"), row("21", "C2", "g21", "2반", "0", "Y"));
                    send(85, 3, 0, 0, user(ME, "C1", "11"), user(FRIEND, "C1", "11"), user(ME, "C2", "21"), user(FRIEND, "C2", "21"));
                    send(85, 10, 0, 0, TIME);
                    break;
                case "83/1":
                    send(83, 2, 0, 0, row("501", "C1", "G", "1반 대화방", "C", "안녕", TIME, "2", "0", "Y", "Y", "N", TIME, String.valueOf(ME)));
                    // Room users of 501: ME and FRIEND, each with 0 in the last field.
                    send(83, 4, 0, 0, "501", user(ME, "C1", "0"), user(FRIEND, "C1", "0"));
                    send(83, 10, 0, 0, "2024-01-01 10:00:03");
                    break;
                case "90/1":
                    send(90, 10, 0, 0, "N", "N", "N", "N");
                    break;
                case "99/1":
                    send(99, 2, 0, 0);
                    break;
                case "20/11":
                    // Reply to the send: sender ME, the request's message id echoed, room and type
                    // from items 0 and 1, event seq 7001 and the message from item 2.
                    send(20, 20, ME, r.msgId, r.items.get(0), 7001, r.items.get(1), "2024-01-01 10:01:00", r.items.get(2), 2, "Y");
                    // Then a 20/19 frame from FRIEND in the same room with message id 0, event
                    // 7002, a sticker JSON and an extra last item.
                    send(20, 19, FRIEND, 0, r.items.get(0), 7002, EntEventInfo.TYPE_EVENT.IMOTICON.getValue(), "2024-01-01 10:01:05",
                            new Sticker("", "01_01", "안녕").toJson(), 2, "Y", "반가워");
                    break;
                case "2/1":
                    send(2, 10, 0, 0, 0);
                    break;
                default:
                    break;
            }
        }

        /** A staff member (role 10) of both academies, in each academy's group or room. */
        private static String user(int seq, String company, String groupOrEventSeq) {
            // The last field takes the group seq in the group stage's user frames and 0 in the
            // room-user frame.
            return row(String.valueOf(seq), seq == ME ? "김선생" : "이친구", "", "", "", company, "010", "", "", "N",
                    "id" + seq, "10", "NNNY", "Y", "Y", groupOrEventSeq);
        }

        private static String row(String... fields) {
            // Fields are joined with the backspace character as separator.
            return String.join("\b", fields);
        }

        private void send(int svc, int sub, int srcUser, int msgId, Object... items) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Object item : items) {
                // Integers become 4 little-endian bytes, and anything else becomes its string plus
                // a NUL. For example, "N" is written as the CSTR type, length 2, then N and 0.
                boolean number = item instanceof Integer;
                byte[] data = number ? le(new byte[4]).putInt(0, (Integer) item).array() : (item + "\0").getBytes(UTF_8);
                body.write(number ? NioDataType.INT_TYPE.getValue() : NioDataType.CSTR_TYPE.getValue());
                // Length low byte first, then high byte: the little-endian order that items()
                // reads back.
                body.write(data.length & 0xff);
                body.write(data.length >> 8);
                body.write(data);
            }
            // A 44-byte header plus the body. The length at offset 4 counts the whole frame, and
            // the field after the two constants counts 28 plus the body, which is the frame minus
            // its first 16 bytes.
            ByteBuffer frame = le(new byte[44 + body.size()]);
            frame.putInt(0x4C47494D).putInt(44 + body.size()).putInt(0x01000000).putInt(0)
                    .putInt(28 + body.size()).putShort((short) svc).putShort((short) sub)
                    .put((byte) 0).put((byte) 0).putInt(srcUser).putShort((short) 0).putLong(0)
                    .putShort((short) msgId).put((byte) 'A').put((byte) 0).put(body.toByteArray());
            synchronized (this) {
                socket.getOutputStream().write(frame.array());
            }
        }

        private static byte[] decrypt(byte[] data) {
            // Runs AESCrypto's decryption over the raw body; the remaining bytes of the result are
            // the plain body.
            IoBuffer plain = new AESCrypto().getDecryptionPacket(IoBuffer.wrap(data));
            byte[] bytes = new byte[plain.remaining()];
            plain.get(bytes);
            return bytes;
        }

        /** Body items: type (1), size (2, LE), data; CSTR ends in NUL, INT is 4 bytes LE. */
        private static List<String> items(byte[] body) {
            List<String> items = new ArrayList<>();
            ByteBuffer buffer = le(body);
            // Stops once fewer than 3 bytes remain, too few for another type and length.
            while (buffer.remaining() >= 3) {
                byte type = buffer.get();
                // & 0xffff reads the length as unsigned, so lengths from 32768 to 65535 stay
                // positive.
                byte[] data = new byte[buffer.getShort() & 0xffff];
                buffer.get(data);
                // String items lose their trailing NUL, and INT items become decimal text, so
                // tests compare numbers as strings.
                items.add(type == NioDataType.INT_TYPE.getValue() ? String.valueOf(le(data).getInt(0)) : new String(data, 0, data.length - 1, UTF_8));
            }
            return items;
        }

        private static ByteBuffer le(byte[] bytes) {
            // Every offset, length and integer in these frames is little endian.
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        }
    }
}
