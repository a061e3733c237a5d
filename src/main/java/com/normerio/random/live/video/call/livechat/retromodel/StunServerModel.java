/*
 * Holds one entry of the login answer's stun_server array; Gson fills the private fields by name,
 * so the names must match the JSON keys.
 */
package com.normerio.random.live.video.call.livechat.retromodel;

/** One ICE server of the login answer: its address, user name and password. */
public class StunServerModel {
    private String url;
    private String unm;
    private String psw;

    public String getUrl() {
        return url;
    }

    public String getUnm() {
        return unm;
    }

    public String getPsw() {
        return psw;
    }
}
