/*
 * Counts conversation rounds between the current user and human agents in one chat, and stops
 * counting once six rounds are reached. A round is a message from the user followed by a message
 * from a non-bot member, tracked as two bits in currentRoundStatus. Messages are classified on a
 * network thread: the user is matched by account id, and other senders are checked against cached
 * bot and agent lists or looked up as group members. Senders judged bots are cached and never move
 * the count.
 */
package ctrip.android.imkit.ai.manager;

import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.ArrayList;
import java.util.List;

public class AgentChatRoundManager {

    /**
     * The self bit is 1 and the agent bit is 16, so a status of 17 means both were seen and one
     * round is complete.
     */
    private static final int FLAG_SELF_MSG =                0b1;
    private static final int FLAG_AGENT_MSG =               0b10000;
    private static final int FLAG_ONE_ROUND =               0b10001;

    /**
     * Once six rounds are counted, addOneMsg ignores every message until clearRounds is called.
     */
    private static final int LIMIT_ROUND_COUNT = 6;

    private int currentRoundCount = 0;
    private int currentRoundStatus = 0b0;

    private List<String> botUIDs = new ArrayList<>();
    private List<String> agentUIDs = new ArrayList<>();

    private String chatId;

    public AgentChatRoundManager(String chatId) {
        this.chatId = chatId;
    }

    public void addOneMsg(final IMMessage msg) {
        // The limit check runs on the caller's thread, while the counters change later on the
        // network thread.
        if (isChatRoundOverLimit() || msg == null || msg.getContent() == null) {
            return;
        }
        if (msg.getContent() instanceof IMCustomSysMessage) {
            return;
        }
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                String myUID = IMSDK.getService(IMLoginService.class).currentAccount();
                String sender = msg.getSenderJId();
                LogUtil.d("AgentChatRoundManager", "myUID = " + myUID + ", sender = " + sender);
                // Several messages in a row from the user leave the status at 1, so they still
                // count as one start of a round.
                if (StringUtil.equalsIgnoreCase(myUID, sender)) {
                    //我发的消息
                    currentRoundStatus |= FLAG_SELF_MSG;
                } else {
                    //消息来自其他人
                    //1.判断发送者是否是消息机器人 botYes
                    //2.判断发送者是否是人工 agentYes
                    if (botUIDs != null && botUIDs.contains(sender)) {
                        LogUtil.d("AgentChatRoundManager", "BotCache Sender = " + sender);
                        //BotCacheYes
                        return;
                    }
                    if (agentUIDs != null && agentUIDs.contains(sender)) {
                        //AgentCacheYes
                    } else {
                        //需要查找群成员
                        IMGroupMember groupMember = IMSDK.getService(IMGroupService.class)
                                .groupMember(sender, chatId);
                        // A sender with no group member record is ignored and not cached, so it is
                        // looked up again next time.
                        if (groupMember == null) {
                            return;
                        }
                        // A bot is cached and returns early, so it never sets the agent bit.
                        if (UserRoleUtil.isMaybeBot(groupMember.getUserId(), groupMember.getUserRole())) {
                            //findSenderAndBotYes
                            if (botUIDs == null) {
                                botUIDs = new ArrayList<>();
                            }
                            botUIDs.add(sender);
                            return;
                        }
                        //notBotYesButAgentYes
                        //add sender to agent cache
                        if (agentUIDs == null) {
                            agentUIDs = new ArrayList<>();
                        }
                        agentUIDs.add(sender);
                    }

                    // The agent bit is set only after the user has spoken. Trace: agent message
                    // gives 0, user gives 1, agent gives 17, then the count goes up and the status
                    // resets to 0.
                    if (currentRoundStatus != 0b0) {
                        currentRoundStatus |= FLAG_AGENT_MSG;
                    }
                }
                //调整一次
                if (currentRoundStatus == FLAG_ONE_ROUND) {
                    currentRoundCount += 1;
                    currentRoundStatus = 0b0;
                    LogUtil.d("AgentChatRoundManager", "currentRoundCount = " + currentRoundCount);
                }
                LogUtil.d("AgentChatRoundManager", "currentRoundStatus = " + currentRoundStatus);
            }
        });
    }

    public void clearRounds() {
        // Resets the counters but keeps the bot and agent caches, so senders are not looked up
        // again.
        this.currentRoundCount = 0;
        this.currentRoundStatus = 0b0;
    }

    public boolean isChatRoundOverLimit() {
        return currentRoundCount >= LIMIT_ROUND_COUNT;
    }
}
