/*
 * Draws a combined bar and line chart from rows collected in script. Every series defaults to
 * bars, and the first seriesCount series are switched to lines. The label row added with
 * addRow(String[]) comes first, then numeric rows from addRow(double[]). Titles are written only
 * when non-empty.
 */
package app.report.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * ComboChart for old fashion mixed chart.
 */
public class ComboChart extends Chart {
    private String title = "";
    private String vAxisTitle = "";
    private String hAxisTitle = "";
    private int seriesCount = 2;

    public ComboChart(String title, String width, String height) {
        this.packageName = "corechart";
        this.chartType = "ComboChart";
        this.title = title;
        this.width = width;
        this.height = height;
    }

    /**
     * With seriesCount 1 this yields series:{0:{type:'line'}}, so the first value column is a line
     * and the rest are bars. With 0 or less the series entry is left out and every column is a
     * bar. Trailing commas in the object literal are accepted by JavaScript.
     */
    private String buildOptions() {
        String seriesType = "";
        String separator = "";
        for(int i = 0; i < seriesCount; i++){
            seriesType += separator + String.format("%1$d:{type:'line'}", i);
            separator = ",";
        }
        String result = "var options={seriesType:'bars',legend:{position:'top'},";
        if(seriesType.length() > 0) {
            result +=  String.format("series:{%1$s},", seriesType);
        }
        if(title.length() > 0) {
            result +=  String.format("title:'%1$s',", escapeJs(this.title));
        }
        if(vAxisTitle.length() > 0) {
            result += String.format("vAxis:{title:'%1$s'},", escapeJs(vAxisTitle));
        }
        if(hAxisTitle.length() > 0) {
            result += String.format("hAxis:{title:'%1$s'},", escapeJs(hAxisTitle));

        }
        result += "};";
        return result;
    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void drawChart() {
        String result = this.getHeader();
        result += "var dataTable = google.visualization.arrayToDataTable([";
        result += script.toString();
        result += getFooter(buildOptions());

        this.load(result);
    }

    public void setAxisTitles(String vTitle, String hTitle){
        vAxisTitle = vTitle;
        hAxisTitle = hTitle;
    }
    /**
     * Adds a row of data.
     *
     * @param label column label
     * @param value array of value
     */
    public void addRow(String label, double[] value) {
        String row = String.format("['%1$s'", escapeJs(label));
        for (int i = 0; i < value.length; i++) {
            // "#.##" keeps at most two decimals and no grouping. For example, 1234.567 becomes
            // 1234.57 and 2.0 becomes 2. The point is always '.', whatever the locale.
            row += ("," + new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value[i]));
        }
        row += "],";
        script.append(row);
    }

    /**
     * An empty array adds nothing. Otherwise every cell is quoted, for example {"Date","In"} gives
     * ['Date','In'],.
     */
    public void addRow(String header[]) {
        if (header.length < 1) {
            return;
        }
        String row = String.format("['%1$s'", escapeJs(header[0]));
        for (int i = 1; i < header.length; i++) {
            row += String.format(",'%1$s'", escapeJs(header[i]));
        }
        row += "],";
        script.append(row);
    }


    /**
     * Draws the chart.
     */
    public void draw() {
        drawChart();
    }
    /**
     * Read only when draw builds the options, so it must be set before draw.
     */
    public void setSeriesCount(int v){
        seriesCount = v;
    }
}
