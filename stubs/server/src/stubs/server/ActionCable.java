/*
 * Part of stubs/server: the ActionCable endpoint. It greets each connection, confirms its
 * subscriptions, pings every 3 s, prints each message the app sends, and broadcasts the host's
 * answers to the subscribers of that reservation.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class ActionCable {
    /** Each open socket with the identifier it subscribed under, if it has. */
    private final Map<WebSocket, String> subscriptions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService pings = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cable-pings");
        thread.setDaemon(true);
        return thread;
    });

    ActionCable() {
        pings.scheduleAtFixedRate(() -> {
            String ping = "{\"type\": \"ping\", \"message\": " + System.currentTimeMillis() / 1000 + "}";
            subscriptions.keySet().forEach(socket -> socket.send(ping));
        }, 3, 3, TimeUnit.SECONDS);
    }

    WebSocketListener newConnection() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                subscriptions.put(socket, "");
                socket.send("{\"type\": \"welcome\"}");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject command = JsonParser.parseString(text).getAsJsonObject();
                String identifier = command.get("identifier").getAsString();
                if (command.get("command").getAsString().equals("subscribe")) {
                    // Each socket keeps a single identifier, so a second subscribe replaces the
                    // first, and every subscribe is confirmed; Rails ActionCable keeps all of a
                    // connection's subscriptions and can reject one.
                    subscriptions.put(socket, identifier);
                    JsonObject confirm = new JsonObject();
                    confirm.addProperty("identifier", identifier);
                    confirm.addProperty("type", "confirm_subscription");
                    socket.send(confirm.toString());
                } else {
                    // No channel action is run: the data is only printed, where Rails ActionCable
                    // calls the channel's method for a message command.
                    System.out.println("[cable] " + reservationCode(identifier) + ": " + command.get("data").getAsString());
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                subscriptions.remove(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                subscriptions.remove(socket);
            }
        };
    }

    /** Sends the host's action to every subscriber of the reservation; returns how many heard it. */
    int broadcast(String reservationCode, String action) {
        int heard = 0;
        for (Map.Entry<WebSocket, String> subscription : subscriptions.entrySet()) {
            if (!subscription.getValue().isEmpty() && reservationCode.equals(reservationCode(subscription.getValue()))) {
                JsonObject message = new JsonObject();
                message.addProperty("action", action);
                JsonObject broadcast = new JsonObject();
                broadcast.addProperty("identifier", subscription.getValue());
                broadcast.add("message", message);
                subscription.getKey().send(broadcast.toString());
                heard++;
            }
        }
        System.out.println("[host] " + action + " for " + reservationCode + " to " + heard + " subscriber(s)");
        return heard;
    }

    void close() {
        pings.shutdownNow();
        subscriptions.keySet().forEach(socket -> socket.close(1001, "server stopping"));
    }

    private static String reservationCode(String identifier) {
        JsonObject channel = JsonParser.parseString(identifier).getAsJsonObject();
        return channel.has("reservation_code") ? channel.get("reservation_code").getAsString() : "";
    }
}
