/*
 * Receives fetched user info; UCUserInfoTask passes null when none was obtained.
 */
package com.melrerix.ucadapter.utils;

public interface UCUserInfoListener {
    public void onGotUserInfo(UCUserInfo userInfo);
}
