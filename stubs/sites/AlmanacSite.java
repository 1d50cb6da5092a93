// Stand-in server for the almanac site https://ecal.click108.com.tw/get_Nmlinfo.php; see the class comment.
package sites;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the almanac site https://ecal.click108.com.tw/get_Nmlinfo.php?year=&month=&date=,
 * which can't be reached here. It serves /get_Nmlinfo.php on a loopback port and computes the
 * asked day's almanac with cn.6tail:lunar, answering the JSON fields that
 * app.panels.LunarActivity reads: nml_Lunar_Month, nml_Lunar_Date, animal, the day's nml_Jshi,
 * nml_Y, nml_Js, nml_Chong, nml_Sha, nml_J, nml_Xs, nml_Sc, nml_Yl, and "Times", the twelve
 * two-hour periods from 子 to 亥 with Yi, Js or Xs (the period's god, by its luck), Sha, Chong, Ji.
 * A missing or bad date answers 400 with no body.
 * Run: java -cp lunar-1.3.11.jar stubs/sites/AlmanacSite.java [port], then point HttpFetcher at
 * http://127.0.0.1:port.
 */
public class AlmanacSite {

	public static String almanac(int year, int month, int date) {
		Lunar lunar = Solar.fromYmd(year, month, date).getLunar();
		StringBuilder json = new StringBuilder("{");
		field(json, "nml_Lunar_Month", lunar.getMonthInChinese() + "月");
		field(json, "nml_Lunar_Date", lunar.getDayInChinese());
		field(json, "animal", lunar.getYearShengXiao());
		String goodTimes = "";
		List<LunarTime> times = lunar.getTimes();
		for (LunarTime time : times.subList(0, 12))
			if ("吉".equals(time.getTianShenLuck())) goodTimes += time.getZhi();
		field(json, "nml_Jshi", goodTimes);
		field(json, "nml_Y", String.join(" ", lunar.getDayYi()));
		field(json, "nml_Js", String.join(" ", lunar.getDayJiShen()));
		field(json, "nml_Chong", lunar.getDayChongDesc());
		field(json, "nml_Sha", "煞" + lunar.getDaySha());
		field(json, "nml_J", String.join(" ", lunar.getDayJi()));
		field(json, "nml_Xs", String.join(" ", lunar.getDayXiongSha()));
		field(json, "nml_Sc", lunar.getYearInGanZhi() + "年");
		field(json, "nml_Yl", lunar.getMonthInGanZhi() + "月");
		json.append("\"Times\":[");
		// getTimes also lists the late 子 period of the evening as a 13th; the page has twelve.
		for (int i = 0; i < 12; i++) {
			LunarTime time = times.get(i);
			json.append(i > 0 ? ",{" : "{");
			field(json, "Yi", String.join(" ", time.getYi()));
			field(json, "吉".equals(time.getTianShenLuck()) ? "Js" : "Xs", time.getTianShen());
			field(json, "Sha", "煞" + time.getSha());
			field(json, "Chong", time.getChongDesc());
			field(json, "Ji", String.join(" ", time.getJi()));
			json.setLength(json.length() - 1);
			json.append("}");
		}
		return json.append("]}").toString();
	}

	private static void field(StringBuilder json, String key, String value) {
		json.append('"').append(key).append("\":\"")
			.append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
	}

	/** Serves on 127.0.0.1:port (0 = any free port; see getAddress().getPort()). */
	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/get_Nmlinfo.php", exchange -> {
			byte[] body = new byte[0];
			int status = 200;
			try {
				Map<String, Integer> query = new HashMap<>();
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					String[] keyValue = pair.split("=", 2);
					query.put(keyValue[0], Integer.valueOf(keyValue[1]));
				}
				body = almanac(query.get("year"), query.get("month"), query.get("date")).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				status = 400;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("almanac stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/get_Nmlinfo.php");
	}
}
