/*
 * Provides one lazily created AccountManager shared by the process, which answers the user-info
 * provider interface. Every query reports that no user is logged in: the auth, ID and name getters
 * return null, and both login checks return false.
 */
package com.ctrip.ct.corpfoundation.login;

import ctrip.android.basebusiness.login.CTUserInfoProvider;

/**
 * 功能：用户账户信息管理类
 */
public class AccountManager implements CTUserInfoProvider.ICTUserInfoProvider {
    private static AccountManager instance;

    /**
     * 功能：单例AccountManager实例
     *
     * @return AccountManager实例
     */
    public synchronized static AccountManager get() {
        // get is synchronized on the class, so two threads making the first call at the same time
        // still create only one instance.
        if (null == instance) {
            instance = new AccountManager();
        }
        return instance;
    }


    // CTRIP PROVIDER

    @Override
    public String getUserAuth() {
        return null;
    }

    @Override
    public boolean isMemberLogin() {
        return false;
    }

    @Override
    public boolean isNonMemberLogin() {
        return false;
    }

    @Override
    public String getUserID() {

        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }
}
