/*
 * BuddyClient acts as another user connected over socket.io to the driver's server, speaking the
 * app's format. Each request is the JSON {"en", "data"}, encrypted with AES/CBC and sent as base64
 * on "req". Each answer on "res" is decoded, decrypted and appended to received. The constructor
 * blocks until the server answers the "SP" login, so tests can use a client as soon as it exists.
 * last() then searches received from the newest end, and close() releases the socket.
 */
package com.welritia.ludo;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import standin.StandInServer;

/** A second player on the stand-in server (a buddy of the app's user): its own socket, the app's wire format. */
public class BuddyClient {
    /**
     * The socket thread appends here while the test thread reads, hence a copy-on-write list.
     */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Socket socket;
    private final byte[] key;

    /** Connects to the server of the driver and logs in as the known user uid; waits for the login's answer. */
    public BuddyClient(AppDriver app, String uid) throws Exception {
        // The key is read from the server's own settings, so both ends encrypt with the same
        // bytes.
        key = StandInServer.setting("aes_key").getBytes(StandardCharsets.UTF_8);
        IO.Options options = new IO.Options();
        // forceNew gives each client its own connection instead of a shared one to the same
        // address.
        options.forceNew = true;
        socket = IO.socket("http://127.0.0.1:" + app.port, options);
        CountDownLatch loggedIn = new CountDownLatch(1);
        // The handler is registered before connect so that the answer to the login is not lost.
        socket.on("res", args -> {
            try {
                // The MIME decoder accepts line breaks inside the base64 text, which the basic
                // decoder rejects.
                JSONObject res = new JSONObject(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode((String) args[0])), StandardCharsets.UTF_8));
                received.add(res);
                if (res.getString("en").equals("SP"))
                    loggedIn.countDown();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JSONObject login = new JSONObject().put("uid", uid);
        // The login goes out from the connect handler, so it is sent only once the socket is up,
        // and again on each reconnect.
        socket.on(Socket.EVENT_CONNECT, args -> send("SP", login));
        socket.connect();
        // If the server does not answer "SP" within 10 s, the test fails here with the uid in the
        // message.
        if (!loggedIn.await(10, TimeUnit.SECONDS))
            throw new AssertionError("the buddy " + uid + " did not get logged in");
    }

    public void send(String en, JSONObject data) {
        try {
            String text = new JSONObject().put("en", en).put("data", data).toString();
            socket.emit("req", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The last event en this client got, or null. */
    public JSONObject last(String en) throws Exception {
        // The search runs from newest to oldest, so a repeated event gives its latest copy.
        for (int i = received.size() - 1; i >= 0; i--)
            if (received.get(i).getString("en").equals(en))
                return received.get(i);
        return null;
    }

    public void close() {
        socket.close();
    }

    /**
     * A new Cipher is made for each call, since send and the "res" handler run on different
     * threads and a Cipher keeps state between init and doFinal.
     */
    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
