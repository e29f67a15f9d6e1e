/*
 * Describes one group chat for a settings screen. Its id, name, description and userId are fixed
 * at construction, while the member list, nickname, mute flag, pin flag and member count can
 * change afterwards. The two shorter constructors both pass on to the eight-argument one, filling
 * null for the members; the first also passes a null nickname and messageBlock false.
 */
package ctrip.android.imkit.viewmodel;

import java.util.List;

public class GroupChatSettingModel {
    /**
     * May be null, since two of the three constructors pass null; whatever list is given is stored
     * and returned by reference.
     */
    private List<ChatSettingViewModel> groupMembers;
    private final String groupId;
    private final String groupName;
    private final String groupDescription;
    private String groupNickName;
    /**
     * No constructor sets this, so every instance starts unpinned until setTop is called.
     */
    private boolean isTop;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    private boolean messageBlock;
    private final String userId;
    private int groupMemberCount;
    public GroupChatSettingModel(String userId, String groupId, String groupName, String groupDescription, int
            groupMemberCount) {
        this(userId, null, groupId, groupName, groupDescription, null, false, groupMemberCount);
    }

    public GroupChatSettingModel(String userId, List<ChatSettingViewModel> groupMembers, String groupId, String
            groupName, String groupDescription, String groupNickName, boolean messageBlock, int groupMemberCount) {
        this.groupMembers = groupMembers;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.groupNickName = groupNickName;
        this.messageBlock = messageBlock;
        this.userId = userId;
        this.groupMemberCount = groupMemberCount;
    }

    /**
     * Takes messageBlock as the second argument, unlike the full constructor where it comes
     * seventh, so positional calls must follow this order.
     */
    public GroupChatSettingModel(String userId, boolean messageBlock, String groupId, String groupName, String
            groupDescription, String groupNickName, int groupMemberCount) {
        this(userId, null, groupId, groupName, groupDescription, groupNickName, messageBlock, groupMemberCount);
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public List<ChatSettingViewModel> getGroupMembers() {
        return groupMembers;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public boolean isMessageBlock() {
        return messageBlock;
    }

    public String getUserId() {
        return userId;
    }

    public void setGroupMemberCount(int groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public void setGroupMembers(List<ChatSettingViewModel> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setMessageBlock(boolean messageBlock) {
        this.messageBlock = messageBlock;
    }

    /**
     * Leaves out userId and groupMemberCount and quotes isTop like a string. Members print through
     * the list's toString, and ChatSettingViewModel does not override toString, so each member
     * shows as class name and hash.
     */
    @Override
    public String toString() {
        return "GroupChatSettingModel{" +
                "groupMembers=" + groupMembers +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupDescription='" + groupDescription + '\'' +
                ", groupNickName='" + groupNickName + '\'' +
                ", isTop='" + isTop + '\'' +
                ", messageBlock=" + messageBlock +
                '}';
    }
}
