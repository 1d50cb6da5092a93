/*
 * Draws a column chart from rows collected in script, with the title as its only option. draw
 * builds the page from the inherited header, the rows and the footer, then loads it.
 */
package app.report.chart;

/**
 * ColumnChart for old fashion barchart.
 */
public class ColumnChart extends Chart {

    private String title;

    public ColumnChart(String title, String width, String height) {
        this.packageName = "corechart";
        this.chartType = "ColumnChart";
        this.title = title;
        this.width = width;
        this.height = height;
    }

    private String buildOptions() {
        String result = "var options = {";
        result += String.format(" title:'%1$s',", escapeJs(title));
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

    /**
     * Adds a row of data.
     *
     * @param label column label
     * @param value value
     */
    public void addRow(String label, long... value) {
        // Numbers are written unquoted, so addRow("Food", 120, 300) appends ['Food',120,300],.
        String row = String.format("['%1$s'", escapeJs(label));
        for (int i = 0; i < value.length; i++) {
            row += String.format(",%1$d", value[i]);
        }
        row += "],";
        script.append(row);
    }

    /**
     * Quotes every cell, as the label row of column names needs.
     */
    public void addRow(String label, String... value) {
        String row = String.format("['%1$s'", escapeJs(label));
        for (int i = 0; i < value.length; i++) {
            row += String.format(",'%1$s'", escapeJs(value[i]));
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
}
