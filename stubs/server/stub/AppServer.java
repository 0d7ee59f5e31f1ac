/*
 * Stand-in for the app's web server, which can't be had: one small HTTP server that answers
 * every host the app names, reached through the JVM's proxy setting. Users, memes, templates and
 * threads live in memory, seeded from stubs/server/data.txt; every answer is computed from them.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class AppServer {
    static final int BATCH = 9;
    static final Map<String, Color> COLOURS = Map.of("white", Color.WHITE, "black", Color.BLACK,
            "red", Color.RED, "yellow", Color.YELLOW, "green", Color.GREEN, "blue", Color.BLUE);

    static class User { String id, email, password, name; }
    static class Meme { int id, template, width, height, colour; String name, caption; byte[] image; }
    static class Discussion { int id, meme, visits; String url, title, user, channel; boolean hidden; long created; }

    final Map<String, User> users = new LinkedHashMap<>();
    final TreeMap<Integer, Meme> memes = new TreeMap<>();
    final TreeMap<Integer, Discussion> threads = new TreeMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    private HttpServer http;
    /** Set by a test: answers wait until it is counted down, as on a slow network. */
    public volatile CountDownLatch hold;
    /** Set by a test: XML answers come indented, a line a tag. */
    public volatile boolean indented;

    /** Seeds the data, listens on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static AppServer start(File data) throws IOException {
        AppServer s = new AppServer();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("user")) {
                User u = new User();
                u.id = f[1]; u.email = f[2]; u.password = f[3]; u.name = f[4];
                s.users.put(u.id, u);
            } else if (f[0].equals("template")) {
                s.addMeme(Integer.parseInt(f[1]), 0, f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[5], 16), "").image = s.picture(Integer.parseInt(f[1]), "", "", 0, null);
            } else if (f[0].equals("meme")) {
                Meme t = s.memes.get(Integer.parseInt(f[2]));
                s.addMeme(Integer.parseInt(f[1]), t.id, t.name, t.width, t.height, t.colour, f[3] + " " + f[4]).image = s.picture(t.id, f[3], f[4], 32, Color.WHITE);
            } else if (f[0].equals("thread")) {
                s.addThread(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6].equals("1"),
                        Integer.parseInt(f[7]), Long.parseLong(f[8]));
            }
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    Meme addMeme(int id, int template, String name, int width, int height, int colour, String caption) {
        Meme m = new Meme();
        m.id = id; m.template = template; m.name = name; m.width = width; m.height = height;
        m.colour = colour; m.caption = caption;
        memes.put(id, m);
        return m;
    }

    Discussion addThread(int id, String url, String title, String user, String channel, boolean hidden, int meme, long created) {
        Discussion t = new Discussion();
        t.id = id; t.url = url; t.title = title; t.user = user; t.channel = channel;
        t.hidden = hidden; t.meme = meme; t.created = created;
        threads.put(id, t);
        return t;
    }

    void handle(HttpExchange exchange) throws IOException {
        CountDownLatch wait = hold;
        if (wait != null) {
            try {
                wait.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(eq < 0 ? pair : pair.substring(0, eq),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        if (path.equals("/mg.php")) {
            answer = caption(q);
        } else if (path.equals("/xml_query.php")) {
            switch (q.getOrDefault("m", "")) {
                case "mobilelogin": answer = login(q.get("u"), q.get("p")); break;
                case "frontpagememes": answer = memeList(newestMemes()); break;
                case "memesearch": answer = search(q); break;
                case "downloadonememe": answer = stream(memes.get(number(q.get("q")))); break;
                case "sharememe": answer = share(q); break;
                case "getthread": answer = thread(q.get("q")); break;
                case "getthreadlist": answer = threadList(q.get("q"), q.get("u")); break;
                default: break;
            }
        }
        if (indented && answer != null) answer = answer.replace("><", ">\n  <");
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String login(String email, String password) {
        User found = users.values().stream()
                .filter(u -> u.email.equalsIgnoreCase(email) && u.password.equals(password)).findFirst().orElse(null);
        return "<login><id>" + (found == null ? "0" : found.id) + "</id><name>" + xml(found == null ? "guest" : found.name)
                + "</name><frontpageversion>" + newestMemes().get(0).id + "</frontpageversion><popularsearches>"
                + String.join(",", popularSearches()) + "</popularsearches><populartemplates>"
                + String.join(",", popularTemplates()) + "</populartemplates></login>";
    }

    /** The most searched words, filled up from the most frequent words of the memes' names and captions. */
    List<String> popularSearches() {
        Map<String, Integer> score = new HashMap<>();
        for (Meme m : memes.values())
            for (String word : (m.name + " " + m.caption).toLowerCase().split("[^\\p{L}\\p{N}]+"))
                if (word.length() > 3) score.merge(word, 1, Integer::sum);
        searches.forEach((word, n) -> score.merge(word, n * 1000, Integer::sum));
        return mostFirst(score, 6);
    }

    /** The templates that most memes use, first among equals the oldest. */
    List<String> popularTemplates() {
        Map<Integer, Integer> used = new HashMap<>();
        for (Meme m : memes.values()) used.merge(m.template == 0 ? m.id : m.template, m.template == 0 ? 0 : 1, Integer::sum);
        return mostFirst(used, 3).stream().map(id -> memes.get(id).name).collect(Collectors.toList());
    }

    /** The n keys of the highest counts, ties in key order. */
    static <K extends Comparable<K>> List<K> mostFirst(Map<K, Integer> counts, int n) {
        return counts.entrySet().stream().sorted(Map.Entry.<K, Integer>comparingByValue().reversed()
                .thenComparing(Map.Entry.comparingByKey())).limit(n).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    List<Meme> newestMemes() {
        return memes.descendingMap().values().stream().filter(m -> m.template != 0).collect(Collectors.toList());
    }

    String search(Map<String, String> q) {
        if (q.containsKey("more")) {
            List<Meme> asked = new ArrayList<>();
            for (String id : q.get("more").split(","))
                if (memes.containsKey(number(id))) asked.add(memes.get(number(id)));
            return "<memes>" + memeElements(asked) + "</memes>";
        }
        String text = q.getOrDefault("q", "").toLowerCase();
        boolean templates = "1".equals(q.get("template"));
        List<Meme> found = new ArrayList<>();
        if (templates) {
            for (Meme m : memes.values())
                if (m.template == 0 && (text.equals("template") || m.name.toLowerCase().contains(text))) found.add(m);
        } else {
            searches.merge(text, 1, Integer::sum);
            for (Meme m : newestMemes())
                if ((m.name + " " + m.caption).toLowerCase().contains(text)) found.add(m);
        }
        return memeList(found);
    }

    String memeList(List<Meme> list) {
        if (list.isEmpty()) return "<memes></memes>";
        return "<memes><memelist>" + list.stream().map(m -> String.valueOf(m.id)).collect(Collectors.joining(","))
                + "</memelist>" + memeElements(list) + "</memes>";
    }

    /** The first batch of the list, as meme elements. */
    String memeElements(List<Meme> list) {
        StringBuilder xml = new StringBuilder();
        for (Meme m : list.subList(0, Math.min(BATCH, list.size())))
            xml.append("<meme><id>").append(m.id).append("</id><width>").append(m.width).append("</width><height>")
                    .append(m.height).append("</height><imagestream>").append(stream(m)).append("</imagestream></meme>");
        return xml.toString();
    }

    /** mg.php: writes the captions on the template's picture; save=1 keeps it as a new meme. */
    String caption(Map<String, String> q) {
        Meme template = memes.get(number(q.get("meme")));
        Color colour = COLOURS.get(q.getOrDefault("fontcolor", ""));
        int size = number(q.get("fontsize"));
        if (template == null || colour == null || size <= 0) return "0";
        String top = q.getOrDefault("toptext", ""), bottom = q.getOrDefault("bottomtext", "");
        if ("1".equals(q.get("capitalize"))) {
            top = top.toUpperCase();
            bottom = bottom.toUpperCase();
        }
        byte[] image = picture(template.id, top, bottom, size, colour);
        if (!"1".equals(q.get("save"))) {
            Meme preview = new Meme();
            preview.width = template.width; preview.height = template.height; preview.image = image;
            return stream(preview);
        }
        Meme made = addMeme(memes.lastKey() + 1, template.template == 0 ? template.id : template.template, template.name,
                template.width, template.height, template.colour, top + " " + bottom);
        made.image = image;
        return Integer.toString(made.id, 36);
    }

    /** A placeholder picture: the template's colour, with the captions at the top and the bottom. */
    byte[] picture(int templateId, String top, String bottom, int size, Color colour) {
        Meme t = memes.get(templateId);
        BufferedImage img = new BufferedImage(t.width, t.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(t.colour));
        g.fillRect(0, 0, t.width, t.height);
        if (colour != null) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            g.setColor(colour);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(top, (t.width - fm.stringWidth(top)) / 2, fm.getAscent() + 8);
            g.drawString(bottom, (t.width - fm.stringWidth(bottom)) / 2, t.height - fm.getDescent() - 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The image stream: base64 of the picture with `height` filler bytes put in at offset `width`. */
    static String stream(Meme m) {
        if (m == null) return null;
        byte[] filler = new byte[m.height];
        new Random(m.id).nextBytes(filler);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(m.image, 0, m.width);
        out.write(filler, 0, filler.length);
        out.write(m.image, m.width, m.image.length - m.width);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    String share(Map<String, String> q) {
        Meme meme = memes.get(number(q.get("q")));
        User user = users.get(q.getOrDefault("u", ""));
        String title = q.getOrDefault("t", "").trim();
        if (meme == null) return "0|Unknown meme";
        if (user == null) return "0|Unknown user";
        if (title.isEmpty()) return "0|A thread needs a title";
        int id = threads.isEmpty() ? 1 : threads.lastKey() + 1;
        String slug = title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        Discussion t = addThread(id, (slug.isEmpty() ? "thread" : slug) + "-" + id, title, user.id, q.getOrDefault("c", "0"),
                "1".equals(q.get("p")), meme.id, System.currentTimeMillis() / 1000);
        return "1|" + t.url;
    }

    String thread(String url) {
        Discussion t = threads.values().stream().filter(x -> x.url.equals(url)).findFirst().orElse(null);
        if (t == null) return "<thread></thread>";
        t.visits++;
        Meme m = memes.get(t.meme);
        String name = xml(users.get(t.user).name);
        return "<thread><threadid>" + t.id + "</threadid><threadtitle>" + xml(t.title) + "</threadtitle><threadcreated>"
                + t.created + "</threadcreated><threaduserid>" + t.user + "</threaduserid><threadusername>" + name
                + "</threadusername><threadvisits>" + t.visits + "</threadvisits><threadposts>1</threadposts><threadchannelid>"
                + t.channel + "</threadchannelid><post><postid>" + t.id + "</postid><postuserid>" + t.user
                + "</postuserid><postusername>" + name + "</postusername><postcreated>" + t.created + "</postcreated><memeid>"
                + m.id + "</memeid><memewidth>" + m.width + "</memewidth><memeheight>" + m.height
                + "</memeheight><memensfw>0</memensfw><memeimage>" + stream(m) + "</memeimage></post></thread>";
    }

    String threadList(String mode, String user) {
        StringBuilder xml = new StringBuilder("<threads>");
        for (Discussion t : threads.descendingMap().values()) {
            if ("mythreads".equals(mode) ? !t.user.equals(user) : t.hidden) continue;
            Meme m = memes.get(t.meme);
            xml.append("<thread><threadid>").append(t.id).append("</threadid><title>").append(xml(t.title))
                    .append("</title><threadurl>").append(t.url).append("</threadurl><threaduserid>").append(t.user)
                    .append("</threaduserid><threadusername>").append(xml(users.get(t.user).name))
                    .append("</threadusername><threadcreated>").append(t.created).append("</threadcreated><threadvisits>")
                    .append(t.visits).append("</threadvisits><threadposts>1</threadposts><threadchannelid>").append(t.channel)
                    .append("</threadchannelid><memewidth>").append(m.width).append("</memewidth><memeheight>")
                    .append(m.height).append("</memeheight><memensfw>0</memensfw><memeimage>").append(stream(m))
                    .append("</memeimage></thread>");
        }
        return xml.append("</threads>").toString();
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
