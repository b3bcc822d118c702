/*
 * Holds the user id taken from the game server's reply to a login session id; the id is null until
 * setId is called.
 */
package com.melrerix.ucadapter.utils;

/**
 * The user's id as the game's server gives it for the login's session id.
 */
public class UCUserInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
