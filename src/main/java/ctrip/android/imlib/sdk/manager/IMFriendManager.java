package ctrip.android.imlib.sdk.manager;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.friend.IMFriendService;

import java.util.List;

/**
 * IM好友管理类<br/>
 * 1. 主要用于进行IM好友的一些相关操作，例如黑名单的维护等.
 *
 * @see IMFriendService
 */
public class IMFriendManager extends IMManager implements IMFriendService {

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
    }

    /**
     * 检测好友是否在黑名单中，当前未实现，始终返回false<br/>
     *
     * @param account IM用户ID
     * @return 用户是否为黑名单
     */
    @Override
    public boolean isInBlackList(String account) {
        return false;
    }

    /**
     * 添加目标账号到黑名单列表，当前未实现，不做任何操作<br/>
     *
     * @param account       目标用户账号
     * @param imResultCallBack 接口返回callback，返回结果 {@link IMResultCallBack}
     */
    @Override
    public void addToBlackList(final String account, final IMResultCallBack imResultCallBack) {

    }

    /**
     * 移除账号从黑名单列表，当前未实现，不做任何操作<br/>
     *
     * @param account       目标用户账号
     * @param imResultCallBack 接口返回callback，返回结果 {@link IMResultCallBack}
     */
    @Override
    public void removeFromBlackList(final String account, final IMResultCallBack imResultCallBack) {
    }

    /**
     * 返回黑名单列表，当前未实现，返回null<br/>
     *
     * @return schema列表
     */
    @Override
    public List<String> getBlackList() {
        // Returns null rather than an empty list; callers must check for null.
        return null;
    }
}
