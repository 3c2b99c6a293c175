package com.galnolix.huawei.app.account;

/**
 * The account as the screens read it: a thin view over AccountManager's state (logged in or not,
 * user id, user and token info).
 */
public class AccountHelper {

    private static final AccountHelper INSTANCE = new AccountHelper();

    private AccountHelper() {
    }

    public static AccountHelper get() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** The logged-in user's id; AppConstants.maxCount (the guest id) when logged out. */
    public int getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /** The logged-in user, or null. */
    public UserInfo getUser() {
        return AccountManager.getInstance().getUser();
    }

    /** The login reply (tokens and user), or null. */
    public AccountInfo getAccountInfo() {
        return AccountManager.getInstance().getAccountInfo();
    }
}
