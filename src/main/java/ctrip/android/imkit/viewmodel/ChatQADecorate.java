/*
 * Turns a JSON tree of answer content into a flat list of display blocks. parseJson builds a node
 * tree from entries with idx, type, tag, text, children and attrs. Type 1 entries are elements
 * whose children are parsed recursively; any other type is a text leaf, and anchor and image tags
 * get click targets. flattenAnswers then collects the leaves and link nodes in reading order, and
 * separateAnswers merges each run of text into one block while giving each image a block of its
 * own.
 */
package ctrip.android.imkit.viewmodel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatQADecorate implements Comparable {
    private static final String TYPE_IMG = "img";
    private static final String TYPE_HTML = "a";

    public enum DCType {
        TEXT, IMAGE
    }

    public DCType dcType = DCType.TEXT;

    public String text = "";
    public String tag;
    public int type;
    public int index;
    /**
     * 0 means not clickable; parseJson sets 1 for appjump or href links, 2 for mailto and 3 for
     * tel.
     */
    public int clickType = 0;
    public String clickUrl;
    public List<ChatQADecorate> decorates = new ArrayList<>();

    public static List<ChatQADecorate> flattenAndSeparateAnswers(JSONArray json) {
        // A null parent makes parseJson create a fresh root, whose decorates list is already
        // initialized, so list is never null here.
        ChatQADecorate root = parseJson(null, json);
        List<ChatQADecorate> list = root.decorates;

        List<ChatQADecorate> flatnList = new ArrayList<>();
        flattenAnswers(list, flatnList);

        return separateAnswers(flatnList);
    }

    private static void flattenAnswers(List<ChatQADecorate> sources, List<ChatQADecorate> container) {
        if (sources != null && sources.size() > 0) {
            if (container == null) {
                container = new ArrayList<>();
            }
            for (ChatQADecorate d : sources) {
                if (d != null) {
                    // 如果是链接不要再拆分了
                    if (d.dcType == DCType.TEXT && !TextUtils.isEmpty(d.clickUrl)) {
                        container.add(d);
                    } else if (d.decorates != null && d.decorates.size() > 0) {
                        flattenAnswers(d.decorates, container);
                    } else {
                        container.add(d);
                    }
                }
            }
        }
    }

    private static ChatQADecorate parseJson(ChatQADecorate parent, JSONArray json) {
        // When a parent is given, parsed items are appended to it; both callers here pass null.
        ChatQADecorate root = (parent == null) ? new ChatQADecorate() : parent;
        if (json != null && json.length() > 0) {
            ChatQADecorate item;
            for (int i = 0; i < json.length(); i++) {
                JSONObject js = json.optJSONObject(i);
                if (js != null) {
                    int index = js.optInt("idx");
                    int type = js.optInt("type");
                    String tag = js.optString("tag");
                    js.optString("text");
                    if (type == 1) {
                        JSONArray array = js.optJSONArray("children");
                        // The recursion builds the element node from its children, so its text is
                        // already the children's text joined together when the attrs are read.
                        item = parseJson(null, array);
                        // HTML标签枚举
                        JSONObject attrs = js.optJSONObject("attrs");
                        if (TextUtils.equals(TYPE_HTML, tag) && attrs != null) {
                            // app中跳转
                            if (attrs.has("appjump")) {
                                item.clickType = 1;
                                item.clickUrl = attrs.optString("appjump");
                                // 跳转到H5
                            } else if(TextUtils.isEmpty(item.clickUrl) && attrs.has("href")){
                                item.clickType = 1;
                                item.clickUrl = attrs.optString("href");
                            } else if (TextUtils.isEmpty(item.clickUrl) && attrs.has("mailto")) {
                                // 跳转到邮件发送
                                item.clickType = 2;
                                item.clickUrl = attrs.optString("mailto");
                            } else if (TextUtils.isEmpty(item.clickUrl) && attrs.has("tel")) {
                                // 跳转到拨打电话
                                item.clickType = 3;
                                item.clickUrl = attrs.optString("tel");
                            }
                            // An attribute that exists but holds an empty value leaves no URL, so
                            // the click type is reset to 0.
                            if (TextUtils.isEmpty(item.clickUrl)) {
                                item.clickType = 0;
                            }
                        } else if (TextUtils.equals(TYPE_IMG, tag) && attrs != null) {
                            item.clickUrl = attrs.optString("src");
                            item.dcType = DCType.IMAGE;
                            // An image with no text gets a fixed placeholder label so its block
                            // still has something to show.
                            if (TextUtils.isEmpty(item.text)) {
                                item.text = "点击查看图片";
                            }
                        }
                    } else {
                        item = new ChatQADecorate();
                        item.text = js.optString("text", "");
                    }
                    item.index = index;
                    item.type = type;
                    item.tag = tag;
                    if (root.decorates == null) {
                        root.decorates = new ArrayList<>();
                    }
                    root.decorates.add(item);
                }
            }

            if (root.decorates != null && root.decorates.size() > 0) {
                // Collections.sort is stable, so entries with equal idx keep their JSON order. The
                // parent text is then its children's text joined in that order, e.g. idx 2 "b" and
                // idx 1 "a" give "ab".
                Collections.sort(root.decorates);
                for (ChatQADecorate d : root.decorates) {
                    root.text += d.text;
                }
            }
        }
        return root;
    }

    /**
     * Drops only the last entry, and only when its child list is present but empty.
     */
    private static void removeEmpty(List<ChatQADecorate> list) {
        if (list != null && list.size() > 0) {
            ChatQADecorate last = list.get(list.size() - 1);
            if (last != null && last.decorates != null && last.decorates.size() <= 0) {
                list.remove(last);
            }
        }
    }

    private static List<ChatQADecorate> separateAnswers(List<ChatQADecorate> list) {
        List<ChatQADecorate> container = null;
        if (list != null && list.size() > 0) {
            container = new ArrayList<>();
            DCType preType;
            // The first text group is created up front, so when the list starts with an image the
            // result starts with an empty text group.
            ChatQADecorate act = new ChatQADecorate();
            container.add(act);
            ChatQADecorate d = null;
            // 以图片为分隔符，将相邻的文本合并为一个节点，图片各自单独成为一个节点
            preType = DCType.TEXT;
            for (ChatQADecorate decorate: list) {
                if (decorate != null) {
                    if (decorate.dcType == DCType.TEXT) {
                        // A new text group starts only after an image, e.g. text T1, text T2,
                        // image I1, text T3 gives the blocks [T1 T2], [I1], [T3]; null or empty
                        // input returns null.
                        if (preType != DCType.TEXT) {
                            act = new ChatQADecorate();
                            container.add(act);
                        }
                        act.decorates.add(decorate);
                        act.text = act.text + decorate.text;
                    } else {
                        // 图片要单独作为一个节点，因为图片需要显示到一个view
                        d = new ChatQADecorate();
                        d.decorates.add(decorate);
                        d.dcType = decorate.dcType;
                        d.clickType = decorate.clickType;
                        d.clickUrl = decorate.clickUrl;
                        container.add(d);
                    }
                    preType = decorate.dcType;
                }
            }
        }
        return container;
    }

    /**
     * Orders by index, smallest first; null, the same object or a non-ChatQADecorate compares as
     * 0.
     */
    @Override
    public int compareTo(Object o) {
        int result = 0;
        if (this != o && o != null && o instanceof ChatQADecorate) {
            ChatQADecorate out = (ChatQADecorate) o;
            if (out.index < this.index) {
                result = 1;
            } else if (out.index > this.index) {
                result = -1;
            }
        }

        return result;
    }
}
