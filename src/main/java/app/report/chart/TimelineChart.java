/*
 * Draws a timeline from rows of role, name, start and end collected in script. Unlike the other
 * charts, it builds an empty DataTable and declares its columns, then adds the rows with addRows.
 * The mode field records which column layout the rows use. draw does nothing while mode is 0, that
 * is, before any row is added.
 */
package app.report.chart;

import app.data.DataAccessor;
import app.schedule.DateUtil;
import app.style.Task;

import java.util.Calendar;
import java.util.List;

/**
 * Shows timeline diagram.
 */
public class TimelineChart extends Chart {
    private int mode = 0;
    private boolean showRowLabels = false;

    public TimelineChart() {
        this.packageName = "Timeline";
        this.chartType = "Timeline";
    }

    /**
     * Renders the arguments of a JavaScript Date constructor. Calendar.MONTH is zero-based like
     * the JavaScript month argument, so it passes through unchanged; seconds are always 0.
     */
    private String formatDate(Calendar calendar) {
        return String.format("%1$d,%2$d,%3$d,%4$d,%5$d,0", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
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

    /**
     * Leaves addRows([ open; getFooter closes it with ]).
     */
    private String getColumnDefinitions() {
        String columnDefinition = "";
        columnDefinition += "dataTable.addColumn({type:'string',id:'Name'});";
        columnDefinition += "dataTable.addColumn({type:'date',id:'Start'});";
        columnDefinition += "dataTable.addColumn({type:'date',id:'End'});";
        columnDefinition += "dataTable.addRows([";

        return columnDefinition;
    }

    private String getTableStart() {
        String result = this.getHeader();
        result += "var dataTable = new google.visualization.DataTable();";
        return result;
    }


    /**
     * Returns the whole closing part of the page, because the options are passed through
     * getFooter.
     */
    private String getOptions() {
        String result = "var options={";
        result += "timeline:{showRowLabels:" + showRowLabels + ",barLabelStyle:{fontSize:18},";
        result += "},backgroundColor:'#ffd'};";
        result = getFooter(result);
        return result;
    }

    private void drawWithRoles() {
        String result = this.getTableStart();
        // The Role column comes before Name, Start and End, so each four-cell row from addRow
        // fits.
        result += "dataTable.addColumn({type:'string',id:'Role'});";
        result += getColumnDefinitions();
        result += script.toString();
        result += getOptions();
        this.load(result);
    }

    private void drawSimple() {
        showRowLabels = true;
        String result = this.getTableStart();
        result += getColumnDefinitions();
        result += script.toString();
        result += getOptions();
        this.load(result);
    }

    public void addRow(String roleName, String name, Calendar start, Calendar end) {
        script.append(String.format("['%1$s','%2$s',new Date(%3$s),new Date(%4$s)],", escapeJs(roleName), escapeJs(name), formatDate(start), formatDate(end)));
        // Marks the role layout, so draw calls drawWithRoles.
        mode = 2;
    }

    public void addRows(List<Task> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            DataAccessor task = tasks.get(i);
            // The role is the 1-based position, so every task gets its own row. Each date and time
            // pair is joined with a space before parsing.
            addRow(String.valueOf(i + 1)
                    , task.getString("title")
                    , DateUtil.parseDateTime(task.getString("sdate") + " " + task.getString("stime"))
                    , DateUtil.parseDateTime(task.getString("edate") + " " + task.getString("etime")));
        }
    }

    /**
     * Draws the chart in the mode set by the added rows.
     */
    public void draw() {
        if (mode == 2) {
            drawWithRoles();
        } else if (mode == 1) {
            drawSimple();
        }
    }
}
