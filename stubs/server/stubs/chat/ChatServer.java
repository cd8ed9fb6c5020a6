package stubs.chat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubs.StubData;
import stubs.StubData.Company;
import stubs.StubData.Group;
import stubs.StubData.Member;
import stubs.StubData.Membership;
import stubs.StubData.Message;
import stubs.StubData.Room;
import stubs.StubData.User;

/**
 * Stand-in for the academy's chat server: speaks the app's socket protocol (see {@link Frame}) on a
 * port of this machine. It checks logins against the users of the data, answers the four sync stages
 * (init, academies, groups with users, rooms with members) from it, and keeps rooms and messages in
 * memory: a message sent is stored and relayed to the other connected members, reads move the
 * member's read mark, and rooms can be opened, renamed, left and joined by invitation.
 */
public class ChatServer {
    static final int LOGIN = 1, LOGOUT = 2, INFO = 30, SYNC_INIT = 89, SYNC_COMP = 88, SYNC_GROUP = 85,
            SYNC_ROOM = 83, OPTION = 90, QUERY = 91, SERVICE = 92, ROOM = 10, EVENT = 20, ACA = 50,
            PING = 99, INNER = 1000;
    /** sub-service of an error reply, on any service; its body is the error code */
    static final int ERROR = 1000;
    /** error codes the app knows (NioError): wrong id or password, duplicate login, failed request */
    static final int ERRCD_IDPW = 14, ERRCD_DUPLICATE = 15, ERRCD_FAILED = 100, ERRCD_NEED_AUTH = 103;
    /** rows go out in frames of about this many body bytes (the app reads sizes as 16-bit) */
    static final int FRAME_BYTES = 12000;

    private final SecureRandom random = new SecureRandom();
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stub-chat");
        thread.setDaemon(true);
        return thread;
    });
    private volatile StubData data;

    public ChatServer(StubData data, int port) throws IOException {
        this.data = data;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("localhost", port));
        threads.execute(this::accept);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Serves other data from now on (connected sessions stay). */
    public void use(StubData data) {
        this.data = data;
    }

    public void close() throws IOException {
        server.close();
        for (Session session : sessions) {
            session.close();
        }
        threads.shutdownNow();
    }

    /** The connections to the apps break (as when a device loses its network); the apps must connect again. */
    public void dropConnections() {
        for (Session session : sessions) {
            session.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Session session = new Session(server.accept());
                sessions.add(session);
                threads.execute(session);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connected app. */
    class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        User user;
        String device = "";

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                Frame frame;
                while ((frame = Frame.read(in)) != null) {
                    try {
                        synchronized (data) {
                            handle(this, frame);
                        }
                    } catch (RuntimeException e) {
                        log("could not answer " + frame + ": " + e);
                        send(new Frame(frame.service, ERROR, ERRCD_FAILED));
                    }
                }
            } catch (IOException e) {
                log("session ended: " + e);
            } finally {
                sessions.remove(this);
                close();
            }
        }

        synchronized void send(Frame frame) {
            try {
                out.write(frame.encode());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Session s, Frame f) {
        if (f.service == INNER) {
            s.send(new Frame(INNER, 2));
        } else if (f.service == PING) {
            s.send(new Frame(PING, 2));
        } else if (f.service == LOGIN && f.sub == 1) {
            login(s, f);
        } else if (s.user == null) {
            s.send(new Frame(f.service, ERROR, ERRCD_NEED_AUTH));
        } else {
            User u = s.user;
            switch (f.service * 10000 + f.sub) {
                case LOGIN * 10000 + 5:
                    u.pushToken = f.str(1);
                    break;
                case LOGOUT * 10000 + 1:
                    s.send(new Frame(LOGOUT, 10, 0));
                    s.user = null;
                    break;
                case SYNC_INIT * 10000 + 1:
                    syncInit(s);
                    break;
                case SYNC_COMP * 10000 + 1:
                    syncCompanies(s);
                    break;
                case SYNC_GROUP * 10000 + 1:
                    syncGroups(s);
                    break;
                case SYNC_ROOM * 10000 + 1:
                    syncRooms(s);
                    break;
                case OPTION * 10000 + 1:
                    s.send(new Frame(OPTION, 10, u.options.toArray()));
                    break;
                case OPTION * 10000 + 11:
                    u.options = new ArrayList<>(Arrays.asList(f.str(0), f.str(1), f.str(2), f.str(3)));
                    s.send(new Frame(OPTION, 20, u.options.toArray()));
                    break;
                case INFO * 10000 + 1:
                    userInfo(s, f);
                    break;
                case INFO * 10000 + 61:
                    u.busy = f.str(0).equals("Y");
                    s.send(from(u.seq, new Frame(INFO, 62, u.busy ? "Y" : "N")));
                    break;
                case INFO * 10000 + 63:
                    User other = data.user(f.num(0));
                    s.send(new Frame(INFO, 64, f.num(0), other != null && other.busy ? "Y" : "N"));
                    break;
                case QUERY * 10000 + 1:
                    queryUsers(s, f);
                    break;
                case SERVICE * 10000 + 11:
                    changePassword(s, f);
                    break;
                case SERVICE * 10000 + 21:
                    u.pin = String.format("%06d", random.nextInt(1000000));
                    s.send(new Frame(SERVICE, 30, "Y", u.pin));
                    break;
                case ROOM * 10000 + 1:
                    openRoom(s, f);
                    break;
                case ROOM * 10000 + 11:
                    invite(s, f);
                    break;
                case ROOM * 10000 + 21:
                    roomInfo(s, f);
                    break;
                case ROOM * 10000 + 31:
                    updateRoom(s, f);
                    break;
                case ROOM * 10000 + 51:
                    exitRoom(s, f);
                    break;
                case EVENT * 10000 + 1:
                    events(s, f);
                    break;
                case EVENT * 10000 + 11:
                    sendEvent(s, f);
                    break;
                case EVENT * 10000 + 21:
                    read(s, f);
                    break;
                case EVENT * 10000 + 31:
                    deleteEvent(s, f);
                    break;
                case ACA * 10000 + 1:
                    companyStatus(s, f);
                    break;
                case ACA * 10000 + 21:
                    s.send(new Frame(ACA, 30, f.str(0), "Y"));
                    break;
                case ACA * 10000 + 31:
                    tree(s, f);
                    break;
                default:
                    log("no answer to " + f);
            }
        }
    }

    // ---------------------------------------------------------------- login and sync

    private void login(Session s, Frame f) {
        User u = data.userByLogin(f.str(0));
        String password = new String(Frame.decrypt(Base64.getMimeDecoder().decode(f.str(1).trim())), StandardCharsets.UTF_8);
        if (u == null || !(password.equals(u.password) || u.talkTokens.contains(password))) {
            log("login refused: " + f.str(0));
            s.send(new Frame(LOGIN, ERROR, ERRCD_IDPW));
            return;
        }
        s.user = u;
        s.device = f.str(3);
        u.pushToken = f.str(6);
        // the same user on another device is logged out there
        for (Session other : sessions) {
            if (other != s && other.user == u) {
                other.send(new Frame(LOGOUT, 10, ERRCD_DUPLICATE, u.loginId, "A", s.device));
                other.user = null;
            }
        }
        log("login " + u.loginId + " (" + u.seq + ")");
        u.token = token();
        s.send(new Frame(LOGIN, 10, u.loginId, (int) u.seq, "", u.token, "", "", u.loginId, 0, "", "N", "",
                u.busy ? "B" : "A", token()));
    }

    private void syncInit(Session s) {
        Frame res = new Frame(SYNC_INIT, 10);
        for (Membership m : s.user.companies) {
            res.add(row(m.company, "0", m.type));
        }
        s.send(res);
    }

    private void syncCompanies(Session s) {
        List<String> rows = new ArrayList<>();
        for (Membership m : s.user.companies) {
            Company c = data.company(m.company);
            rows.add(row(c.code, c.name, c.image, m.status, "Y", c.option, c.svcType));
        }
        sendRows(s, SYNC_COMP, 2, rows);
        s.send(new Frame(SYNC_COMP, 10, StubData.now()));
    }

    private void syncGroups(Session s) {
        List<String> groups = new ArrayList<>();
        List<String> users = new ArrayList<>();
        List<String> bizTimes = new ArrayList<>();
        for (Membership mine : s.user.companies) {
            for (Group g : data.groups) {
                if (g.company.equals(mine.company)) {
                    groups.add(row(g.seq, g.company, g.id, g.name, g.type, g.active));
                }
            }
            for (User v : data.usersOf(mine.company)) {
                Membership m = StubData.membership(v, mine.company);
                for (long group : m.groups.isEmpty() ? List.of(0L) : m.groups) {
                    users.add(userRow(v, m, m.groups.isEmpty() ? "N" : "Y", group));
                }
                if (m.bizTime != null) {
                    bizTimes.add(row(m.company, v.seq, m.bizTime));
                }
            }
        }
        sendRows(s, SYNC_GROUP, 2, groups);
        sendRows(s, SYNC_GROUP, 3, users);
        sendRows(s, SYNC_GROUP, 5, bizTimes);
        s.send(new Frame(SYNC_GROUP, 10, StubData.now()));
    }

    private void syncRooms(Session s) {
        List<String> rooms = new ArrayList<>();
        List<Room> mine = new ArrayList<>();
        for (Room r : data.rooms) {
            Member m = data.member(r, s.user.seq);
            if (m != null) {
                rooms.add(roomRow(r, m));
                mine.add(r);
            }
        }
        sendRows(s, SYNC_ROOM, 2, rooms);
        for (Room r : mine) {
            sendRows(s, SYNC_ROOM, 4, memberRows(r), String.valueOf(r.seq));
        }
        s.send(new Frame(SYNC_ROOM, 10, StubData.now()));
    }

    // ---------------------------------------------------------------- users

    private void userInfo(Session s, Frame f) {
        if (f.str(0).equals("I")) {
            s.user.image = f.str(1);
        } else {
            s.user.message = f.str(1);
        }
        s.send(from(s.user.seq, new Frame(INFO, 10, f.str(0), f.str(1))));
    }

    private void queryUsers(Session s, Frame f) {
        Frame res = new Frame(QUERY, 10, f.str(0));
        for (int i = 1; i < f.items.size(); i++) {
            User v = data.user(f.num(i));
            Membership m = v == null ? null : membershipIn(v, f.str(0));
            if (m != null) {
                res.add(userRow(v, m, "Y", m.groups.isEmpty() ? 0 : m.groups.get(0)));
            }
        }
        s.send(res);
    }

    private void changePassword(Session s, Frame f) {
        if (!f.str(1).equals(s.user.password)) {
            s.send(new Frame(SERVICE, ERROR, ERRCD_IDPW));
            return;
        }
        s.user.password = f.str(2);
        s.send(new Frame(SERVICE, 20, "P", "Y", s.user.password));
    }

    private void companyStatus(Session s, Frame f) {
        Membership m = StubData.membership(s.user, f.str(0));
        if (m == null) {
            s.send(new Frame(ACA, ERROR, ERRCD_FAILED));
            return;
        }
        m.status = f.str(1);
        s.send(new Frame(ACA, 10, m.company, m.status));
    }

    /** The academies' groups and who is in them, for the organisation tree. */
    private void tree(Session s, Frame f) {
        List<String> onlyMe = new ArrayList<>();
        for (String code : f.str(0).split(",")) {
            List<String> groups = new ArrayList<>();
            List<String> members = new ArrayList<>();
            for (Group g : data.groups) {
                if (g.company.equals(code)) {
                    groups.add(row(g.seq, g.name));
                    for (User v : data.usersOf(code)) {
                        if (StubData.membership(v, code).groups.contains(g.seq)) {
                            members.add(row(g.seq, v.seq));
                        }
                    }
                }
            }
            sendRows(s, ACA, 32, groups, code);
            sendRows(s, ACA, 33, members, code);
            onlyMe.add("N");
        }
        s.send(new Frame(ACA, 40, f.str(0), String.join(",", onlyMe)));
    }

    // ---------------------------------------------------------------- rooms

    private void openRoom(Session s, Frame f) {
        Set<Long> people = new LinkedHashSet<>();
        people.add(s.user.seq);
        for (int i = 3; i < f.items.size(); i++) {
            people.add((long) f.num(i));
        }
        String company = f.str(1).isEmpty() ? s.user.companies.get(0).company : f.str(1);
        Room room = null;
        if (people.size() == 2) {
            for (Room r : data.rooms) {
                if (r.type.equals("S") && r.company.equals(company) && r.members.size() == 2
                        && people.contains(r.members.get(0).user) && people.contains(r.members.get(1).user)) {
                    room = r;
                    data.member(r, s.user.seq).joined = true;
                }
            }
        }
        if (room == null) {
            room = new Room();
            room.seq = data.nextRoomSeq();
            room.company = company;
            room.type = people.size() == 2 ? "S" : "M";
            room.creator = s.user.seq;
            room.date = StubData.now();
            for (long seq : people) {
                Member member = new Member();
                member.user = seq;
                room.members.add(member);
            }
            data.rooms.add(room);
            log("room " + room.seq + " opened by " + s.user.seq + " with " + people);
        }
        s.send(new Frame(ROOM, 10, "", String.valueOf(room.seq)));
    }

    private void invite(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        if (r == null || !joined(r, s.user.seq)) {
            s.send(new Frame(ROOM, ERROR, ERRCD_FAILED));
            return;
        }
        List<Long> before = joinedUsers(r);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < f.items.size(); i++) {
            long seq = f.num(i);
            User v = data.user(seq);
            if (v == null || joined(r, seq)) {
                continue;
            }
            Member m = data.member(r, seq);
            if (m == null) {
                m = new Member();
                m.user = seq;
                r.members.add(m);
            }
            m.joined = true;
            m.read = StubData.lastSeq(r);
            names.add(v.name);
        }
        List<String> rows = memberRows(r);
        sendRows(s, ROOM, 20, rows, String.valueOf(r.seq));
        for (Session other : sessionsOf(r)) {
            if (other != s) {
                sendRows(other, ROOM, 19, rows, String.valueOf(r.seq));
            }
        }
        if (!names.isEmpty()) {
            Message joinedNotice = addMessage(r, s.user.seq, "J", String.join(", ", names) + "님이 들어왔습니다.", "");
            for (Session other : sessions) {
                if (other.user != null && before.contains(other.user.seq)) {
                    other.send(eventFrame(19, r, joinedNotice, data.member(r, other.user.seq)));
                }
            }
        }
    }

    private void roomInfo(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        Member m = r == null ? null : data.member(r, s.user.seq);
        if (m == null) {
            s.send(new Frame(ROOM, ERROR, ERRCD_FAILED));
            return;
        }
        s.send(new Frame(ROOM, 22, "", roomRow(r, m)));
        sendRows(s, ROOM, 24, memberRows(r), String.valueOf(r.seq));
        List<String> bizTimes = new ArrayList<>();
        for (Member member : r.members) {
            Membership ms = StubData.membership(data.user(member.user), r.company);
            if (ms != null && ms.bizTime != null) {
                bizTimes.add(row(r.company, member.user, ms.bizTime));
            }
        }
        sendRows(s, ROOM, 25, bizTimes);
        s.send(new Frame(ROOM, 30, String.valueOf(r.seq)));
    }

    private void updateRoom(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        Member m = r == null ? null : data.member(r, s.user.seq);
        if (m == null) {
            s.send(new Frame(ROOM, ERROR, ERRCD_FAILED));
            return;
        }
        r.name = f.str(1);
        m.notice = f.str(2).equals("Y") ? "Y" : "N";
        s.send(new Frame(ROOM, 40, String.valueOf(r.seq), r.name, m.notice));
    }

    /** Leaves the room, or with a user given, puts that user out of it. */
    private void exitRoom(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        long leaver = f.items.size() > 1 ? f.num(1) : s.user.seq;
        Member m = r == null ? null : data.member(r, leaver);
        if (m == null) {
            s.send(new Frame(ROOM, ERROR, ERRCD_FAILED));
            return;
        }
        List<Session> told = sessionsOf(r);
        m.joined = false;
        // the leaver has left (EXIT_RES); a member put out, and everyone else, are told (EXIT_NOTI)
        boolean self = leaver == s.user.seq;
        if (self) {
            s.send(from(leaver, new Frame(ROOM, 60, String.valueOf(r.seq))));
        }
        for (Session other : told) {
            if (other != s || !self) {
                other.send(from(leaver, new Frame(ROOM, 59, String.valueOf(r.seq))));
            }
        }
        Message out = addMessage(r, leaver, "E", data.user(leaver).name + "님이 나갔습니다.", "");
        for (Session other : sessionsOf(r)) {
            other.send(eventFrame(19, r, out, data.member(r, other.user.seq)));
        }
    }

    // ---------------------------------------------------------------- events

    /** Messages before (direction 0) or after (1) a seq; seq 0 upwards means the newest. */
    private void events(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        Member m = r == null ? null : data.member(r, s.user.seq);
        if (m == null) {
            s.send(new Frame(EVENT, ERROR, ERRCD_FAILED));
            return;
        }
        int from = f.num(1);
        int direction = f.num(2);
        int count = f.items.size() > 3 ? f.num(3) : 50;
        List<Message> picked = new ArrayList<>();
        for (Message message : r.messages) {
            if (direction == 1 ? message.seq > from : from == 0 || message.seq < from) {
                picked.add(message);
            }
        }
        if (count >= 0 && picked.size() > count) {
            picked = direction == 1 ? picked.subList(0, count) : picked.subList(picked.size() - count, picked.size());
        }
        List<String> rows = new ArrayList<>();
        for (Message message : picked) {
            boolean active = !message.deleted && !m.hidden.contains(message.seq);
            rows.add(row(message.seq, message.type, message.user, message.date, message.text, message.userCount,
                    active ? "Y" : "N", message.extra));
        }
        sendRows(s, EVENT, 2, rows, String.valueOf(r.seq));
        s.send(new Frame(EVENT, 10, String.valueOf(r.seq), StubData.now(), from, direction, count));
    }

    private void sendEvent(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        if (r == null || !joined(r, s.user.seq)) {
            s.send(new Frame(EVENT, ERROR, ERRCD_FAILED));
            return;
        }
        Message message = addMessage(r, s.user.seq, f.str(1), f.str(2), f.str(3));
        Member mine = data.member(r, s.user.seq);
        mine.read = message.seq;
        Frame res = eventFrame(20, r, message, mine);
        res.msgId = f.msgId;
        s.send(res);
        for (Session other : sessionsOf(r)) {
            if (other != s) {
                Frame noti = eventFrame(19, r, message, data.member(r, other.user.seq));
                noti.msgId = f.msgId;
                other.send(noti);
            }
        }
    }

    private void read(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        Member m = r == null ? null : data.member(r, s.user.seq);
        if (m == null) {
            s.send(new Frame(EVENT, ERROR, ERRCD_FAILED));
            return;
        }
        m.read = Math.max(m.read, Math.min(f.num(1), StubData.lastSeq(r)));
        s.send(from(m.user, new Frame(EVENT, 30, String.valueOf(r.seq), (int) m.read)));
        for (Session other : sessionsOf(r)) {
            if (other != s) {
                other.send(from(m.user, new Frame(EVENT, 29, String.valueOf(r.seq), (int) m.read)));
            }
        }
    }

    /** Hides a message for the user, or for everyone when its sender takes it back. */
    private void deleteEvent(Session s, Frame f) {
        Room r = data.room(Long.parseLong(f.str(0)));
        Member m = r == null ? null : data.member(r, s.user.seq);
        Message message = null;
        for (Message candidate : r == null ? List.<Message>of() : r.messages) {
            if (candidate.seq == f.num(1)) {
                message = candidate;
            }
        }
        if (m == null || message == null) {
            s.send(new Frame(EVENT, ERROR, ERRCD_FAILED));
            return;
        }
        if (f.str(3).equals("Y") && message.user == s.user.seq) {
            message.deleted = true;
            for (Session other : sessionsOf(r)) {
                other.send(from(s.user.seq, new Frame(EVENT, 40, String.valueOf(r.seq), (int) message.seq, "Y")));
            }
        } else {
            m.hidden.add(message.seq);
            s.send(from(s.user.seq, new Frame(EVENT, 40, String.valueOf(r.seq), (int) message.seq, "N")));
        }
    }

    // ---------------------------------------------------------------- another client (runs and tests)

    /**
     * The user, on another client of his own, does what the words say: "send ROOM TEXT" (a message, relayed
     * to the room's connected members), "file ROOM JSON" (a file message: the file's description from the web
     * API), "read ROOM" (reads up to the newest message), "busy Y|N".
     */
    public void peer(long user, String words) {
        String[] w = words.trim().split("\\s+", 3);
        synchronized (data) {
            if (w[0].equals("busy")) {
                data.user(user).busy = w[1].equals("Y");
                return;
            }
            Room r = data.room(Long.parseLong(w[1]));
            Member m = data.member(r, user);
            if (w[0].equals("send") || w[0].equals("file")) {
                Message message = addMessage(r, user, w[0].equals("send") ? "C" : "F", w[2], "");
                m.read = message.seq;
                for (Session other : sessionsOf(r)) {
                    other.send(eventFrame(19, r, message, data.member(r, other.user.seq)));
                }
            } else if (w[0].equals("read")) {
                m.read = StubData.lastSeq(r);
                for (Session other : sessionsOf(r)) {
                    other.send(from(user, new Frame(EVENT, 29, String.valueOf(r.seq), (int) m.read)));
                }
            } else {
                throw new IllegalArgumentException("peer: no such action " + words);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private Message addMessage(Room r, long user, String type, String text, String extra) {
        Message message = new Message();
        message.seq = StubData.lastSeq(r) + 1;
        message.user = user;
        message.type = type;
        message.date = StubData.now();
        message.text = text;
        message.extra = extra;
        message.userCount = r.joinedCount();
        r.messages.add(message);
        return message;
    }

    /** An event as SEND_RES (20) or SEND_NOTI (19), from its sender. */
    private static Frame eventFrame(int sub, Room r, Message message, Member receiver) {
        return from(message.user, new Frame(EVENT, sub, String.valueOf(r.seq), (int) message.seq, message.type,
                message.date, message.text, message.userCount, receiver.notice, message.extra));
    }

    private static Frame from(long user, Frame frame) {
        frame.srcUser = (int) user;
        return frame;
    }

    private boolean joined(Room r, long user) {
        Member m = data.member(r, user);
        return m != null && m.joined;
    }

    private List<Long> joinedUsers(Room r) {
        List<Long> result = new ArrayList<>();
        for (Member m : r.members) {
            if (m.joined) {
                result.add(m.user);
            }
        }
        return result;
    }

    /** Logged-in sessions of the room's joined members. */
    private List<Session> sessionsOf(Room r) {
        List<Session> result = new ArrayList<>();
        for (Session session : sessions) {
            if (session.user != null && joined(r, session.user.seq)) {
                result.add(session);
            }
        }
        return result;
    }

    private static Membership membershipIn(User v, String company) {
        Membership m = StubData.membership(v, company);
        return m != null || v.companies.isEmpty() ? m : v.companies.get(0);
    }

    /** 14 fields: seq, academy, type, name, last type, last message, last date, user count, unread... */
    private String roomRow(Room r, Member m) {
        Message last = StubData.last(r, m);
        return row(r.seq, r.company, r.type, r.name, last == null ? "" : last.type,
                last == null ? "" : last.type.equals("T") ? last.extra : last.text, last == null ? r.date : last.date,
                r.joinedCount(), StubData.unread(r, m), m.notice, m.joined ? "Y" : "N", m.favorite,
                StubData.now(), r.creator);
    }

    /** The room's members as user rows whose last field is the member's read mark. */
    private List<String> memberRows(Room r) {
        List<String> rows = new ArrayList<>();
        for (Member member : r.members) {
            User v = data.user(member.user);
            Membership m = membershipIn(v, r.company);
            if (m != null) {
                rows.add(userRow(v, m, member.joined ? "Y" : "N", member.read));
            }
        }
        return rows;
    }

    /** 16 fields: seq, name, image, rank, message, academy, phone, line, email, mobile, account... */
    private static String userRow(User v, Membership m, String joined, long last) {
        return row(v.seq, v.name, v.image, m.rank, v.message, m.company, v.phone, v.line, v.email, "Y",
                v.loginId, m.role, m.type, m.active, joined, last);
    }

    /** Fields of one row, separated by the byte 0x08. */
    static String row(Object... fields) {
        StringBuilder builder = new StringBuilder();
        for (Object field : fields) {
            if (builder.length() > 0) {
                builder.append('\b');
            }
            builder.append(field == null ? "" : field);
        }
        return builder.toString();
    }

    /** Rows in as many frames as they need, each frame starting with the given items. */
    private void sendRows(Session s, int service, int sub, List<String> rows, Object... first) {
        Frame frame = null;
        for (String row : rows) {
            if (frame == null || frame.bodySize() > FRAME_BYTES) {
                if (frame != null) {
                    s.send(frame);
                }
                frame = new Frame(service, sub, first);
            }
            frame.add(row);
        }
        if (frame != null) {
            s.send(frame);
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    static void log(String line) {
        System.out.println("[stub chat] " + line);
    }
}
