// Stand-in server for the e-invoice lottery site https://invoice.etax.nat.gov.tw/; see the class comment.
package sites;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the e-invoice lottery site https://invoice.etax.nat.gov.tw/ (home page), which
 * can't be reached here. It holds one draw, drawn by itself for the last published period or read
 * from a file, and serves it at "/" on a loopback port as the HTML that app.panels.InvoiceActivity
 * reads: the period in div.carousel-item.active, each prize in a row of
 * table.etw-table-bgbox.etw-tbig (label in td.text-center, each number in a p.etw-tbiggest of
 * td[headers=th02], one span per part).
 * Draw file (UTF-8): first line the period, then one line per prize: label, then its numbers,
 * separated by blanks; "-" inside a number splits it into spans, e.g. "頭獎 12345-678 23456-789".
 * Run: java stubs/sites/InvoiceSite.java [port [drawFile]], then point HttpFetcher at
 * http://127.0.0.1:port.
 */
public class InvoiceSite {
	public String period;
	/** Prize label → numbers, in page order. */
	public final Map<String, List<String>> prizes = new LinkedHashMap<>();

	/** Draws the last period published by today: the draw is out on the 25th of each odd month. */
	public static InvoiceSite draw(Random random) {
		InvoiceSite site = new InvoiceSite();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -24);
		if (c.get(Calendar.MONTH) % 2 == 1) c.add(Calendar.MONTH, -1);
		c.add(Calendar.MONTH, -2);
		int month = c.get(Calendar.MONTH) + 1;
		site.period = String.format("%d年 %02d-%02d月", c.get(Calendar.YEAR) - 1911, month, month + 1);
		site.prizes.put("特別獎", numbers(random, 1, false));
		site.prizes.put("特獎", numbers(random, 1, false));
		site.prizes.put("頭獎", numbers(random, 3, true));
		return site;
	}

	/** count eight-digit numbers; split ones keep their last three digits (the sixth prize) apart. */
	private static List<String> numbers(Random random, int count, boolean split) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			String n = String.format("%08d", random.nextInt(100000000));
			list.add(split ? n.substring(0, 5) + "-" + n.substring(5) : n);
		}
		return list;
	}

	public static InvoiceSite read(File file) throws Exception {
		InvoiceSite site = new InvoiceSite();
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		site.period = lines.get(0).trim();
		for (String line : lines.subList(1, lines.size())) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length < 2) continue;
			site.prizes.put(parts[0], new ArrayList<>(List.of(parts).subList(1, parts.length)));
		}
		return site;
	}

	public String page() {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n");
		html.append("<div class=\"carousel-item active\">").append(escape(period)).append("</div>\n");
		html.append("<table class=\"etw-table-bgbox etw-tbig\">\n");
		for (Map.Entry<String, List<String>> prize : prizes.entrySet()) {
			html.append("<tr><td class=\"text-center\">").append(escape(prize.getKey())).append("</td><td headers=\"th02\">");
			for (String number : prize.getValue()) {
				html.append("<p class=\"etw-tbiggest\">");
				for (String part : number.split("-"))
					html.append("<span>").append(escape(part)).append("</span>");
				html.append("</p>");
			}
			html.append("</td></tr>\n");
		}
		return html.append("</table>\n</body></html>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Serves the page on 127.0.0.1:port (0 = any free port; see getAddress().getPort()). */
	public HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = page().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		InvoiceSite site = args.length > 1 ? read(new File(args[1])) : draw(new Random());
		HttpServer server = site.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("invoice stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ period " + site.period);
	}
}
