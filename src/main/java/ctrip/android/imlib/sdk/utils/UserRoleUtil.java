/*
 * Packs a user role into three hex digits of an int, or reads the digits back out. Digit 0 is
 * called exclusive, digit 1 is the agent code and digits 2 and up are the type. Values up to 0xf
 * are an old single-code format, which the int checks test as whole values. The List overloads
 * take the [exclusive, agent, type] list from getRolesFromRole and test its indices directly, with
 * no old-format fallback. The bot checks also compare the account with the current login account
 * and the "_imbot" prefix.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.login.IMLoginService;

import java.util.ArrayList;
import java.util.List;

public class UserRoleUtil {
    /* 小于等于该值时 role字段值是老的格式 */
    private static final int maxOldRole = 0xf;

    /** 整数转为对应角色数组 */
    public static List<Integer> getRolesFromRole(int role) {
        List<Integer> array = new ArrayList<>();
        // Example: 0x231 (561) gives exclusive 1, agent 3 and type 2, so the list is [1, 3, 2].
        // Type keeps all higher digits, so 0x1231 gives type 0x12.
        int exclusive = role % 0x10;
        int agent = (role % (int) Math.pow(0x10, 2)) / 0x10;
        int type = role / (int) Math.pow(0x10, 2);
        array.add(exclusive);
        array.add(agent);
        array.add(type);
        return array;
    }
    /** 角色数组转为整数 */
    public static int getRoleFromRoles(List<Integer> array) {
        int role = 0;
        // Null lists and lists shorter than three give 0. Entries past index 2 are ignored.
        if (array == null || array.size() < 3) {
            return role;
        }
        for (int i = 0; i < 3; i++) {
            Integer r = array.get(i);
            if (r == null) {
                continue;
            }
            // The double product is cast back to int by the compound assignment. [1, 3, 2] gives 1
            // + 48 + 512 = 561, so this undoes getRolesFromRole for digits below 16.
            role += r * Math.pow(0x10, i);
        }
        return role;
    }

    /** 是否可能是bot */
    public static boolean isMaybeBot(String account, int role) {
        boolean isBot = false;
        // A null or empty account is never a bot.
        if (!TextUtils.isEmpty(account)) {
            // New format: a bot has agent digit 2. Old format: a bot has role 0, an account
            // starting with "_imbot", and is not the logged-in account.
            if (role > maxOldRole) {
                int agent = (role % (int) Math.pow(0x10, 2)) / 0x10;
                isBot = (agent == 2);
            } else {
                String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
                isBot = role == 0 && !StringUtil.equalsIgnoreCase(account, currentAccount) && account.startsWith("_imbot");
            }
        }
        return isBot;
    }

    /** 是否可能是bot */
    public static boolean isMaybeBot(String account, List<Integer> array) {
        String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
        // Unlike the int overload, the self check here comes first and applies in every format.
        if (StringUtil.equalsIgnoreCase(account, currentAccount)) { //自己
            return false;
        }
        if (array == null || array.size() < 3) {
            return false;
        }
        // Agent and type both 0 is treated like the old format: a bot needs exclusive 0 and the
        // "_imbot" prefix. Otherwise the agent digit must be 2.
        if (array.get(1) == 0 && array.get(2) == 0) {
            if (array.get(0) == 0 && account.startsWith("_imbot")) {
                return true;
            } else {
                return false;
            }
        } else {
            return (array.get(1) == 2);
        }
    }

    /** 是否是人才 or leader */
    public static boolean isVLeaderOrTalent(int role) {
        return isVTalent(role) || isVLeader(role);
    }

    /** leader */
    public static boolean isVLeader(int role) {
        boolean isManager = false;
        // New format: type digit 1. Old format: the whole value 1.
        if (role > maxOldRole) {
            int leaderRole = role / (int) Math.pow(0x10, 2);
            isManager = (leaderRole == 1);
        } else {
            isManager = (role == 1);
        }
        return isManager;
    }

    /** 代理：普通or独家or主代理 */
    public static boolean isAgent(int role) {
        return isCommonAgent(role) || isMasterAgent(role) || isExclusiveAgent(role);
    }
    public static boolean isAgent(List<Integer> array) {
        return isCommonAgent(array) || isMasterAgent(array) || isExclusiveAgent(array);
    }

    /** 普通代理 */
    public static boolean isCommonAgent(int role) {
        boolean isCommon = false;
        if (role > maxOldRole) {
            int commonAgent = (role % (int) Math.pow(0x10, 2)) / 0x10;
            isCommon = (commonAgent == 3);
        } else {
            // In the old format, both codes 3 and 5 count as a common agent.
            isCommon = (role == 3 || role == 5);
        }
        return isCommon;
    }
    public static boolean isCommonAgent(List<Integer> array) {
        if (array == null || array.size() < 3) {
            return false;
        } else {
            return array.get(1) == 3;
        }
    }

    /** 主代理 */
    public static boolean isMasterAgent(int role) {
        boolean isMaster = false;
        // Master agent exists only in the new format, so any role up to 0xf gives false.
        if (role > maxOldRole) {
            int masterAgent = (role % (int) Math.pow(0x10, 2)) / 0x10;
            isMaster = (masterAgent == 4);
        }
        return isMaster;
    }
    public static boolean isMasterAgent(List<Integer> array) {
        if (array == null || array.size() < 3) {
            return false;
        } else {
            return array.get(1) == 4;
        }
    }

    /** 独家代理 */
    public static boolean isExclusiveAgent(int role) {
        boolean isExclusive = false;
        if (role > maxOldRole) {
            // Reads the type digit (role / 0x100), the same position the list overload reads at
            // index 2.
            int exclusiveAgent = (role / (int) Math.pow(0x10, 2));
            isExclusive = (exclusiveAgent == 3);
        }
        return isExclusive;
    }
    public static boolean isExclusiveAgent(List<Integer> array) {
        if (array == null || array.size() < 3) {
            return false;
        } else {
            return array.get(2) == 3;
        }
    }

    /** 人才 */
    public static boolean isVTalent(int role) {
        boolean isTalent = false;
        if (role > maxOldRole) {
            // New format: type digit 2. Old format: the whole value 2.
            int talentRole = role / (int) Math.pow(0x10, 2);
            isTalent = (talentRole == 2);
        } else {
            isTalent = (role == 2);
        }
        return isTalent;
    }

}
