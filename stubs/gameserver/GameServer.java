/*
 * Stand-in for the Moja Rybka game server (www.fishpond.example and
 * www.game-server.example): a small in-memory server on the loopback address
 * that answers every request of the game's protocol from the requests it has
 * received. MicroEmulator reaches it as its HTTP proxy (-Dhttp.proxyHost and
 * -Dhttp.proxyPort), so the URLs in the game stay as they are; it dispatches
 * on the last path segment.
 *
 * It also stands in for the SMS gateway and the sign-in service: no SMS
 * reaches it, so an account is active as soon as it is created, and the phone
 * number is bound to it at its first login with the account's password.
 * Nothing is kept on disk.
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GameServer {
    static final byte[] KEY = {(byte) 0xAD, (byte) 0xDB, (byte) 0xDE, (byte) 0xC0};
    static final long DAY = 86400000L;
    static final String RULES = "Regulamin gry MojaRybka\n1. Gra jest rozrywką dla hodowców rybek.\n"
            + "2. Wiadomości i pojedynki wymagają konta z potwierdzonym numerem telefonu.\n"
            + "3. Opłaty za smsy są zgodne z cennikiem podanym w grze.";
    static final String ACCOUNT_RULES = "Regulamin konta MojaRybka\n1. Konto jest przypisane do numeru telefonu.\n"
            + "2. Na start dostajesz 5 dni próbnego abonamentu na rozmowy.\n"
            + "3. Nie wolno obrażać innych hodowców.";

    private final HttpServer http;
    private final List<Account> accounts = new ArrayList<Account>();
    private final List<Conversation> threads = new ArrayList<Conversation>();
    private final List<Duel> recent = new ArrayList<Duel>();
    private final Random random = new Random();

    static final class Fish {
        int clientId, kind, variant, weight, strength, stamina, winsHome, lossesHome, winsAway, lossesAway;
        String name;
        long birth, style = 100;
    }

    static final class Account {
        int number;
        String phone, password, code, pondName = "", replyText = "";
        long subscriptionEnd;
        int notifications;
        boolean airFilter, maxAir;
        int pondStyle, bottom = 4;
        byte[] decor = new byte[12];
        Map<Integer, Fish> fish = new LinkedHashMap<Integer, Fish>();
        List<Fish> uploadOrder = new ArrayList<Fish>();
        Entry entry;

        String ownerId() {
            return String.valueOf(number);
        }

        long bestStyle() {
            return uploadOrder.isEmpty() ? 0 : best(this).style;
        }
    }

    /** A fish posted for a duel; once engaged it keeps the result until its owner reads it. */
    static final class Entry {
        Fish fish;
        boolean home;
        int wager;
        Duel result;
    }

    static final class Duel {
        Account host, guest, poster, challenger;
        Fish hostFish, guestFish, posterFish, challengerFish;
        boolean hostWon, inPosterPond;
        byte[] hostLayout, guestLayout;
    }

    static final class Conversation {
        int id;
        Account[] party = new Account[2];
        boolean[] hidden = new boolean[2], unread = new boolean[2];
        List<Object[]> messages = new ArrayList<Object[]>(); // {Account sender, Long seconds, String text}

        int side(Account a) {
            return party[0] == a ? 0 : party[1] == a ? 1 : -1;
        }
    }

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("Game server stand-in on 127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(ex.getRequestBody());
        byte[] reply;
        int status = 200;
        synchronized (this) {
            if (name.endsWith(".txt")) {
                reply = (name.equals("regulax.txt") ? ACCOUNT_RULES : RULES).getBytes(StandardCharsets.UTF_8);
            } else {
                xor(body);
                reply = answer(name, new In(body));
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                } else {
                    xor(reply);
                }
            }
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply);
        os.close();
    }

    private byte[] answer(String name, In in) {
        Out out = new Out();
        try {
            switch (name) {
                case "AccountCreate.ashx": return create(in, out);
                case "AccountStatus.ashx": return status(in, out);
                case "AccountLogin.ashx": return login(in, out);
                case "FishFightTopParticipantsList.ashx": return top(in, out);
                case "FishFightRecentDuelsList.ashx": return recentDuels(out);
                default: break;
            }
            int length = in.i32();
            if (length != in.remaining() || in.u8() != 6) {
                return out.code(-1).bytes();
            }
            switch (name) {
                case "FishFightMessageSend.ashx": return send(in, out);
                case "FishFightMessageThreadsList.ashx": return threadList(in, out);
                case "FishFightMessageThreadHide.ashx": return hide(in, out);
                case "FishFightMessageThreadContents.ashx": return contents(in, out);
                case "FishFightMessageReceivingTimeLeft.ashx": return subscription(in, out);
                case "FishFightMessageFindRecipient.ashx": return find(in, out);
                case "FishFightResultNotificationsCount.ashx": return notifications(in, out);
                case "FishFightParticipate.ashx": return participate(in, out);
                case "FishFightRetract.ashx": return retract(in, out);
                case "FishFightStatus.ashx": return duelStatus(in, out);
                case "FishFightChallengeList.ashx": return challenges(in, out);
                case "FishFightEngage.ashx": return engage(in, out);
                default: return null;
            }
        } catch (RuntimeException e) {
            return new Out().code(-1).bytes();
        }
    }

    // ---- accounts

    private byte[] create(In in, Out out) {
        Account a = new Account();
        a.number = accounts.size() + 1;
        a.password = in.str();
        in.bool(); // gender
        in.i64(); // birth date
        in.bool(); // consent
        a.code = String.valueOf(100000 + random.nextInt(900000));
        a.subscriptionEnd = System.currentTimeMillis() + 5 * DAY;
        accounts.add(a);
        return out.code(0).str(a.code).bytes();
    }

    private byte[] status(In in, Out out) {
        String code = in.str();
        for (Account a : accounts) {
            if (code.equals(a.code) && a.phone != null) {
                return out.code(0).str(a.phone).i32(a.number).bytes();
            }
        }
        return out.code(2).bytes();
    }

    private byte[] login(In in, Out out) {
        String phone = in.str();
        String password = in.str();
        boolean fresh = in.bool();
        String pond = in.str();
        Account a = byPhone(phone);
        if (a == null) {
            // the first login binds the phone to the newest account created with this password
            for (int i = accounts.size() - 1; i >= 0 && a == null; i--) {
                Account c = accounts.get(i);
                if (c.phone == null && c.password.equals(password)) {
                    a = c;
                    a.phone = phone;
                }
            }
        }
        if (a == null || !a.password.equals(password)) {
            return out.code(1).bytes();
        }
        a.pondName = pond;
        if (fresh) {
            a.fish.clear();
            a.uploadOrder.clear();
            a.entry = null;
        }
        return out.code(0).i32(a.number).bool(hasUnread(a)).bytes();
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** Reads the profile block; null when the account or password does not match. */
    private Account profile(In in) {
        String phone = in.str();
        String password = in.str();
        boolean fresh = in.bool();
        String pond = in.str();
        Account a = byPhone(phone);
        if (a == null || !a.password.equals(password)) {
            return null;
        }
        a.pondName = pond;
        if (fresh) {
            a.fish.clear();
            a.uploadOrder.clear();
            a.entry = null;
        }
        return a;
    }

    /** Reads the profile and the whole pond upload of ids 28 to 33. */
    private Account save(In in) {
        Account a = profile(in);
        int length = in.i32();
        int end = in.pos + length;
        if (a == null) {
            in.pos = end;
            return null;
        }
        in.u8(); // format
        in.str(); // pond name
        in.i64(); // time
        in.i32(); // cash
        in.u8(); // level
        for (int i = 0; i < 11; i++) {
            in.i32(); // statistics and mini-game levels
        }
        for (int i = 0; i < 7; i++) {
            in.bool(); // equipment
        }
        in.i64(); // start time
        in.i32(); // money spent
        a.airFilter = in.bool();
        a.maxAir = in.bool();
        a.pondStyle = in.i32();
        a.bottom = in.i32();
        int decorStart = in.pos;
        in.i32();
        in.i32();
        int n = in.i32();
        in.pos += 16 * n;
        a.decor = in.slice(decorStart, in.pos);
        a.uploadOrder.clear();
        int fishCount = in.i32();
        for (int i = 0; i < fishCount; i++) {
            Fish f = new Fish();
            f.name = in.str();
            f.kind = in.i32();
            f.variant = in.i32();
            f.birth = in.i64();
            f.weight = in.i32();
            f.strength = in.i32();
            f.stamina = in.i32();
            in.i32();
            f.winsHome = in.i32();
            f.lossesHome = in.i32();
            f.winsAway = in.i32();
            f.lossesAway = in.i32();
            f.clientId = in.i32();
            Fish known = a.fish.get(f.clientId);
            if (known != null && known.kind == f.kind) {
                // the same fish: keep the object (an open duel entry may point at it) and its style
                known.name = f.name;
                known.variant = f.variant;
                known.birth = f.birth;
                known.weight = f.weight;
                known.strength = f.strength;
                known.stamina = f.stamina;
                known.winsHome = f.winsHome;
                known.lossesHome = f.lossesHome;
                known.winsAway = f.winsAway;
                known.lossesAway = f.lossesAway;
                f = known;
            }
            a.fish.put(f.clientId, f);
            a.uploadOrder.add(f);
        }
        a.fish.values().retainAll(a.uploadOrder);
        a.replyText = in.str();
        in.pos = end;
        return a;
    }

    private Out denied(Out out) {
        return out.code(-2).str("Zaloguj się ponownie.");
    }

    private Out fishStates(Account a, Out out) {
        out.i32(a.uploadOrder.size());
        for (Fish f : a.uploadOrder) {
            out.i64(f.style);
        }
        return out;
    }

    private boolean hasUnread(Account a) {
        for (Conversation t : threads) {
            int s = t.side(a);
            if (s >= 0 && t.unread[s] && !t.hidden[s]) {
                return true;
            }
        }
        return false;
    }

    // ---- rankings

    private byte[] top(In in, Out out) {
        in.i32();
        in.u8();
        int userId = in.i32();
        List<Object[]> fish = new ArrayList<Object[]>(); // {Account, Fish}
        for (Account a : accounts) {
            for (Fish f : a.uploadOrder) {
                fish.add(new Object[] {a, f});
            }
        }
        out.code(0);
        for (int category = 0; category < 3; category++) {
            final int c = category;
            List<Object[]> list = new ArrayList<Object[]>();
            for (Object[] af : fish) {
                Account a = (Account) af[0];
                if (c == 2 && a.uploadOrder.get(0) != af[1]) {
                    continue; // one entry a pond: its best fish, ranked by the pond's total style
                }
                list.add(c == 2 ? new Object[] {a, best(a)} : af);
            }
            Collections.sort(list, (x, y) -> Long.compare(score(c, y), score(c, x)));
            list = list.subList(0, Math.min(10, list.size()));
            int position = 0;
            for (int i = 0; i < list.size(); i++) {
                if (((Account) list.get(i)[0]).number == userId && position == 0) {
                    position = i + 1;
                }
            }
            out.i32(list.size());
            for (Object[] af : list) {
                Account a = (Account) af[0];
                Fish f = (Fish) af[1];
                out.i64(f.style).i64(score(c, af)).str(f.name).str(a.pondName).i32(f.kind).i32(f.variant)
                        .i32(f.weight).i64(f.birth).i32(f.winsHome).i32(f.lossesHome).i32(f.winsAway)
                        .i32(f.lossesAway).i32(a.uploadOrder.size()).i32(position);
            }
        }
        return out.bytes();
    }

    private static Fish best(Account a) {
        Fish best = a.uploadOrder.get(0);
        for (Fish f : a.uploadOrder) {
            if (f.style > best.style) {
                best = f;
            }
        }
        return best;
    }

    private static long score(int category, Object[] af) {
        Fish f = (Fish) af[1];
        if (category == 1) {
            return f.winsHome + f.winsAway;
        }
        if (category == 2) {
            long sum = 0;
            for (Fish g : ((Account) af[0]).uploadOrder) {
                sum += g.style;
            }
            return sum;
        }
        return f.style;
    }

    private byte[] recentDuels(Out out) {
        out.code(0).i32(recent.size());
        for (int i = recent.size() - 1; i >= 0; i--) {
            Duel d = recent.get(i);
            out.bool(d.hostWon).bool(true);
            fishCard(out, d.hostFish, d.hostLayout);
            fishCard(out, d.guestFish, d.guestLayout);
        }
        return out.bytes();
    }

    private static void fishCard(Out out, Fish f, byte[] layout) {
        out.str(f.name).i64(f.style).raw(layout).i32(f.weight).i32(f.kind).i32(f.variant);
    }

    private static byte[] layout(Account a) {
        return new Out().bool(a.airFilter).bool(a.maxAir).i32(a.pondStyle).i32(a.bottom).raw(a.decor).bytes();
    }

    // ---- messages

    private byte[] send(In in, Out out) {
        Account a = profile(in);
        if (a == null) {
            return denied(out).bytes();
        }
        String phone = in.str();
        String recipient = in.str();
        String text = in.str();
        if (a.subscriptionEnd < System.currentTimeMillis()) {
            return out.code(-2).str("Twój abonament jest już nieaktualny.").bytes();
        }
        Account to = null;
        for (Account b : accounts) {
            if (recipient.length() > 0 ? recipient.equals(b.ownerId()) : phone.equals(b.phone)) {
                to = b;
            }
        }
        if (to == null || to.phone == null) {
            return out.code(1).bytes();
        }
        if (to == a) {
            return out.code(2).bytes();
        }
        Conversation t = null;
        for (Conversation th : threads) {
            if (th.side(a) >= 0 && th.side(to) >= 0) {
                t = th;
            }
        }
        if (t == null) {
            t = new Conversation();
            t.id = threads.size() + 1;
            t.party[0] = a;
            t.party[1] = to;
            threads.add(t);
        }
        t.messages.add(new Object[] {a, System.currentTimeMillis() / 1000L, text});
        t.hidden[0] = t.hidden[1] = false;
        t.unread[t.side(to)] = true;
        return out.code(0).bytes();
    }

    private byte[] threadList(In in, Out out) {
        Account a = profile(in);
        if (a == null) {
            return denied(out).bytes();
        }
        int pageSize = in.i32();
        int page = in.i32();
        List<Conversation> mine = new ArrayList<Conversation>();
        for (int i = threads.size() - 1; i >= 0; i--) {
            Conversation t = threads.get(i);
            if (t.side(a) >= 0 && !t.hidden[t.side(a)]) {
                mine.add(t);
            }
        }
        List<Conversation> shown = mine.subList(Math.min(mine.size(), page * pageSize), Math.min(mine.size(), (page + 1) * pageSize));
        out.code(0).i32(mine.size()).i32(shown.size());
        for (Conversation t : shown) {
            int s = t.side(a);
            out.i32(t.id).str(t.party[1 - s].pondName).u8(0).bool(t.unread[s]);
        }
        return out.bytes();
    }

    private Conversation thread(Account a, int id) {
        for (Conversation t : threads) {
            if (t.id == id && t.side(a) >= 0) {
                return t;
            }
        }
        throw new IllegalArgumentException("no thread " + id);
    }

    private byte[] hide(In in, Out out) {
        Account a = profile(in);
        if (a == null) {
            return denied(out).bytes();
        }
        Conversation t = thread(a, in.i32());
        if (a.subscriptionEnd < System.currentTimeMillis()) {
            return out.code(1).bytes();
        }
        t.hidden[t.side(a)] = true;
        return out.code(0).bytes();
    }

    private byte[] contents(In in, Out out) {
        Account a = profile(in);
        if (a == null) {
            return denied(out).bytes();
        }
        Conversation t = thread(a, in.i32());
        int page = in.i32();
        int pageSize = in.i32();
        if (a.subscriptionEnd < System.currentTimeMillis()) {
            return out.code(1).bytes();
        }
        int s = t.side(a);
        t.unread[s] = false;
        int total = t.messages.size();
        int shown = Math.min(total, (page + 1) * pageSize);
        out.code(0).i32(total).str("").str(t.party[1 - s].ownerId()).i32(shown);
        for (Object[] m : t.messages.subList(total - shown, total)) {
            out.bool(m[0] == a).i64((Long) m[1]).str((String) m[2]);
        }
        return out.bytes();
    }

    private byte[] subscription(In in, Out out) {
        Account a = profile(in);
        if (a == null) {
            return denied(out).bytes();
        }
        return out.code(0).i64((a.subscriptionEnd - System.currentTimeMillis()) / 1000L).bytes();
    }

    private byte[] find(In in, Out out) {
        Account a = profile(in);
        if (a == null) {
            return denied(out).bytes();
        }
        String text = in.str().trim().toLowerCase();
        List<Account> found = new ArrayList<Account>();
        for (Account b : accounts) {
            if (b != a && b.phone != null && b.pondName.toLowerCase().contains(text)) {
                found.add(b);
            }
        }
        out.code(0).i32(found.size());
        for (Account b : found) {
            out.str(b.pondName).str(b.ownerId()).i64(b.bestStyle()).str(b.phone.substring(b.phone.length() - 3));
        }
        return out.bool(hasUnread(a)).bytes();
    }

    // ---- duels

    private byte[] notifications(In in, Out out) {
        Account a = save(in);
        if (a == null) {
            return denied(out).bytes();
        }
        return fishStates(a, out.code(0).i32(a.notifications).bool(hasUnread(a))).bytes();
    }

    private byte[] participate(In in, Out out) {
        Account a = save(in);
        if (a == null) {
            return denied(out).bytes();
        }
        Entry e = new Entry();
        e.fish = a.fish.get(in.i32());
        e.home = in.bool();
        e.wager = in.i32();
        in.bool();
        if (e.fish == null) {
            return out.code(-2).str("Nie znam tej rybki.").bytes();
        }
        if (a.entry != null) {
            return out.code(-2).str("Masz już rybkę wystawioną do walki.").bytes();
        }
        a.entry = e;
        return fishStates(a, out.code(0).i64(e.fish.style).bool(hasUnread(a))).bytes();
    }

    private byte[] retract(In in, Out out) {
        Account a = save(in);
        if (a == null) {
            return denied(out).bytes();
        }
        if (a.entry != null && a.entry.result != null) {
            return result(out.code(1), a, a.entry.result, true);
        }
        a.entry = null;
        return fishStates(a, out.code(0).bool(hasUnread(a))).bytes();
    }

    private byte[] duelStatus(In in, Out out) {
        Account a = save(in);
        if (a == null) {
            return denied(out).bytes();
        }
        if (a.entry == null) {
            return out.code(-2).str("Nie masz rybki wystawionej do walki.").bytes();
        }
        if (a.entry.result != null) {
            return result(out.code(0), a, a.entry.result, true);
        }
        return fishStates(a, out.code(1).bool(hasUnread(a))).bytes();
    }

    private byte[] challenges(In in, Out out) {
        Account a = save(in);
        if (a == null) {
            return denied(out).bytes();
        }
        Fish mine = a.fish.get(in.i32());
        if (mine == null) {
            return out.code(-1).bytes();
        }
        List<Account> open = new ArrayList<Account>();
        for (Account b : accounts) {
            if (b != a && b.entry != null && b.entry.result == null) {
                open.add(b);
            }
        }
        out.code(0).i64(mine.style).i32(open.size());
        for (Account b : open) {
            Fish f = b.entry.fish;
            int tier = f.weight * 2 < mine.weight ? 1 : f.weight > mine.weight * 2 ? 2 : 0;
            out.str(b.ownerId()).i64(f.style).str(b.pondName).bool(b.entry.home).str(f.name).i32(f.kind)
                    .i32(f.clientId).i64(f.birth).i32(b.entry.wager).u8(tier);
        }
        return fishStates(a, out.bool(hasUnread(a))).bytes();
    }

    private byte[] engage(In in, Out out) {
        Account a = save(in);
        if (a == null) {
            return denied(out).bytes();
        }
        Fish mine = a.fish.get(in.i32());
        String ownerId = in.str();
        int rivalFish = in.i32();
        Account poster = null;
        for (Account b : accounts) {
            if (b.ownerId().equals(ownerId)) {
                poster = b;
            }
        }
        if (mine == null) {
            return out.code(-2).str("Nie znam tej rybki.").bytes();
        }
        Entry e = poster == null ? null : poster.entry;
        if (e == null || e.result != null || e.fish.clientId != rivalFish) {
            return out.code(1).bytes();
        }
        Duel d = new Duel();
        d.poster = poster;
        d.posterFish = e.fish;
        d.challenger = a;
        d.challengerFish = mine;
        d.inPosterPond = e.home;
        d.host = e.home ? poster : a;
        d.guest = e.home ? a : poster;
        d.hostFish = e.home ? e.fish : mine;
        d.guestFish = e.home ? mine : e.fish;
        d.hostLayout = layout(d.host);
        d.guestLayout = layout(d.guest);
        boolean posterWon = power(e.fish) > power(mine);
        d.hostWon = posterWon == e.home;
        Fish winner = posterWon ? e.fish : mine;
        Fish loser = posterWon ? mine : e.fish;
        winner.style += 10;
        loser.style = Math.max(0, loser.style - 5);
        e.result = d;
        recent.add(d);
        if (recent.size() > 10) {
            recent.remove(0);
        }
        return result(out.code(0), a, d, false);
    }

    private int power(Fish f) {
        return f.weight / 1000 + (f.strength + f.stamina) / 2000 + (int) (f.style / 10) + random.nextInt(50);
    }

    /** The duel result as its reader sees it; the poster's entry ends once the poster reads it. */
    private byte[] result(Out out, Account reader, Duel d, boolean poster) {
        Account rival = poster ? d.challenger : d.poster;
        Fish rivalFish = poster ? d.challengerFish : d.posterFish;
        boolean won = (d.host == reader) == d.hostWon;
        boolean inReaderPond = d.host == reader;
        out.bool(won).str(rival.ownerId()).i64(rivalFish.style).str(rival.pondName).str(rivalFish.name)
                .i32(rivalFish.kind).i32(rivalFish.variant).i32(rivalFish.weight).i64(rivalFish.birth)
                .i32(rivalFish.winsHome).i32(rivalFish.lossesHome).i32(rivalFish.winsAway).i32(rivalFish.lossesAway)
                .str(rival.replyText).bool(inReaderPond).bool(hasUnread(reader));
        fishStates(reader, out);
        if (!inReaderPond) {
            out.raw(d.host == rival ? d.hostLayout : d.guestLayout);
        }
        if (poster) {
            reader.entry = null;
        }
        return out.bytes();
    }

    // ---- encoding (little-endian, strings as i32 length + UTF-8, XOR with the game's key)

    static void xor(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            b[i] ^= KEY[i % 4];
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    static final class In {
        final byte[] b;
        int pos;

        In(byte[] b) {
            this.b = b;
        }

        int remaining() {
            return b.length - pos;
        }

        int u8() {
            if (pos >= b.length) {
                throw new IllegalArgumentException("short request");
            }
            return b[pos++] & 0xFF;
        }

        boolean bool() {
            return u8() != 0;
        }

        int i32() {
            return (int) le(4);
        }

        long i64() {
            return le(8);
        }

        long le(int n) {
            long v = 0;
            for (int i = 0; i < n; i++) {
                v |= (long) u8() << (8 * i);
            }
            return v;
        }

        String str() {
            int n = i32();
            if (n < 0 || n > remaining()) {
                throw new IllegalArgumentException("bad string");
            }
            pos += n;
            return new String(b, pos - n, n, StandardCharsets.UTF_8).trim();
        }

        byte[] slice(int from, int to) {
            byte[] s = new byte[to - from];
            System.arraycopy(b, from, s, 0, s.length);
            return s;
        }
    }

    static final class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out code(int c) {
            return u8(c);
        }

        Out u8(int v) {
            b.write(v);
            return this;
        }

        Out bool(boolean v) {
            return u8(v ? 1 : 0);
        }

        Out i32(long v) {
            return le(v, 4);
        }

        Out i64(long v) {
            return le(v, 8);
        }

        Out le(long v, int n) {
            for (int i = 0; i < n; i++) {
                b.write((int) (v >> (8 * i)));
            }
            return this;
        }

        Out str(String s) {
            byte[] u = s.getBytes(StandardCharsets.UTF_8);
            i32(u.length);
            return raw(u);
        }

        Out raw(byte[] r) {
            b.write(r, 0, r.length);
            return this;
        }

        byte[] bytes() {
            return b.toByteArray();
        }
    }
}
