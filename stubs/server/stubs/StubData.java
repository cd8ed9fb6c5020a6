package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in servers' data: the academies, users, groups, rooms and messages the academy's chat server
 * and web API keep, read from the seed file (stubs/data/seed.json) and then changed in memory by what
 * the app sends. Both servers share one instance; they change it only while holding its lock.
 */
public class StubData {

    public Map<String, Object> version = new LinkedHashMap<>();
    public Map<String, String> terms = new LinkedHashMap<>();
    public List<Company> companies = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Room> rooms = new ArrayList<>();
    /**
     * Academy records by kind ("students", "teachers", "notices"...), each a JSON object holding the
     * reply's own keys plus keys that say whose it is ("company", "user", "parents"...).
     */
    public Map<String, List<JsonObject>> records = new LinkedHashMap<>();

    /** An academy; its code is also the ACA ONE customer number of an ACA365 academy. */
    public static class Company {
        public String code;
        public String name;
        public String image = "";
        public String option = "";
        public String svcType = "ACA2000";
        public JsonObject acaOption;
    }

    public static class Group {
        public long seq;
        public String company;
        public String id;
        public String name;
        public String type;
        public String active = "Y";
    }

    /** A user's place in one academy: role (30 student, 35/36 parent, 40+ staff), flags, groups. */
    public static class Membership {
        public String company;
        public String role;
        public String rank = "";
        /** employee, front and admin flags, e.g. "YNY" */
        public String type = "NNN";
        /** W invited, Y joined, N refused, X left */
        public String status = "Y";
        public String active = "Y";
        public String bizTime;
        public List<Long> groups = new ArrayList<>();
    }

    public static class AcaOneAccount {
        public String loginId;
        public String password;
        public int userId;
        /** Y active, S dormant */
        public String status = "Y";
        /** Y: the account must change its password */
        public String pwYN = "N";
        public String regDate = "";
        public String lastLogin = "";
        public String sleepDate = "";
    }

    public static class User {
        public long seq;
        /** the messenger login id: the phone number */
        public String loginId;
        /** null until the user sets one through the SMS steps */
        public String password;
        public String name;
        public String image = "";
        public String message = "";
        public String phone = "";
        public String email = "";
        public String line = "";
        public List<Membership> companies = new ArrayList<>();
        public AcaOneAccount acaOne;
        /** alarm, preview, group push, PC login */
        public List<String> options = new ArrayList<>(List.of("Y", "Y", "Y", "N"));
        public boolean busy;
        public transient String pin;
        public transient String pushToken;
        /** the token the chat login handed out (NioLogin.Token), which the web pages and the VOD sign-in check */
        public transient String token;
        /** tokens the ACA ONE login hands out for the socket login (talkLoginTk) */
        public transient Set<String> talkTokens = new HashSet<>();
    }

    public static class Member {
        public long user;
        /** the last event seq this member has read */
        public long read;
        public boolean joined = true;
        public String notice = "Y";
        public String favorite = "N";
        /** events this member deleted for itself */
        public transient Set<Long> hidden = new HashSet<>();
    }

    public static class Message {
        public long seq;
        public long user;
        public String type = "C";
        public String date;
        public String text = "";
        public String extra = "";
        public int userCount;
        /** deleted for everyone */
        public boolean deleted;
    }

    public static class Room {
        public long seq;
        public String company;
        /** S one to one, M group */
        public String type = "M";
        public String name = "";
        public long creator;
        public String date;
        public List<Member> members = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();

        public int joinedCount() {
            int count = 0;
            for (Member member : members) {
                if (member.joined) {
                    count++;
                }
            }
            return count;
        }
    }

    public static StubData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            StubData data = new Gson().fromJson(reader, StubData.class);
            for (Room room : data.rooms) {
                long seq = 0;
                for (Message message : room.messages) {
                    message.seq = ++seq;
                    if (message.userCount == 0) {
                        message.userCount = room.joinedCount();
                    }
                }
                if (room.date == null) {
                    room.date = room.messages.isEmpty() ? now() : room.messages.get(0).date;
                }
            }
            return data;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The records of one kind; a kind the seed lacks starts empty. */
    public List<JsonObject> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public User user(long seq) {
        for (User user : users) {
            if (user.seq == seq) {
                return user;
            }
        }
        return null;
    }

    public User userByLogin(String loginId) {
        for (User user : users) {
            if (user.loginId != null && user.loginId.equals(loginId)) {
                return user;
            }
        }
        return null;
    }

    public User userByAcaOne(String loginId) {
        for (User user : users) {
            if (user.acaOne != null && user.acaOne.loginId.equals(loginId)) {
                return user;
            }
        }
        return null;
    }

    public Company company(String code) {
        for (Company company : companies) {
            if (company.code.equals(code)) {
                return company;
            }
        }
        return null;
    }

    public Room room(long seq) {
        for (Room room : rooms) {
            if (room.seq == seq) {
                return room;
            }
        }
        return null;
    }

    /** The user's membership in the academy, or null. */
    public static Membership membership(User user, String company) {
        for (Membership membership : user.companies) {
            if (membership.company.equals(company)) {
                return membership;
            }
        }
        return null;
    }

    public List<User> usersOf(String company) {
        List<User> result = new ArrayList<>();
        for (User user : users) {
            if (membership(user, company) != null) {
                result.add(user);
            }
        }
        return result;
    }

    public long nextRoomSeq() {
        long seq = 500;
        for (Room room : rooms) {
            seq = Math.max(seq, room.seq);
        }
        return seq + 1;
    }

    public static boolean isStaff(Membership membership) {
        return Integer.parseInt(membership.role) >= 40;
    }

    public Member member(Room room, long user) {
        for (Member member : room.members) {
            if (member.user == user) {
                return member;
            }
        }
        return null;
    }

    /** "J" join and "E" out events are notices, not messages. */
    public static boolean isNotice(Message message) {
        return message.type.equals("J") || message.type.equals("E");
    }

    public static int lastSeq(Room room) {
        return room.messages.isEmpty() ? 0 : (int) room.messages.get(room.messages.size() - 1).seq;
    }

    /** Messages from others after the member's read mark. */
    public static int unread(Room room, Member member) {
        int count = 0;
        for (Message message : room.messages) {
            if (message.seq > member.read && message.user != member.user && !message.deleted
                    && !isNotice(message) && !member.hidden.contains(message.seq)) {
                count++;
            }
        }
        return count;
    }

    /** The newest message the member still sees, or null. */
    public static Message last(Room room, Member member) {
        for (int i = room.messages.size() - 1; i >= 0; i--) {
            Message message = room.messages.get(i);
            if (!message.deleted && !isNotice(message) && !member.hidden.contains(message.seq)) {
                return message;
            }
        }
        return null;
    }
}
