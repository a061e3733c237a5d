/*
 * Set roomName before init(), because init() registers the handlers, connects, and at once emits
 * "create or join" with that name. Each server event hops to the main thread through mainHandler
 * before it updates the public flags and calls the callback. The "message" event is split by
 * onMessage into plain control strings and typed JSON objects. Emit methods wrap their data in
 * JSONObjects and do nothing once socket is null, which close() ensures by clearing the field
 * first.
 */
package com.normerio.random.live.video.call.livechat.videocallutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.normerio.random.live.video.call.livechat.Constant;
import com.normerio.random.live.video.call.livechat.server.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Talks to the signalling server over socket.io: creates or joins the room that the login API
 * assigned, and relays to the other user in it the messages, session descriptions, ICE candidates,
 * emojis and camera flag. The listener is called on the main thread.
 */
public class SignallingClient {
    /**
     * Must hold the room the login API assigned before init() runs, or a null room is requested.
     */
    public String roomName;
    /**
     * Set only when this client receives "created", that is, when it made the room.
     */
    public boolean isInitiator = false;
    public boolean isChannelReady = false;
    public boolean isStarted = false;
    private Socket socket;
    private SignalingInterface callback;
    private String userName = "";
    /**
     * socket.io delivers events on its own thread; this handler moves them to the main thread,
     * where the callback touches views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SignalingInterface {
        void onRemoteHangUp(String msg);

        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onTryToStart();

        void onCreatedRoom();

        void onJoinedRoom();

        void onNewPeerJoined();

        void onNewMessage(JSONObject data);

        void onNewEmoji(JSONObject data);

        void onCameraSwitchNode(JSONObject data);
    }

    public void init(SignalingInterface signalingInterface) {
        callback = signalingInterface;
        // The nickname is read only when the callback is a Context; otherwise it stays "" in every
        // candidate sent.
        if (signalingInterface instanceof Context) {
            userName = Constant.getUserName((Context) signalingInterface);
        }
        try {
            socket = IO.socket(ApiClient.BASE_URL);
        } catch (URISyntaxException e) {
            Log.e(Constant.TAG, "Bad signalling address", e);
            // After a bad address, socket stays null, so emits and close() silently do nothing.
            return;
        }
        socket.on("created", args -> mainHandler.post(() -> {
            isInitiator = true;
            callback.onCreatedRoom();
        }));
        // A full room is only logged; the callback hears nothing.
        socket.on("full", args -> Log.d(Constant.TAG, "Room " + roomName + " is full"));
        // "join" reports that another user entered this client's room, while "joined" reports that
        // this client entered an existing room; both mark the channel ready.
        socket.on("join", args -> mainHandler.post(() -> {
            isChannelReady = true;
            callback.onNewPeerJoined();
        }));
        socket.on("joined", args -> mainHandler.post(() -> {
            isChannelReady = true;
            callback.onJoinedRoom();
        }));
        // args[0] is captured for the posted runnable; it may be a String or a JSONObject.
        socket.on("message", args -> mainHandler.post(() -> onMessage(args[0])));
        // The cast expects a JSON object; any other payload throws on the main thread.
        socket.on("emoji", args -> mainHandler.post(() -> callback.onNewEmoji((JSONObject) args[0])));
        socket.on("camera switch", args -> mainHandler.post(() -> callback.onCameraSwitchNode((JSONObject) args[0])));
        socket.connect();
        // socket.io queues emits made before the connection completes, so this request goes out
        // once connected.
        socket.emit("create or join", roomName);
    }

    private void onMessage(Object message) {
        if (message instanceof String) {
            // Only these two strings are acted on; any other string is dropped.
            if (message.equals("got user media")) {
                callback.onTryToStart();
            } else if (message.equals("bye")) {
                callback.onRemoteHangUp((String) message);
            }
            return;
        }
        JSONObject data = (JSONObject) message;
        // optString gives "" for a missing type, which falls to the default branch and
        // onNewMessage.
        switch (data.optString("type")) {
            case "offer":
                callback.onOfferReceived(data);
                break;
            case "answer":
                callback.onAnswerReceived(data);
                break;
            case "candidate":
                callback.onIceCandidateReceived(data);
                break;
            default:
                callback.onNewMessage(data);
        }
    }

    private void emit(String event, Object message) {
        // Null after close() or a failed init(), so late sends are dropped.
        if (socket != null) {
            socket.emit(event, message);
        }
    }

    public void emitMessage(String message) {
        emit("message", message);
    }

    public void emitMessage(SessionDescription message) {
        try {
            JSONObject obj = new JSONObject();
            // canonicalForm gives "offer" or "answer", the values the receiving onMessage switches
            // on.
            obj.put("type", message.type.canonicalForm());
            obj.put("sdp", message.description);
            emit("message", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitIceCandidate(IceCandidate iceCandidate) {
        try {
            JSONObject object = new JSONObject();
            // The "candidate" type routes this to onIceCandidateReceived on the other side; label,
            // id and candidate carry the mline index, the mid and the SDP line.
            object.put("type", "candidate");
            object.put("label", iceCandidate.sdpMLineIndex);
            object.put("id", iceCandidate.sdpMid);
            object.put("candidate", iceCandidate.sdp);
            object.put("nikename", userName);
            // The id is recomputed for each candidate from the build fields.
            object.put("device_id", Constant.getDeviceId());
            emit("message", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitChatEmoji(String emojiName, int emojiCount) {
        try {
            JSONObject object = new JSONObject();
            object.put("emoji_name", emojiName);
            object.put("emoji_count", emojiCount);
            // The other client receives this through the "emoji" event and onNewEmoji.
            emit("emoji", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitChatSwitchCameramsg(boolean cameraFlag) {
        try {
            JSONObject object = new JSONObject();
            object.put("cameraFlag", cameraFlag);
            emit("camera switch", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Says bye to the other user and leaves the server once the bye is delivered. */
    public void close() {
        // The field is cleared first, so any emit made after this, or a second close(), does
        // nothing.
        final Socket closing = socket;
        socket = null;
        if (closing == null) {
            return;
        }
        if (closing.connected()) {
            // The bye travels as a plain message, which the other client's onMessage turns into
            // onRemoteHangUp; disconnect waits for the server's acknowledgement so the bye is not
            // cut off.
            closing.emit("message", new Object[]{"bye"}, args -> closing.disconnect());
        } else {
            // With no live connection no bye can be sent, so the socket is only shut down.
            closing.disconnect();
        }
    }
}
