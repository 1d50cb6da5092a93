/*
 * Draws a 3D pie chart from label/value rows collected in script, with the title as an option.
 * draw assembles the page from the inherited header and footer.
 */
package app.report.chart;

/**
 * PieChart format for the pie chart.
 */
public class PieChart extends Chart {
    private String title;

    public PieChart(String title, String width, String height) {
        this.packageName = "corechart";
        this.chartType = "PieChart";
        this.title = title;
        this.width = width;
        this.height = height;
    }

    private String buildOptions() {
        String result = "var options = {";
        result += String.format(" title:'%1$s',", escapeJs(title));
        result += "is3D: true,};";
        return result;
    }

    /**
     * Escapes text for single-quoted JavaScript strings, as in the other chart classes; null
     * becomes "null".
     */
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
     * Adds a row of data
     *
     * @param label column label
     * @param value value
     */
    public void addRow(String label, long value) {
        // The value is written as a number, so addRow("Food", 250) appends ['Food', 250],.
        script.append(String.format("['%1$s', %2$d],", escapeJs(label), value));
    }

    /**
     * Quoted form, used for the label row that names the columns.
     */
    public void addRow(String label, String value) {
        script.append(String.format("['%1$s', '%2$s'],", escapeJs(label), escapeJs(value)));
    }

    /**
     * Draws the chart.
     */
    public void draw() {
        drawChart();
    }
}
