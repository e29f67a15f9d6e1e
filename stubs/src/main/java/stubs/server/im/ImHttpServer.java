// Stand-in for the IM HTTP (SOA) services, on loopback: the services the IM SDK calls under
// /restapi/soa2/11679/json/ (latest conversations, latest messages in bulk, partner detail, read
// marks, remove conversation, send over HTTP, recall, remove message, partner info, contacts
// and their memo names, group members, quit group, mute) and the IM+ customer-service calls under
// /restapi/soa2/13500/json/ (start, status, finish, robot questions and answers, suggested
// questions, FAQ, rating, gifts, favourites, agents, rebind, transfer to an agent). The user is
// the one whose token the request head carries ("auth"); answers come from the shared ImStore
// and the service's data here (knowledge base, gifts, agents). It also stands in for the upload
// hosts of chat files (<kind>/v1/api/gettoken, upload, getoffset): an upload needs a token it
// gave and the ticket of a logged-in user, and the file is then served under /files/ (an image
// named with its type's extension, also under its thumbnail names "<name>_W_540_0.jpeg").
// The corporate backend's bottom-menu services of the chat (/mintlim4j/imbottommenu/) are
// answered by BottomMenuService.
package stubs.server.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImHttpServer {
    private final ImStore store;
    private final XmppServer xmpp;
    private final HttpServer server;
    /** The customer service's knowledge base: questions with their answers. */
    public final Map<String, String> faq = new java.util.LinkedHashMap<>();
    /** Gifts the service offers (id, name, price in points). */
    private static final Object[][] GIFTS = {{1L, "Flower", 10}, {2L, "Coffee", 30}, {3L, "Cake", 50}};
    /** Gift points of each user; a user starts with 100. */
    private final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** The agents (uids) each user keeps as favourites. */
    public final Map<String, java.util.Set<String>> favorites = new ConcurrentHashMap<>();
    /** Agent accounts of the service: uid -> nick name. */
    public final Map<String, String> agents = new java.util.LinkedHashMap<>();
    /** The hometown each agent gives on the profile page: uid -> hometown. */
    public final Map<String, String> agentHometowns = new ConcurrentHashMap<>();
    /** The tags of each agent's card and profile: uid -> tags joined by commas. */
    public final Map<String, String> agentTags = new ConcurrentHashMap<>();
    /** The gifts each agent's profile shows as received: uid -> gift name -> count. */
    public final Map<String, Map<String, Integer>> agentGifts = new ConcurrentHashMap<>();
    /**
     * The wait in seconds of the service's agent queue: when it is set and no agent is free, a
     * user asking for an agent waits in the queue (status 0 with this eta) instead of getting the
     * busy card.
     */
    public volatile int queueSeconds;
    /** Agents (uids) busy with other chats: a transfer to one of them is refused. */
    public final java.util.Set<String> busyAgents = ConcurrentHashMap.newKeySet();
    /** Biz types whose service has the user choose an agent before the chat starts. */
    public final java.util.Set<Integer> exclusiveBizTypes = ConcurrentHashMap.newKeySet();
    /** IM+ sessions by id: the group and whether the session is finished. */
    private final Map<String, JSONObject> serviceSessions = new ConcurrentHashMap<>();
    /** The corporate backend's bottom-menu services of the customer-service chat. */
    public final BottomMenuService bottomMenu = new BottomMenuService();
    /** Every service method called, in order (for checks of what the client asked). */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Uploaded chat files by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final java.util.Set<String> uploadTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public ImHttpServer(ImStore store, XmppServer xmpp) throws IOException {
        this.store = store;
        this.xmpp = xmpp;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        calls.add(method);
        if (path.contains("/v1/api/") || path.startsWith("/files/")) {
            handleFile(ex, path, method);
            return;
        }
        JSONObject reply;
        int code = 200;
        try {
            JSONObject req = JSON.parseObject(readAll(ex.getRequestBody()));
            JSONObject head = req == null ? null : req.getJSONObject("head");
            String user = head == null ? null : store.accountForToken(head.getString("auth"));
            if (path.startsWith("/mintlim4j/imbottommenu/")) {
                reply = bottomMenu.answer(method, req);
                code = reply == null ? 404 : 200;
                reply = reply == null ? new JSONObject() : reply;
            } else if (req == null || user == null) {
                reply = ack(false);
            } else {
                reply = dispatch(method, user, req);
                if (reply == null) {
                    code = 404;
                    reply = ack(false);
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = ack(false);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The upload hosts: a token, then the file's bytes in one POST; and the uploaded files. */
    private void handleFile(HttpExchange ex, String path, String method) throws IOException {
        int code = 200;
        byte[] out;
        if (path.startsWith("/files/")) {
            // a thumbnail is asked for with its size before the extension ("a_W_540_0.jpeg"): the file itself is served
            out = files.get(method.replaceFirst("_[WR]_\\d+_\\d+(\\.\\w+)$", "$1"));
            code = out == null ? 404 : 200;
        } else if ("gettoken".equals(method) && query(ex, "clientid") != null) {
            String token = "t" + System.nanoTime();
            uploadTokens.add(token);
            out = token.getBytes(StandardCharsets.UTF_8);
        } else if ("upload".equals(method) && uploadTokens.remove(String.valueOf(query(ex, "token")))
                && store.accountForToken(query(ex, "ticket")) != null) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = ex.getRequestBody().read(buf)) > 0) {
                data.write(buf, 0, n);
            }
            // the stored name ends with the extension of the posted type, as a real host's url does ("….jpeg")
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String name = query(ex, "token") + "_" + path.substring(1, path.indexOf('/', 1))
                    + (type.startsWith("image/") ? "." + type.substring(6).split(";")[0].trim() : "");
            files.put(name, data.toByteArray());
            JSONObject reply = new JSONObject();
            reply.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name);
            reply.put("file_name", name);
            out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        } else {
            // The stub keeps no partial uploads: getoffset always answers 404 and any other
            // unmatched upload call answers 403, so a file is only taken whole in one upload POST.
            code = "getoffset".equals(method) ? 404 : 403;
            out = new byte[0];
        }
        ex.sendResponseHeaders(code, out == null || out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null && out.length > 0) {
                os.write(out);
            }
        }
    }

    private static JSONObject ack(boolean success) {
        JSONObject status = new JSONObject();
        status.put("Ack", success ? "Success" : "Failure");
        JSONObject reply = new JSONObject();
        reply.put("ResponseStatus", status);
        return reply;
    }

    private static JSONObject okStatus(JSONObject reply) {
        JSONObject status = new JSONObject();
        status.put("code", 0);
        status.put("msg", "success");
        reply.put("status", status);
        return reply;
    }

    private JSONObject dispatch(String method, String user, JSONObject req) {
        switch (method) {
            case "getLatestConversation":
                return latestConversations(user, req.getLongValue("lastMessageTime"));
            case "getLatestMessageInBulk":
                return latestMessages(user, req.getJSONArray("latestMsgCriteria"));
            case "getPartnerDetail":
                return partnerDetail(user, req.getString("partnerId"), req.getString("chatType"));
            case "putAdviceOfReadByMsgId":
                readBy(user, req.getString("partnerJid"), req.getLongValue("msgId"));
                return ack(true);
            case "RemoveConversation":
                store.removeConversation(user, req.getString("partnerJid"));
                return ack(true);
            case "sendMessage":
                return sendOverHttp(user, req);
            case "recallMessage":
                return recall(user, req.getLongValue("messageId"));
            case "removeMessage":
                store.deleteMessageFor(user, req.getLongValue("msgId"));
                return ack(true);
            case "updateMsgBlockConfig":
                store.setBlocked(user, req.getString("partnerId"), req.getBooleanValue("isBlock"));
                return ack(true);
            case "updateGroupConfig": {
                ImStore.Group g = store.group(req.getString("gid"));
                if (g == null || !g.members.contains(user)) {
                    return ack(false);
                }
                g.nicks.put(user, req.getString("nick"));
                return ack(true);
            }
            case "getPartnerInfo":
                return partnerInfo(user, req.getString("partnerJid"));
            case "viewContacts":
                return contact(user, req.getString("uid"));
            case "updateContacts": {
                if (store.user(req.getString("uid")) == null) {
                    return ack(false);
                }
                store.user(user).memos.put(ImStore.norm(req.getString("uid")), req.getString("memoName"));
                return ack(true);
            }
            case "getGroupMembersEn":
                return groupMembers(user, req.getString("groupJid"));
            case "quitGroup": {
                ImStore.Group g = store.group(req.getString("groupId"));
                if (g != null) {
                    g.members.remove(user);
                }
                return okStatus(ack(true));
            }
            case "startChat":
                return startChat(user, req);
            case "checkChatStatus":
                return checkChatStatus(req.getString("sessionId"));
            case "finishChat":
                return finishChat(req.getString("sessionId"));
            case "getRelativeQuestions":
                return relativeQuestions(req.getString("text"), req.getIntValue("size"));
            case "getCommonProblems":
                return commonProblems();
            case "SendAIChatMessage":
                return aiQuestion(user, req);
            case "checkScoreStatus":
                return scoreStatus(req.getString("sessionId"), req.getString("agentId"));
            case "postScore":
                return postScore(req);
            case "getGifts":
                return gifts(user);
            case "sendGift":
                return sendGift(user, req.getLongValue("giftId"), Math.max(1, req.getIntValue("giftAmount")));
            case "getFavorites":
                return favorites(user);
            case "addFavorite":
                return addFavorite(user, req.getString("agentId"), req.getIntValue("favorite") == 1);
            case "isFavorite": {
                JSONObject reply = okStatus(ack(true));
                reply.put("isFavorite", favoritesOf(user).contains(ImStore.norm(req.getString("agentUid"))) ? 1 : 0);
                return reply;
            }
            case "getCandidateAgents":
                return candidateAgents();
            case "viewAgent":
                return viewAgent(req.getString("agentId"));
            case "rebindSession":
                return rebind(req.getString("sessionId"));
            case "callCtripAgent":
                return callAgent(req.getString("sessionId"), ImStore.norm(req.getString("agentUid")));
            default:
                return null;
        }
    }

    private JSONObject latestConversations(String user, long lastMessageTime) {
        JSONArray list = new JSONArray();
        long newest = lastMessageTime;
        for (String conv : store.conversationsOf(user)) {
            ImStore.Msg last = store.lastMessage(user, conv);
            if (last == null || last.createTime <= lastMessageTime) {
                continue;
            }
            boolean group = "groupchat".equals(last.chatType);
            JSONObject c = new JSONObject();
            c.put("partnerJid", conv);
            c.put("type", group ? "groupchat" : "chat");
            if (group) {
                ImStore.Group g = store.group(conv);
                c.put("name", g == null ? conv : g.name);
                c.put("avatar", g == null ? "" : g.avatar);
            } else {
                ImStore.User u = store.user(conv);
                c.put("name", u == null ? conv : u.nick);
                c.put("avatar", u == null ? "" : u.avatar);
            }
            c.put("isBlock", store.isBlocked(user, conv));
            c.put("createAt", store.messagesOf(user, conv, 0).get(0).createTime);
            c.put("lastTimestamp", last.createTime);
            c.put("lastMsgId", last.msgId);
            c.put("bizType", last.bizType == null ? 0 : Integer.parseInt(last.bizType));
            list.add(c);
            newest = Math.max(newest, last.createTime);
        }
        JSONObject reply = ack(true);
        reply.put("conversations", list);
        reply.put("lastMessageTime", newest);
        // Every changed conversation goes out in this one reply, and haveRest is always false
        // because this stub never pages.
        reply.put("haveRest", false);
        return reply;
    }

    private JSONObject messageJson(String user, ImStore.Msg m, String domain) {
        boolean group = "groupchat".equals(m.chatType);
        JSONObject j = new JSONObject();
        j.put("msgId", String.valueOf(m.msgId));
        j.put("msgtype", m.msgType == null ? -1 : Integer.parseInt(m.msgType));
        j.put("messageBody", m.body);
        j.put("fromJid", group ? m.to + "@muc." + domain + "/" + m.from : m.from + "@" + domain);
        j.put("toJid", group ? m.to + "@muc." + domain : m.to + "@" + domain);
        if (m.bizType != null) { // a message without one is sent without the field, as the real server may
            j.put("bizType", m.bizType);
        }
        j.put("isread", store.isRead(user, m));
        j.put("status", m.status);
        j.put("threadId", m.threadId);
        j.put("createTime", String.valueOf(m.createTime));
        return j;
    }

    private JSONObject latestMessages(String user, JSONArray criteria) {
        JSONArray convMsgs = new JSONArray();
        JSONArray localIds = new JSONArray();
        String domain = xmpp.domain;
        for (int i = 0; criteria != null && i < criteria.size(); i++) {
            JSONObject c = criteria.getJSONObject(i);
            String conv = c.getString("partnerJid");
            int pageSize = c.getIntValue("pageSize") <= 0 ? 100 : c.getIntValue("pageSize");
            List<ImStore.Msg> msgs = store.messagesOf(user, conv, c.getLongValue("startMsgId"));
            long endMsgId = c.getLongValue("endMsgId"); // a page before a message: only those older than it
            msgs.removeIf(m -> endMsgId > 0 && m.msgId >= endMsgId);
            if (msgs.size() > pageSize) {
                msgs = msgs.subList(msgs.size() - pageSize, msgs.size());
            }
            JSONArray messages = new JSONArray();
            JSONArray idInfos = new JSONArray();
            List<String> senders = new ArrayList<>();
            for (int k = msgs.size() - 1; k >= 0; k--) { // newest first: the client takes the first as the latest
                ImStore.Msg m = msgs.get(k);
                messages.add(messageJson(user, m, domain));
                if (m.from.equals(user) && m.localId != null) {
                    JSONObject idInfo = new JSONObject();
                    idInfo.put("tid", String.valueOf(m.msgId));
                    idInfo.put("localid", m.localId);
                    idInfos.add(idInfo);
                }
                if (!senders.contains(m.from)) {
                    senders.add(m.from);
                }
            }
            JSONArray userInfos = new JSONArray();
            for (String s : senders) {
                ImStore.User u = store.user(s);
                if (u != null) {
                    JSONObject info = new JSONObject();
                    info.put("jid", u.account);
                    info.put("nickName", u.nick);
                    info.put("avatar", u.avatar);
                    info.put("memoName", store.user(user).memos.getOrDefault(u.account, ""));
                    userInfos.add(info);
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("partnerJid", conv);
            entry.put("messages", messages);
            entry.put("userInfos", userInfos);
            convMsgs.add(entry);
            if (!idInfos.isEmpty()) {
                JSONObject ids = new JSONObject();
                ids.put("partnerJid", conv);
                ids.put("idInfos", idInfos);
                localIds.add(ids);
            }
        }
        JSONObject reply = ack(true);
        reply.put("convMsgs", convMsgs);
        // This stub keeps no read notices for this call, so adviceMsgs is always an empty list.
        reply.put("adviceMsgs", new JSONArray());
        reply.put("localIds", localIds);
        return reply;
    }

    private JSONObject partnerDetail(String user, String partnerId, String chatType) {
        JSONObject reply = ack(true);
        JSONObject info = new JSONObject();
        if ("groupchat".equalsIgnoreCase(chatType)) {
            ImStore.Group g = store.group(partnerId);
            info.put("name", g == null ? partnerId : g.name);
            info.put("avatar", g == null ? "" : g.avatar);
            JSONObject groupInfo = new JSONObject();
            groupInfo.put("name", g == null ? partnerId : g.name);
            groupInfo.put("avatar", g == null ? "" : g.avatar);
            groupInfo.put("memberNum", g == null ? 0 : g.members.size());
            groupInfo.put("summary", g == null ? "" : g.summary);
            groupInfo.put("bulletinTitle", g == null ? "" : g.bulletinTitle);
            groupInfo.put("bulletinText", g == null ? "" : g.bulletin);
            groupInfo.put("extPropertys", new JSONObject());
            groupInfo.put("isPush", !store.isBlocked(user, partnerId));
            reply.put("groupInfo", groupInfo);
            JSONObject members = g == null ? null : groupMembers(user, partnerId);
            reply.put("groupMembers", members == null ? new JSONArray() : members.getJSONArray("members"));
        } else {
            ImStore.User u = store.user(partnerId);
            info.put("name", u == null ? partnerId : u.nick);
            info.put("avatar", u == null ? "" : u.avatar);
            info.put("gender", "");
        }
        info.put("memoName", store.user(user).memos.getOrDefault(ImStore.norm(partnerId), ""));
        reply.put("partnerInfo", info);
        JSONObject setting = new JSONObject();
        setting.put("isBlock", store.isBlocked(user, partnerId));
        if ("groupchat".equalsIgnoreCase(chatType) && store.group(partnerId) != null) {
            setting.put("nickName", store.group(partnerId).nicks.getOrDefault(user, ""));
        }
        reply.put("partnerSetting", setting);
        return reply;
    }

    private JSONObject sendOverHttp(String user, JSONObject req) {
        String to = ImStore.norm(req.getString("partnerJid"));
        String chatType = store.group(to) != null ? "groupchat" : "chat";
        JSONObject reply = ack(true);
        if ("groupchat".equals(chatType) && !store.group(to).members.contains(user)) {
            JSONObject status = new JSONObject();
            status.put("code", 4);
            status.put("msg", "not a member");
            reply.put("status", status);
            return reply;
        }
        ImStore.Msg m = store.addMessage(user, to, chatType, req.getString("msgType"), req.getString("messageBody"),
                req.getString("biztype"), req.getString("threadId"), req.getString("localId"));
        xmpp.route(m);
        reply.put("msgId", String.valueOf(m.msgId));
        reply.put("msgCreateTime", String.valueOf(m.createTime));
        return reply;
    }

    /** Marks the message revoked and sends the revoke notice (msgtype 1009) to its recipients. */
    private JSONObject recall(String user, long msgId) {
        ImStore.Msg m = store.message(msgId);
        if (m == null || !m.from.equals(user)) {
            return ack(false);
        }
        m.status = 2;
        JSONObject notice = new JSONObject();
        notice.put("messageId", String.valueOf(msgId));
        notice.put("operator", user);
        ImStore.Msg revoke = new ImStore.Msg();
        revoke.msgId = msgId;
        revoke.from = m.from;
        revoke.to = m.to;
        revoke.chatType = m.chatType;
        revoke.msgType = "1009";
        revoke.body = notice.toJSONString();
        revoke.bizType = m.bizType;
        revoke.threadId = "";
        revoke.createTime = System.currentTimeMillis();
        xmpp.route(revoke);
        return okStatus(ack(true));
    }

    private JSONObject partnerInfo(String user, String partnerJid) {
        ImStore.User u = store.user(partnerJid);
        if (u == null) {
            return ack(false);
        }
        JSONObject reply = ack(true);
        reply.put("name", u.nick);
        reply.put("avatar", u.avatar);
        reply.put("isBlock", store.isBlocked(user, partnerJid));
        return reply;
    }

    /** A user's profile as the asking user's contact: names, avatar and the memo name the user gave. */
    private JSONObject contact(String user, String uid) {
        ImStore.User u = store.user(uid);
        if (u == null) {
            return ack(false);
        }
        JSONObject contact = new JSONObject();
        contact.put("uid", u.account);
        contact.put("nickName", u.nick);
        contact.put("avatar", u.avatar);
        contact.put("memoName", store.user(user).memos.getOrDefault(u.account, ""));
        contact.put("gender", "UNKNOWN");
        JSONObject reply = ack(true);
        reply.put("contacts", contact);
        return reply;
    }

    /** All members in one page: jid, names, avatar, roles (owner first), order and state. */
    private JSONObject groupMembers(String user, String groupJid) {
        ImStore.Group g = store.group(groupJid);
        if (g == null) {
            return ack(false);
        }
        JSONArray members = new JSONArray();
        int sort = 0;
        for (String account : g.members) {
            ImStore.User u = store.user(account);
            JSONObject m = new JSONObject();
            m.put("userJid", account);
            m.put("ctripName", account);
            m.put("nickName", g.nicks.getOrDefault(account, u == null ? account : u.nick));
            m.put("avatar", u == null ? "" : u.avatar);
            m.put("isBlock", store.isBlocked(account, g.id));
            JSONArray roles = serviceRoles(g.id, account);
            if (roles == null) {
                roles = new JSONArray();
                roles.add(sort == 0 ? 1 : 0);
                roles.add(0);
                roles.add(0);
            }
            m.put("roles", roles);
            m.put("sortNo", g.members.size() - sort);
            m.put("status", 1);
            m.put("memoName", store.user(user).memos.getOrDefault(account, ""));
            members.add(m);
            sort++;
        }
        JSONObject reply = ack(true);
        JSONObject page = new JSONObject();
        // Members are never paged here: the reply is always one page holding every member.
        page.put("pageCount", 1);
        page.put("totalCount", members.size());
        reply.put("pageResult", page);
        reply.put("members", members);
        return reply;
    }

    /**
     * Starts a customer-service chat: a group named after the request, holding the user, the
     * service's agent account "agent" (or the agent chosen, for an exclusive-agent service) and its robot, and a new session in robot mode. Session
     * modes (as checkChatStatus answers them): 1 robot, 3 agent, 0 finished.
     */
    private JSONObject startChat(String user, JSONObject req) {
        // a service whose user chooses the agent: without a chosen one (agentId) it answers 301
        String agent = ImStore.norm(req.getString("agentId"));
        JSONObject bu = req.getJSONObject("bu");
        if (bu != null && exclusiveBizTypes.contains(bu.getIntValue("bizType"))) {
            if (agent.isEmpty()) {
                JSONObject reply = ack(true);
                JSONObject status = new JSONObject();
                status.put("code", 301);
                status.put("msg", "choose an agent");
                reply.put("status", status);
                return reply;
            } else if (!agents.containsKey(agent)) {
                return ack(false);
            }
        } else {
            agent = "agent";
        }
        String sid = "s" + System.nanoTime();
        String gid = req.getString("groupId");
        if (gid == null || gid.isEmpty()) {
            gid = String.valueOf(900000L + Math.abs(user.hashCode() % 100000));
        }
        ImStore.Group g = store.group(gid);
        if (g == null) {
            g = store.addGroup(gid, req.getString("groupTitle") == null ? gid : req.getString("groupTitle"), user, agent);
        }
        g.members.add(user);
        g.members.add(agent);
        g.members.add("robot");
        JSONObject session = new JSONObject();
        session.put("sid", sid);
        session.put("status", 1);
        session.put("groupId", g.id);
        session.put("agent", agent);
        serviceSessions.put(sid, session);
        JSONObject reply = okStatus(ack(true));
        reply.put("session", session);
        JSONObject group = new JSONObject();
        group.put("id", g.id);
        group.put("name", g.name);
        // the service's configuration of the group: robot chat and agent mode 1, the user's level
        JSONObject configMode = new JSONObject();
        // The group's configuration is fixed here, whatever the request asks: robot chat mode 1,
        // agent mode 1 and user level 1.
        configMode.put("chatMode", 1);
        configMode.put("agentMode", 1);
        configMode.put("ext", "{\"userLevel\":\"1\"}");
        group.put("configMode", configMode);
        reply.put("group", group);
        reply.put("threadId", req.getString("threadId"));
        // the order the chat is about, as asked
        reply.put("item", req.getJSONObject("item"));
        JSONArray members = new JSONArray();
        for (String account : g.members) {
            JSONObject m = new JSONObject();
            m.put("uid", account);
            ImStore.User u = store.user(account);
            m.put("nick", u == null ? account : u.nick);
            m.put("avatar", "");
            members.add(m);
        }
        reply.put("members", members);
        reply.put("bu", req.getJSONObject("bu"));
        return reply;
    }

    private JSONObject checkChatStatus(String sid) {
        JSONObject session = sid == null ? null : serviceSessions.get(sid);
        if (session == null) {
            return ack(false);
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("mode", session.getIntValue("status"));
        reply.put("eta", session.getIntValue("eta"));
        JSONArray members = new JSONArray();
        for (String account : new String[]{"robot", session.getString("agent")}) {
            JSONArray roles = serviceRoles(session.getString("groupId"), account);
            if (roles.getIntValue(1) != 0) {
                JSONObject m = new JSONObject();
                m.put("uid", account);
                ImStore.User u = store.user(account);
                m.put("nick", u == null ? account : u.nick);
                m.put("avatar", "");
                m.put("roles", roles);
                members.add(m);
            }
        }
        reply.put("members", members);
        return reply;
    }

    /** The group's latest service session; null for a group that is no service chat. */
    private JSONObject sessionOfGroup(String gid) {
        JSONObject found = null;
        for (JSONObject session : serviceSessions.values()) {
            if (session.getString("groupId").equals(ImStore.norm(gid))
                    && (found == null || session.getString("sid").compareTo(found.getString("sid")) > 0)) {
                found = session;
            }
        }
        return found;
    }

    /**
     * Roles [exclusive, agent, type] of an account in a service group: the robot is a bot (agent
     * field 2), the session's agent the master agent (4) while it serves; null outside service groups.
     */
    private JSONArray serviceRoles(String gid, String account) {
        JSONObject session = sessionOfGroup(gid);
        if (session == null) {
            return null;
        }
        JSONArray roles = new JSONArray();
        roles.add(0);
        if ("robot".equals(account)) {
            roles.add(2);
        } else {
            roles.add(account.equals(session.getString("agent")) && session.getIntValue("status") == 3 ? 4 : 0);
        }
        roles.add(0);
        return roles;
    }

    /** The service's agent takes over the group's chat from its console. */
    public void agentTakesOver(String groupId) {
        transferToAgent(sessionOfGroup(groupId));
    }

    /**
     * Hands the session from the robot to its agent (mode 3): the agent joins with the custom
     * system message NBZ10, code 200.
     */
    private void transferToAgent(JSONObject session) {
        if (session.getIntValue("status") == 3) {
            return;
        }
        session.put("status", 3);
        session.put("agentServed", true);
        JSONObject ext = new JSONObject();
        ext.put("code", "200");
        JSONObject body = new JSONObject();
        body.put("title", "Agent joined");
        body.put("action", "NBZ10");
        body.put("ext", ext.toJSONString());
        xmpp.route(store.addMessage(session.getString("agent"), session.getString("groupId"), "groupchat", "1007",
                body.toJSONString(), null, "", null));
    }

    /**
     * The user asks for an agent: a free session agent takes the chat; a busy one makes the robot
     * send the agent-busy card (CBZ11), which offers a free agent of the service (action
     * chooseOtherCtripOp, transferTo its uid) or, with none free, asks the user to wait.
     */
    private void requestAgent(JSONObject session, ImStore.Msg question) {
        if (!busyAgents.contains(session.getString("agent"))) {
            transferToAgent(session);
            return;
        }
        String free = null;
        for (String uid : agents.keySet()) {
            if (free == null && !busyAgents.contains(uid)) {
                free = uid;
            }
        }
        if (free == null && queueSeconds > 0) {
            session.put("status", 0);
            session.put("eta", queueSeconds);
            return;
        }
        JSONObject ext = new JSONObject();
        ext.put("title", "All agents of this service are busy");
        if (free == null) {
            ext.put("desc", "Please wait for an agent.");
        } else {
            ext.put("desc", "You may talk to " + agents.get(free) + " instead.");
            ext.put("highlight", agents.get(free));
            ext.put("action", "chooseOtherCtripOp");
            ext.put("transferTo", free);
        }
        JSONObject card = new JSONObject();
        card.put("title", ext.getString("title"));
        card.put("action", "CBZ11");
        card.put("ext", ext);
        xmpp.route(store.addMessage("robot", session.getString("groupId"), "groupchat", "7", card.toJSONString(),
                question.bizType, question.threadId, null));
    }

    /** Ends the session; a session an agent served asks the agent's rating. */
    private JSONObject finishChat(String sid) {
        JSONObject session = sid == null ? null : serviceSessions.get(sid);
        if (session == null) {
            return ack(false);
        }
        session.put("status", 0);
        JSONObject reply = okStatus(ack(true));
        reply.put("chatFinished", true);
        JSONArray flags = new JSONArray();
        flags.add(scoreFlag(session, session.getString("agent")));
        reply.put("scoreFlags", flags);
        return reply;
    }

    /** Knowledge-base questions containing the text (all when it is empty), at most size. */
    /** The common questions card: the knowledge base's questions, under one category. */
    private JSONObject commonProblems() {
        JSONArray questions = new JSONArray();
        for (Object item : relativeQuestions("", 0).getJSONArray("questions")) {
            JSONObject q = new JSONObject();
            q.put("questionStr", ((JSONObject) item).getString("question"));
            q.put("questionId", ((JSONObject) item).getString("relationGuid"));
            q.put("relationGuid", ((JSONObject) item).getString("relationGuid"));
            q.put("isleaf", true);
            questions.add(q);
        }
        JSONObject category = new JSONObject();
        category.put("questionStr", "Common questions");
        category.put("questionId", "common");
        JSONArray categories = new JSONArray();
        categories.add(category);
        JSONObject reply = okStatus(ack(true));
        reply.put("title", "Common questions while you wait");
        reply.put("categoryList", categories);
        reply.put("questionList", questions);
        return reply;
    }

    private JSONObject relativeQuestions(String text, int size) {
        JSONArray questions = new JSONArray();
        String t = text == null ? "" : text.toLowerCase(java.util.Locale.ROOT);
        int n = 0;
        for (String q : faq.keySet()) {
            if (q.toLowerCase(java.util.Locale.ROOT).contains(t) && (size <= 0 || n < size)) {
                JSONObject item = new JSONObject();
                item.put("question", q);
                item.put("keyWord", text);
                item.put("relationGuid", "q" + Math.abs(q.hashCode()));
                questions.add(item);
                n++;
            }
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("questions", questions);
        return reply;
    }

    /**
     * A question to the service: stored as the user's group message. In robot mode the robot
     * answers with a Q&A card (action CBZ04): the knowledge base's answer, the related questions,
     * and the transfer button when it has no answer; a question keyed "AGENT" hands the session to
     * the agent. A session with an agent leaves the answer to the agent.
     */
    private JSONObject aiQuestion(String user, JSONObject req) {
        String gid = req.getString("groupId");
        ImStore.Group g = store.group(gid);
        JSONObject session = g == null ? null : sessionOfGroup(g.id);
        if (g == null || !g.members.contains(user) || session == null) {
            return ack(false);
        }
        ImStore.Msg question = store.addMessage(user, g.id, "groupchat", String.valueOf(req.getIntValue("msgType")),
                req.getString("body"), req.getString("buType"), req.getString("threadId"), req.getString("localId"));
        xmpp.route(question);
        String text = req.getString("body");
        String key = null;
        try {
            JSONObject body = JSON.parseObject(text);
            if (body != null) {
                text = body.containsKey("title") ? body.getString("title") : body.getString("text");
                key = body.getJSONObject("ext") == null ? null : body.getJSONObject("ext").getString("key");
            }
        } catch (Exception e) {
            // a plain-text question
        }
        if ("AGENT".equals(key)) {
            requestAgent(session, question);
        } else if (session.getIntValue("status") != 3) {
            // a user waiting in the agent queue stays there while the robot answers
            if (session.getIntValue("eta") == 0) {
                session.put("status", 1);
            }
            String answer = null;
            for (Map.Entry<String, String> e : faq.entrySet()) {
                if (text != null && text.trim().equalsIgnoreCase(e.getKey())) {
                    answer = e.getValue();
                }
            }
            JSONObject ext = new JSONObject();
            JSONArray related = new JSONArray();
            JSONArray guids = new JSONArray();
            for (Object item : relativeQuestions("", 0).getJSONArray("questions")) {
                String q = ((JSONObject) item).getString("question");
                if (answer == null || !q.equalsIgnoreCase(text.trim())) {
                    related.add(q);
                    guids.add(((JSONObject) item).getString("relationGuid"));
                }
            }
            if (!related.isEmpty()) {
                JSONObject list = new JSONObject();
                list.put("title", answer == null ? "You may ask" : "Related questions");
                list.put("questions", related);
                list.put("qGuids", guids);
                ext.put("question", list);
            }
            ext.put("answer", answer == null ? "No answer found." : answer);
            ext.put("suggest", answer == null ? 2 : 0);
            ext.put("aiToken", session.getString("sid"));
            JSONObject card = new JSONObject();
            card.put("title", answer == null ? "No answer found." : answer);
            card.put("action", "CBZ04");
            card.put("ext", ext);
            xmpp.route(store.addMessage("robot", g.id, "groupchat", "7", card.toJSONString(), question.bizType,
                    question.threadId, null));
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("localId", question.localId);
        reply.put("msgId", String.valueOf(question.msgId));
        reply.put("msgCreateTime", question.createTime);
        reply.put("sessionId", session.getString("sid"));
        reply.put("hasAgent", session.getIntValue("status") == 3);
        return reply;
    }

    private JSONObject scoreFlag(JSONObject session, String agentId) {
        JSONObject flag = new JSONObject();
        flag.put("needScored", session.getBooleanValue("agentServed") && !session.getBooleanValue("scored"));
        flag.put("hasScored", session.getBooleanValue("scored"));
        flag.put("workSheetId", session.getString("sid"));
        flag.put("agentId", agentId);
        return flag;
    }

    private JSONObject scoreStatus(String sid, String agentId) {
        JSONObject session = sid == null ? null : serviceSessions.get(sid);
        if (session == null) {
            return ack(false);
        }
        JSONObject reply = okStatus(ack(true));
        JSONArray flags = new JSONArray();
        flags.add(scoreFlag(session, agentId));
        reply.put("scoreFlags", flags);
        return reply;
    }

    private JSONObject postScore(JSONObject req) {
        JSONObject score = req.getJSONObject("score");
        JSONObject session = score == null || score.getString("sessionId") == null ? null : serviceSessions.get(score.getString("sessionId"));
        if (session == null) {
            return ack(false);
        }
        if (session.getBooleanValue("scored")) {
            JSONObject reply = ack(true);
            JSONObject status = new JSONObject();
            status.put("code", 1);
            status.put("msg", "already scored");
            reply.put("status", status);
            return reply;
        }
        session.put("scored", true);
        session.put("score", score.getString("score"));
        if (req.getBooleanValue("finishChat")) {
            session.put("status", 0);
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("chatFinished", session.getIntValue("status") == 0);
        JSONArray flags = new JSONArray();
        flags.add(scoreFlag(session, score.getString("agentId")));
        reply.put("scoreFlags", flags);
        return reply;
    }

    private JSONObject gifts(String user) {
        JSONArray list = new JSONArray();
        for (Object[] gift : GIFTS) {
            JSONObject g = new JSONObject();
            g.put("giftId", gift[0]);
            g.put("giftName", gift[1]);
            g.put("giftScore", gift[2]);
            g.put("giftScript", "Sent a " + gift[1]);
            list.add(g);
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("gifts", list);
        reply.put("customerScore", points.getOrDefault(user, 100));
        return reply;
    }

    /** Sends gifts to an agent when the user has the points for them. */
    private JSONObject sendGift(String user, long giftId, int amount) {
        for (Object[] gift : GIFTS) {
            if ((Long) gift[0] == giftId) {
                int cost = (Integer) gift[2] * amount;
                int have = points.getOrDefault(user, 100);
                JSONObject reply = ack(true);
                JSONObject status = new JSONObject();
                if (cost > have) {
                    status.put("code", 1);
                    status.put("msg", "not enough points");
                    reply.put("msg", "not enough points");
                    reply.put("thirdPartyResultCode", "402");
                } else {
                    points.put(user, have - cost);
                    status.put("code", 0);
                    reply.put("thirdPartyResultCode", "200");
                }
                reply.put("status", status);
                return reply;
            }
        }
        return ack(false);
    }

    private java.util.Set<String> favoritesOf(String user) {
        return favorites.computeIfAbsent(user, k -> new java.util.LinkedHashSet<>());
    }

    private JSONObject favorites(String user) {
        JSONArray list = new JSONArray();
        for (String uid : favoritesOf(user)) {
            JSONObject f = new JSONObject();
            f.put("agentUid", uid);
            f.put("nickName", agents.getOrDefault(uid, uid));
            f.put("avator", "");
            // The stub keeps no agent status or rating, so every favourite is reported online as
            // "1" with the same 95.0 rate and an empty avatar.
            f.put("agentStatus", "1");
            f.put("positiveRate", 95.0);
            list.add(f);
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("favorites", list);
        return reply;
    }

    private JSONObject addFavorite(String user, String agentId, boolean add) {
        if (agentId == null || !agents.containsKey(ImStore.norm(agentId))) {
            return ack(false);
        }
        if (add) {
            favoritesOf(user).add(ImStore.norm(agentId));
        } else {
            favoritesOf(user).remove(ImStore.norm(agentId));
        }
        return okStatus(ack(true));
    }

    private JSONObject agentJson(String uid) {
        JSONObject a = new JSONObject();
        a.put("uid", uid);
        a.put("nick", agents.get(uid));
        a.put("avatar", "");
        a.put("status", 1);
        if (agentTags.containsKey(uid)) {
            JSONObject ext = new JSONObject();
            ext.put("tags", agentTags.get(uid));
            a.put("ext", ext);
        }
        return a;
    }

    private JSONObject candidateAgents() {
        JSONArray list = new JSONArray();
        for (String uid : agents.keySet()) {
            list.add(agentJson(uid));
        }
        JSONObject reply = okStatus(ack(true));
        reply.put("agents", list);
        return reply;
    }

    private JSONObject viewAgent(String agentId) {
        String uid = ImStore.norm(agentId);
        if (!agents.containsKey(uid)) {
            return ack(false);
        }
        JSONObject agent = agentJson(uid);
        // the agent's profile page: the hometown the agent gave, and the gifts it received
        JSONObject ext = agent.containsKey("ext") ? agent.getJSONObject("ext") : new JSONObject();
        ext.put("hometown", agentHometowns.get(uid));
        agent.put("ext", ext);
        JSONArray gifts = new JSONArray();
        for (Map.Entry<String, Integer> e : agentGifts.getOrDefault(uid, new java.util.LinkedHashMap<>()).entrySet()) {
            JSONObject gift = new JSONObject();
            gift.put("giftName", e.getKey());
            gift.put("receiveCount", e.getValue());
            gifts.add(gift);
        }
        agent.put("gifts", gifts);
        JSONObject reply = okStatus(ack(true));
        reply.put("agent", agent);
        return reply;
    }

    private JSONObject rebind(String sid) {
        JSONObject session = sid == null ? null : serviceSessions.get(sid);
        if (session == null) {
            return ack(false);
        }
        JSONObject reply = ack(true);
        reply.put("session", session);
        return reply;
    }

    /** Hands the session from the robot to its agent, or to the free agent of the service asked for. */
    private JSONObject callAgent(String sid, String agentUid) {
        JSONObject session = sid == null ? null : serviceSessions.get(sid);
        if (session == null || (!agentUid.isEmpty() && (!agents.containsKey(agentUid) || busyAgents.contains(agentUid)))) {
            return ack(false);
        }
        if (!agentUid.isEmpty()) {
            session.put("agent", agentUid);
            store.group(session.getString("groupId")).members.add(agentUid);
        }
        transferToAgent(session);
        return okStatus(ack(true));
    }

    /** The user has read a conversation up to msgId; in a single chat the partner gets a read receipt. */
    public void readBy(String user, String partner, long msgId) {
        store.markRead(user, partner, msgId);
        ImStore.Msg m = store.message(msgId);
        if (store.group(partner) == null && m != null) {
            xmpp.receipt(user, partner, msgId, m.bizType);
        }
    }
}
