/*
 * Stand-in for the game's Socket.IO server. The real server is not part of this code and is not rebuilt: this is
 * a plain stand-in that lets the app run and be tested on this machine. It listens on 127.0.0.1 only and speaks
 * what utils.ConnectionManager and utils.RequestSender speak over socket.io-client 1.0.2 (Engine.IO 3): the client
 * emits "req" with Base64(AES/CBC/PKCS5, zero IV, of {"en":EVENT,"data":{...}}) and "hb"; the server emits "res"
 * with Base64 of the encrypted {"en":EVENT,"flag":...,"data":...,"msg":...}. The port and the key are those of the
 * app's settings file. Its users, buddies, avatars, store items and chat templates are in data.json beside this
 * file. A table seats the player (seat 0) against a stand-in opponent (seat 1) that rolls and moves by itself, or
 * against a buddy whose GTI names the table (tbid) while its second seat is free. A table goes on while a user's
 * connection is dropped: the user's next login (SP) says rejoin, and RJT gets the table back.
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.EventLoopGroup;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    public static final String SETTINGS = "src/main/res/values/settings.xml";
    /** The path cells (counted 1..51 as the client counts them) that the client marks safe. */
    static final List<Integer> SAFE = Arrays.asList(1, 9, 14, 22, 27, 35, 40, 48);

    /** Turn time, round start delay and the pause before each of the server's own steps, in ms; a test may set them before start(). */
    public long turnMillis = 20000, roundMillis = 5000, stepMillis = 800;
    /** The dice; a test may put a Random of its own here. */
    public Random dice = new Random();
    /** A test may keep the opponent from taking its seat (the player keeps searching), or seat it before the player's GTI. */
    public volatile boolean holdOpponent, joinFirst;

    final int port;
    final byte[] key;
    final JSONObject data;
    final Map<String, JSONObject> users = new HashMap<>();
    final Map<String, SocketIOClient> online = new HashMap<>();
    final Map<String, Table> tables = new HashMap<>();
    final List<JSONObject> chats = new ArrayList<>();
    final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
    /** Every request received, decrypted ({"en","data"}), for a test to look at. */
    public final List<JSONObject> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    SocketIOServer server;

    /** A table: the player at seat 0, the stand-in opponent or a buddy who joined at seat 1. */
    static class Table {
        String id;
        String[] uids;
        int[][] pos = new int[2][4]; // -1 at home, else 0..56 along the seat's own path (the client's cell - 1); 56 is done
        int[] timeouts = new int[2], wands = new int[2];
        boolean magic; // MGC allowed the magic wand for the coming roll
        boolean seated; // seat 1 is taken
        int turn = -1, dv = -1, sixes, seq;
        long turnEnds; // when the turn of the user at turn runs out
    }

    interface Step {
        void run() throws Exception;
    }

    public StandInServer(int port) throws Exception {
        this.port = port;
        key = setting("aes_key").getBytes(StandardCharsets.UTF_8);
        data = new JSONObject(new String(StandInServer.class.getResourceAsStream("data.json").readAllBytes(), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++)
            users.put(list.getJSONObject(i).getString("_id"), list.getJSONObject(i));
    }

    /** A string of the app's settings file: server_url, aes_key. */
    public static String setting(String name) throws IOException {
        Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)<").matcher(Files.readString(Paths.get(SETTINGS)));
        return m.find() ? m.group(1) : null;
    }

    public static int settingsPort() throws IOException {
        return URI.create(setting("server_url")).getPort();
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    public StandInServer start() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("hb", String.class, (client, text, ack) -> later(0, () -> send(client, "hb", true, new JSONObject())));
        server.addEventListener("req", String.class, (client, text, ack) -> later(0, () -> request(client, text)));
        server.addDisconnectListener(client -> later(0, () -> {
            String uid = client.get("uid");
            if (uid != null && online.get(uid) == client)
                online.remove(uid);
        }));
        server.start();
        return this;
    }

    public void stop() throws Exception {
        loop.shutdownNow();
        // SocketIOServer.stop() waits netty's default quiet period, seconds per group: end the groups at once first
        for (String group : new String[] {"bossGroup", "workerGroup"}) {
            Field field = SocketIOServer.class.getDeclaredField(group);
            field.setAccessible(true);
            ((EventLoopGroup) field.get(server)).shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
        server.stop();
    }

    /** All requests and timers run one at a time on one thread. */
    void later(long ms, Step step) {
        loop.schedule(() -> {
            try {
                step.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the step later if the table is still played and nothing else happened at it meanwhile. */
    void later(long ms, Table t, Step step) {
        int seq = t.seq;
        later(ms, () -> {
            if ((tables.get(t.uids[0]) == t || tables.get(t.uids[1]) == t) && t.seq == seq)
                step.run();
        });
    }

    /** Drops the user's connection from the server's side, as a lost network does; the user's table goes on. */
    public void drop(String uid) {
        later(0, () -> online.get(uid).disconnect());
    }

    Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    void send(SocketIOClient c, String en, boolean flag, Object data) throws Exception {
        String envelope = new JSONObject().put("en", en).put("flag", flag).put("data", data).put("msg", "").toString();
        if (c != null)
            c.sendEvent("res", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(envelope.getBytes(StandardCharsets.UTF_8))));
    }

    /** Sends an event the server starts itself (a notice such as Mmn, GPGC, NCC) to a connected user. */
    public void push(String uid, String en, boolean flag, Object data, String msg) {
        later(0, () -> {
            String envelope = new JSONObject().put("en", en).put("flag", flag).put("data", data).put("msg", msg).toString();
            online.get(uid).sendEvent("res", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(envelope.getBytes(StandardCharsets.UTF_8))));
        });
    }

    /** Sends a whole envelope the server starts itself (such as a failure with its errorCode) to a connected user. */
    public void push(String uid, JSONObject envelope) {
        later(0, () -> online.get(uid).sendEvent("res", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(envelope.toString().getBytes(StandardCharsets.UTF_8)))));
    }

    /** Sends to each user who sits at the table (none while the connection is dropped). */
    void sendTable(Table t, String en, JSONObject data) throws Exception {
        for (String uid : t.uids)
            if (tables.get(uid) == t)
                send(online.get(uid), en, true, data);
    }

    boolean bot(Table t, int si) throws Exception {
        return t.uids[si].equals(data.getString("opponent"));
    }

    void request(SocketIOClient c, String text) throws Exception {
        JSONObject req = new JSONObject(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8));
        received.add(req);
        String en = req.getString("en"), uid = c.get("uid");
        JSONObject d = req.getJSONObject("data"), me = users.get(uid);
        Table t = tables.get(uid);
        int si = t == null ? -1 : Arrays.asList(t.uids).indexOf(uid);
        switch (en) {
            case "SP": login(c, d); break;
            case "MGS": send(c, en, true, config()); break;
            case "GACM": send(c, en, true, data.getJSONArray("chatTemplates")); break;
            case "OPS": send(c, en, true, data.getJSONArray("storeItems")); break;
            case "AA": send(c, en, true, data.getJSONArray("avatars")); break;
            case "UA": send(c, en, true, profile(me.put("pp", d.getString("AvatarImage")))); break;
            case "MP": send(c, en, true, profile(users.get(d.getString("uid")))); break;
            case "RF": send(c, en, true, new JSONObject().put("ff", list(me, "buddies"))); break;
            case "GFIT": send(c, en, true, list(me, "buddies")); break;
            case "BUL": send(c, en, true, list(me, "blocked")); break;
            case "BU": relist(me, d.getString("BuId"), "buddies", "blocked"); send(c, en, true, d); break;
            case "UBU": relist(me, d.getString("BuId"), "blocked", "buddies"); send(c, en, true, d); break;
            case "RB": relist(me, d.getString("BuId"), "buddies", null); send(c, en, true, d); break;
            case "GCTH": {
                JSONArray history = new JSONArray();
                for (int i = chats.size() - 1; i >= 0; i--) { // newest first
                    String from = chats.get(i).getString("fu"), to = chats.get(i).getString("tu");
                    if (from.equals(uid) && to.equals(d.getString("fu")) || from.equals(d.getString("fu")) && to.equals(uid))
                        history.put(chats.get(i));
                }
                send(c, en, true, history);
                break;
            }
            case "PC": {
                JSONObject m = new JSONObject().put("fu", uid).put("fun", me.getString("un")).put("pp", me.getString("pp"))
                        .put("tu", d.getString("tu")).put("m", d.getString("m")).put("cd", now());
                chats.add(m);
                deliver(m);
                break;
            }
            case "CPT": seat(uid); break;
            case "GTI":
                if (!joinTable(uid, d.optString("tbid")))
                    seat(uid);
                break;
            case "GTP": {
                Table at = tables.get(d.getString("uid"));
                send(c, en, at != null, at == null ? new JSONObject() : new JSONObject().put("_id", at.id).put("_ip", at.seated ? 1 : 0));
                break;
            }
            case "RJT": rejoin(c, t); break;
            case "RC": roll(t, si, d); break;
            case "MUK":
                if (t.turn == si && t.dv >= 0 && movable(t, si).contains(d.getInt("kukari")))
                    moveToken(t, si, d.getInt("kukari"));
                break;
            case "MGC":
                t.magic = t.turn == si && t.dv < 0 && t.wands[si] > 0;
                send(c, en, t.magic, new JSONObject().put("mw", t.wands[si]));
                break;
            case "COT":
                sendTable(t, en, new JSONObject().put("si", si).put("text", d.getString("text")).put("fu", me.getString("un"))
                        .put("uid", uid).put("pp", me.getString("pp")).put("ts", now()));
                break;
            case "LT": {
                JSONObject left = new JSONObject().put("uid", uid).put("si", Math.max(si, 0)).put("isLeft", true);
                if (t == null)
                    send(c, en, true, left);
                else
                    sendTable(t, en, left);
                tables.remove(uid);
                break;
            }
            default: System.out.println("stand-in server: no answer to " + en);
        }
    }

    /** A known uid gets its user back; any other gets a new user (a new id when it has none). */
    void login(SocketIOClient c, JSONObject d) throws Exception {
        String uid = d.optString("uid").isEmpty() ? "g" + UUID.randomUUID().toString().substring(0, 8) : d.getString("uid");
        JSONObject u = users.get(uid);
        if (u == null) {
            u = new JSONObject().put("_id", uid).put("un", d.optString("un").isEmpty() ? "Guest " + users.size() : d.getString("un"))
                    .put("pp", data.getJSONArray("avatars").getJSONObject(0).getString("AvatarImage")).put("Coins", data.getString("coins"))
                    .put("fid", d.optString("fid")).put("buddies", new JSONArray(data.getJSONArray("guestBuddies").toString()))
                    .put("blocked", new JSONArray());
            users.put(uid, u);
        }
        c.set("uid", uid);
        online.put(uid, c);
        Table t = tables.get(uid);
        send(c, "SP", true, t == null ? profile(u) : profile(u).put("rejoin", 1).put("rejoinID", t.id));
        send(c, "MGS", true, config());
        for (JSONObject m : chats)
            if (m.getString("tu").equals(uid))
                deliver(m);
    }

    JSONObject config() throws Exception {
        return new JSONObject(data.getJSONObject("config").toString()).put("RST", (roundMillis + 999) / 1000).put("STT", (turnMillis + 999) / 1000);
    }

    static JSONObject profile(JSONObject user) throws Exception {
        return new JSONObject(user, new String[] {"_id", "un", "pp", "Coins", "fid"});
    }

    JSONArray list(JSONObject me, String name) throws Exception {
        JSONArray ids = me.getJSONArray(name), out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Table t = tables.get(ids.getString(i));
            out.put(new JSONObject(users.get(ids.getString(i)), new String[] {"_id", "un", "pp"}).put("tbid", t == null ? "" : t.id)
                    .put("flags", new JSONObject().put("_io", online.containsKey(ids.getString(i)) ? 1 : 0)));
        }
        return out;
    }

    static void relist(JSONObject me, String id, String from, String to) throws Exception {
        JSONArray a = me.getJSONArray(from);
        for (int i = a.length() - 1; i >= 0; i--)
            if (a.getString(i).equals(id))
                a.remove(i);
        if (to != null)
            me.getJSONArray(to).put(id);
    }

    /** A chat line goes to its addressee when connected, or when the addressee logs in. */
    void deliver(JSONObject m) throws Exception {
        SocketIOClient to = online.get(m.getString("tu"));
        if (to != null && !m.optBoolean("sent")) {
            send(to, "PC", true, new JSONObject().put("fuid", m.get("fu")).put("fun", m.get("fun")).put("m", m.get("m")).put("pp", m.get("pp")));
            m.put("sent", true);
        }
    }

    static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    JSONObject player(Table t, int si) throws Exception {
        return profile(users.get(t.uids[si])).put("TCount", t.timeouts[si]);
    }

    void seat(String uid) throws Exception {
        Table t = new Table();
        t.id = "t" + uid;
        t.uids = new String[] {uid, data.getString("opponent")};
        Arrays.fill(t.wands, data.getInt("magicWands"));
        tables.put(uid, t);
        if (joinFirst)
            takeSeat(t);
        sendTable(t, "GTI", info(t));
        later(stepMillis, t, () -> join(t));
    }

    /** The table as GTI tells it: "pi" holds both seats, {} for a free one. */
    JSONObject info(Table t) throws Exception {
        JSONArray pi = new JSONArray();
        for (int s = 0; s < 2; s++)
            pi.put(s == 0 || t.seated ? new JSONObject().put("si", s).put("ui", player(t, s)).put("mw", t.wands[s]).put("TCount", 0) : new JSONObject());
        return new JSONObject().put("_id", t.id).put("_ip", 0).put("ms", 2).put("tst", "").put("ap", t.seated ? 2 : 1).put("pi", pi);
    }

    /** Seats the user at seat 1 of the table tbid while that seat is free, in the opponent's place; false if it isn't. */
    boolean joinTable(String uid, String tbid) throws Exception {
        for (Table t : tables.values())
            if (t.id.equals(tbid) && !t.seated) {
                t.uids[1] = uid;
                takeSeat(t);
                tables.put(uid, t);
                sendTable(t, "GTI", info(t));
                newRound(t);
                return true;
            }
        return false;
    }

    /** The running table again after a dropped connection: its seats, tokens ("dvp"), whose turn ("tos") and the turn's time left. */
    void rejoin(SocketIOClient c, Table t) throws Exception {
        JSONObject gti = info(t).put("rjt", true).put("_ip", 1).put("tst", "RoundStarted").put("tos", t.turn)
                .put("Timer", Math.max(1, (t.turnEnds - System.currentTimeMillis()) / 1000));
        for (int s = 0; s < 2; s++)
            gti.getJSONArray("pi").getJSONObject(s).put("dvp", new JSONArray(t.pos[s])).put("TCount", t.timeouts[s])
                    .put("s", s == t.turn && t.dv >= 0 ? "RD" : "p").put("dv", t.dv);
        send(c, "GTI", true, gti);
    }

    /** The opponent takes its seat (unless it did before GTI) and the round starts; not while a test holds it back. */
    void join(Table t) throws Exception {
        if (holdOpponent) {
            later(stepMillis, t, () -> join(t));
            return;
        }
        if (!t.seated)
            takeSeat(t);
        newRound(t);
    }

    /** Seat 1 is taken: the table's users get JT. */
    void takeSeat(Table t) throws Exception {
        t.seated = true;
        sendTable(t, "JT", player(t, 1).put("si", 1).put("mw", t.wands[1]));
    }

    void newRound(Table t) throws Exception {
        t.seq++;
        t.turn = -1;
        JSONArray wwm = new JSONArray();
        for (int s = 0; s < 2; s++) {
            Arrays.fill(t.pos[s], -1);
            t.wands[s] = data.getInt("magicWands");
            wwm.put(new JSONObject().put("si", s).put("mw", t.wands[s]));
        }
        sendTable(t, "RTS", new JSONObject().put("wwm", wwm));
        later(roundMillis, t, () -> turn(t, 0));
    }

    /** Gives the turn to seat si: the stand-in opponent rolls by itself, a user has turnMillis to finish the turn. */
    void turn(Table t, int si) throws Exception {
        if (si != t.turn)
            t.sixes = 0;
        JSONObject uts = new JSONObject().put("nt", si).put("pt", t.turn);
        t.turn = si;
        t.dv = -1;
        t.magic = false;
        t.seq++;
        sendTable(t, "UTS", uts);
        t.turnEnds = System.currentTimeMillis() + turnMillis;
        if (bot(t, si))
            later(stepMillis, t, () -> roll(t, si, new JSONObject()));
        else
            later(turnMillis, t, () -> {
                sendTable(t, "TUT", new JSONObject().put("si", si).put("TCount", ++t.timeouts[si]));
                turn(t, 1 - si);
            });
    }

    /** "mg" is the face (0..5) chosen with the magic wand, used only when MGC allowed it. */
    void roll(Table t, int si, JSONObject d) throws Exception {
        if (t.turn != si || t.dv >= 0)
            return;
        boolean magic = t.magic && d.has("mg");
        t.dv = magic ? d.getInt("mg") : dice.nextInt(6);
        t.magic = false;
        t.sixes = t.dv == 5 ? t.sixes + 1 : 0;
        sendTable(t, "AD", new JSONObject().put("si", si));
        if (magic)
            sendTable(t, "MGA", new JSONObject().put("si", si).put("mw", --t.wands[si]));
        sendTable(t, "RD", new JSONObject().put("si", si).put("dv", t.dv).put("IsTtsix", t.sixes == 3));
        List<Integer> tokens = movable(t, si);
        if (t.sixes == 3 || tokens.isEmpty())
            later(stepMillis, t, () -> turn(t, 1 - si));
        else if (bot(t, si))
            later(stepMillis, t, () -> moveToken(t, si, tokens.get(0)));
    }

    List<Integer> movable(Table t, int si) {
        List<Integer> tokens = new ArrayList<>();
        for (int k = 0; k < 4; k++)
            if (t.pos[si][k] < 0 ? t.dv == 5 : t.pos[si][k] + t.dv + 1 <= 56)
                tokens.add(k);
        return tokens;
    }

    /** The shared loop cell under a token, or -1 at home, on a safe cell or in its home column. */
    static int cell(int si, int p) {
        return p < 0 || p > 50 || SAFE.contains(p + 1) ? -1 : (si * 26 + p + 1) % 52;
    }

    /** Moves token k by the roll; a token landing alone where exactly one other token stands sends it home, as the client does. */
    void moveToken(Table t, int si, int k) throws Exception {
        int[] own = t.pos[si];
        own[k] = own[k] < 0 ? 0 : own[k] + t.dv + 1;
        int cell = cell(si, own[k]), victim = -1;
        if (cell >= 0 && Arrays.stream(own).filter(p -> p == own[k]).count() == 1)
            for (int j = 0; j < 4; j++)
                if (cell(1 - si, t.pos[1 - si][j]) == cell)
                    victim = victim == -1 ? j : -2;
        JSONObject muk = new JSONObject().put("si", si).put("dv", t.dv).put("kukari", k).put("wk", victim >= 0);
        if (victim >= 0) {
            t.pos[1 - si][victim] = -1;
            muk.put("okukari", victim).put("osi", 1 - si);
        }
        sendTable(t, "MUK", muk);
        if (Arrays.stream(own).allMatch(p -> p == 56))
            win(t, si);
        else
            turn(t, t.dv == 5 || victim >= 0 || own[k] == 56 ? si : 1 - si);
    }

    /** Ends the user's round at once, won by the given seat (a whole round takes long to play). */
    public void endRound(String uid, int winner) {
        later(0, () -> win(tables.get(uid), winner));
    }

    void win(Table t, int si) throws Exception {
        JSONArray pi = new JSONArray();
        for (int s = 0; s < 2; s++)
            pi.put(new JSONObject().put("si", s).put("w", s == si).put("ui", profile(users.get(t.uids[s]))));
        t.seq++;
        sendTable(t, "WD", new JSONObject().put("pi", pi));
        later(stepMillis, t, () -> newRound(t));
    }
}
