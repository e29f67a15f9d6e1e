// Stand-in for the IM backend's data (part of the IM stand-in servers): users with their login
// tokens and profiles, groups with members, and all messages, kept in memory and shared by the
// XMPP server and the HTTP services.
package stubs.server.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ImStore {
    /** A stored message. chatType is "chat" or "groupchat"; conversation is the group id for groups. */
    public static class Msg {
        public long msgId;
        public String from;
        public String to;
        public String chatType;
        public String msgType;
        public String body;
        public String bizType;
        public String threadId;
        public String localId;
        public long createTime;
        public int status;

        /** The conversation id this message belongs to, as seen by the given user. */
        public String conversationFor(String user) {
            if ("groupchat".equals(chatType)) {
                return to;
            }
            return from.equals(user) ? to : from;
        }
    }

    public static class User {
        public String account;
        public String token;
        public String nick;
        public String avatar;
        /** Memo names this user gave to others. */
        public final Map<String, String> memos = new HashMap<>();
    }

    public static class Group {
        public String id;
        public String name;
        public String avatar = "";
        public String bulletinTitle = "";
        public String bulletin = "";
        public String summary = "";
        public final Set<String> members = new LinkedHashSet<>();
        /** The nick names members gave themselves in this group. */
        public final Map<String, String> nicks = new HashMap<>();
    }

    private final AtomicLong nextMsgId = new AtomicLong(1000);
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    /** user -> conversation -> last read message id. */
    private final Map<String, Map<String, Long>> readMarks = new HashMap<>();
    /** user -> conversation -> time the user removed it. */
    private final Map<String, Map<String, Long>> removed = new HashMap<>();
    /** user -> conversations the user muted. */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** user -> message ids the user deleted for himself. */
    private final Map<String, Set<Long>> deleted = new HashMap<>();

    static String norm(String id) {
        return id == null ? "" : id.toLowerCase(Locale.ROOT);
    }

    public synchronized User addUser(String account, String token, String nick) {
        User u = new User();
        u.account = norm(account);
        u.token = token;
        u.nick = nick;
        u.avatar = "";
        users.put(u.account, u);
        return u;
    }

    public synchronized User user(String account) {
        return users.get(norm(account));
    }

    /** The account whose token this is; null for an unknown token. */
    public synchronized String accountForToken(String token) {
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(token)) {
                return u.account;
            }
        }
        return null;
    }

    public synchronized boolean checkLogin(String account, String token) {
        User u = users.get(norm(account));
        return u != null && u.token != null && u.token.equals(token);
    }

    public synchronized Group addGroup(String id, String name, String... members) {
        Group g = new Group();
        g.id = norm(id);
        g.name = name;
        for (String m : members) {
            g.members.add(norm(m));
        }
        groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(String id) {
        return groups.get(norm(id));
    }

    public synchronized Msg addMessage(String from, String to, String chatType, String msgType, String body,
                                       String bizType, String threadId, String localId) {
        Msg m = new Msg();
        m.msgId = nextMsgId.incrementAndGet();
        m.from = norm(from);
        m.to = norm(to);
        m.chatType = chatType;
        m.msgType = msgType;
        m.body = body;
        m.bizType = bizType;
        m.threadId = threadId == null ? "" : threadId;
        m.localId = localId;
        m.createTime = Math.max(System.currentTimeMillis(), lastCreateTime() + 1);
        messages.add(m);
        return m;
    }

    private long lastCreateTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).createTime;
    }

    public synchronized Msg message(long msgId) {
        for (Msg m : messages) {
            if (m.msgId == msgId) {
                return m;
            }
        }
        return null;
    }

    /** Who may see a message: both sides of a chat, or the group's members. */
    public synchronized boolean visibleTo(Msg m, String user) {
        if (deleted.containsKey(user) && deleted.get(user).contains(m.msgId)) {
            return false;
        }
        if ("groupchat".equals(m.chatType)) {
            Group g = groups.get(m.to);
            return g != null && g.members.contains(user);
        }
        return m.from.equals(user) || m.to.equals(user);
    }

    /** The user's messages of one conversation with ids above startMsgId, oldest first. */
    public synchronized List<Msg> messagesOf(String user, String conversation, long startMsgId) {
        List<Msg> out = new ArrayList<>();
        String conv = norm(conversation);
        for (Msg m : messages) {
            if (m.msgId > startMsgId && visibleTo(m, user) && m.conversationFor(user).equals(conv)) {
                out.add(m);
            }
        }
        return out;
    }

    /** The conversation ids of a user that have messages since the user last removed them. */
    public synchronized List<String> conversationsOf(String user) {
        Set<String> out = new LinkedHashSet<>();
        for (Msg m : messages) {
            if (visibleTo(m, user)) {
                String conv = m.conversationFor(user);
                Long removedAt = removed.containsKey(user) ? removed.get(user).get(conv) : null;
                if (removedAt == null || m.createTime > removedAt) {
                    out.add(conv);
                }
            }
        }
        return new ArrayList<>(out);
    }

    public synchronized Msg lastMessage(String user, String conversation) {
        List<Msg> list = messagesOf(user, conversation, 0);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized void markRead(String user, String conversation, long msgId) {
        Map<String, Long> marks = readMarks.computeIfAbsent(user, k -> new HashMap<>());
        String conv = norm(conversation);
        Long old = marks.get(conv);
        marks.put(conv, old == null ? msgId : Math.max(old, msgId));
    }

    public synchronized boolean isRead(String user, Msg m) {
        if (m.from.equals(user)) {
            return true;
        }
        Long mark = readMarks.containsKey(user) ? readMarks.get(user).get(m.conversationFor(user)) : null;
        return mark != null && mark >= m.msgId;
    }

    public synchronized void removeConversation(String user, String conversation) {
        removed.computeIfAbsent(user, k -> new HashMap<>()).put(norm(conversation), System.currentTimeMillis());
    }

    public synchronized void setBlocked(String user, String conversation, boolean block) {
        Set<String> set = blocked.computeIfAbsent(user, k -> new HashSet<>());
        if (block) {
            set.add(norm(conversation));
        } else {
            set.remove(norm(conversation));
        }
    }

    public synchronized boolean isBlocked(String user, String conversation) {
        return blocked.containsKey(user) && blocked.get(user).contains(norm(conversation));
    }

    public synchronized void deleteMessageFor(String user, long msgId) {
        deleted.computeIfAbsent(user, k -> new HashSet<>()).add(msgId);
    }

    /** The recipients of a message: the partner of a chat, or the group's other members. */
    public synchronized List<String> recipients(Msg m) {
        List<String> out = new ArrayList<>();
        if ("groupchat".equals(m.chatType)) {
            Group g = groups.get(m.to);
            if (g != null) {
                for (String member : g.members) {
                    if (!member.equals(m.from)) {
                        out.add(member);
                    }
                }
            }
        } else {
            out.add(m.to);
        }
        return out;
    }
}
