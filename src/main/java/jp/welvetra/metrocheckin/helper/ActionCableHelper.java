package jp.welvetra.metrocheckin.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.utils.ServerSettings;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The ActionCable link with the host: the app's states go out on the reservation's channel, and
 * the host's answers (accept, decline, camera off) come back to the ActionRunnable that listens.
 * One socket serves the whole flow of a reservation, from the lookup to the host's answer.
 */
public class ActionCableHelper {
    private static final String CHANNEL = "CheckinChannel";

    public interface ActionRunnable {
        /** The host accepted (true) or declined (false) the guest. */
        void run(boolean isAccept);

        void onError();

        void onNetworkError();

        void onHostCameraDisable();
    }

    private static ActionCableHelper instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages wait here until the server has confirmed the subscription. */
    private final List<String> pending = new ArrayList<>();
    private WebSocket socket;
    private String identifier;
    private boolean subscribed;
    private Gson gson;
    private ActionRunnable actionRunnable;

    public static synchronized ActionCableHelper getInstance() {
        if (instance == null) {
            instance = new ActionCableHelper();
        }
        return instance;
    }

    /**
     * Tells the host the guest's state, joining the reservation's channel first if need be.
     * actionRunnable hears the host's answers from now on (none when null, as a lookup starts a
     * new flow); extras go into the state message beside the state.
     */
    public synchronized void init(String state, ReservationBean reservation, Gson gson,
                                  @Nullable ActionRunnable actionRunnable, @Nullable Map<String, Object> extras) {
        this.gson = gson;
        this.actionRunnable = actionRunnable;
        JsonObject channel = new JsonObject();
        channel.addProperty("channel", CHANNEL);
        channel.addProperty("reservation_code", reservation.getReservationCode());
        String reservationIdentifier = channel.toString();
        if (socket == null || !reservationIdentifier.equals(identifier)) {
            disconnect();
            identifier = reservationIdentifier;
            socket = client.newWebSocket(new Request.Builder().url(ServerSettings.ACTION_CABLE_URL).build(), new CableListener());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("action", "update_state");
        data.put("state", state);
        if (extras != null) {
            data.putAll(extras);
        }
        send(data);
        LogRecorder.v("state '%s' sent", state);
    }

    /** With no socket open there is no answer to wait for, which the runnable hears as an error. */
    public synchronized void listenSocket(ActionRunnable actionRunnable) {
        this.actionRunnable = actionRunnable;
        if (socket == null) {
            mainHandler.post(actionRunnable::onError);
        }
    }

    public synchronized void rejectCallByUser() {
        if (socket != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("action", "reject_call");
            send(data);
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
        }
        socket = null;
        subscribed = false;
        pending.clear();
    }

    private void send(Map<String, Object> data) {
        JsonObject command = new JsonObject();
        command.addProperty("command", "message");
        command.addProperty("identifier", identifier);
        command.addProperty("data", gson.toJson(data));
        if (subscribed) {
            socket.send(command.toString());
        } else {
            pending.add(command.toString());
        }
    }

    private synchronized void onCableMessage(WebSocket webSocket, String text) {
        if (webSocket != socket) {
            return;
        }
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String type = message.has("type") ? message.get("type").getAsString() : "";
        switch (type) {
            case "welcome":
                JsonObject subscribe = new JsonObject();
                subscribe.addProperty("command", "subscribe");
                subscribe.addProperty("identifier", identifier);
                socket.send(subscribe.toString());
                break;
            case "confirm_subscription":
                subscribed = true;
                for (String command : pending) {
                    socket.send(command);
                }
                pending.clear();
                break;
            case "reject_subscription":
                dispatch(ActionRunnable::onError);
                break;
            case "":
                if (message.has("message")) {
                    onHostMessage(message.getAsJsonObject("message"));
                }
                break;
            default:
                // Pings keep the connection open and need no answer.
                break;
        }
    }

    private void onHostMessage(JsonObject message) {
        String action = message.has("action") ? message.get("action").getAsString() : "";
        switch (action) {
            case "accept":
                dispatch(runnable -> runnable.run(true));
                break;
            case "decline":
                dispatch(runnable -> runnable.run(false));
                break;
            case "camera_off":
                dispatch(ActionRunnable::onHostCameraDisable);
                break;
            default:
                break;
        }
    }

    private synchronized void onCableFailure(WebSocket webSocket) {
        if (webSocket == socket) {
            socket = null;
            subscribed = false;
            pending.clear();
            dispatch(ActionRunnable::onNetworkError);
        }
    }

    private interface Call {
        void on(ActionRunnable runnable);
    }

    /** Answers reach the screen on the main thread, and only the runnable listening then. */
    private void dispatch(Call call) {
        ActionRunnable runnable = actionRunnable;
        if (runnable != null) {
            mainHandler.post(() -> call.on(runnable));
        }
    }

    private class CableListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onCableMessage(webSocket, text);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            onCableFailure(webSocket);
        }
    }
}
