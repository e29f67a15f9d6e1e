/*
 * Holds one GIF emoticon's name, description and type, and at construction derives its local GIF
 * and cover file paths through EmoUtils and its remote GIF and cover addresses from the name, all
 * fixed afterwards and read only through getters.
 */
package ctrip.android.imkit.widget.emoji;

public class GifEmotionItemInfo {
    private String name;
    private String des;

    private String type;
    private String gifPath;
    private String coverPath;
    private String gifUrl;
    private String coverUrl;

    public GifEmotionItemInfo(String name, String des, String type) {
        this.name = name;
        this.des = des;
        this.type = type;
        gifPath = EmoUtils.getEmotionPath(name, type);
        coverPath = EmoUtils.getEmotionCoverPath(name, type);

        // The remote addresses use only the name, not the type, so two types with the same name
        // share the same downloads.
        gifUrl = "http://pic.emoji-cdn.example/platform/h5/im/imyoyogif220x220/" + name + ".gif";
        coverUrl = "http://pic.emoji-cdn.example/platform/h5/im/" + name + "_cover.png";
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDes() {
        return des;
    }

    public String getGifPath() {
        return gifPath;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
