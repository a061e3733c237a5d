/*
 * Gson fills these fields from the login reply by matching field names to JSON keys. Keys missing
 * from the reply leave null or 0, so getStun_server can return null.
 */
package com.normerio.random.live.video.call.livechat.retromodel;

import java.util.ArrayList;

/** The login API's answer: the room to join, the ICE servers and the fallback videos. */
public class VideoCallUserModel {
    private String video_link;
    private int video_count;
    private String room_id;
    private ArrayList<StunServerModel> stun_server;

    public String getVideo_link() {
        return video_link;
    }

    public int getVideo_count() {
        return video_count;
    }

    public String getRoom_id() {
        return room_id;
    }

    public ArrayList<StunServerModel> getStun_server() {
        return stun_server;
    }
}
