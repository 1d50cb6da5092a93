/*
 * Builds a complete HTML page that draws one Google Charts visualization in a WebView. getHeader
 * opens the page and a drawChart function that the loader calls once the package named by
 * packageName is ready. A subclass then appends the opening of its data table and the rows
 * collected in script. getFooter closes the row array, creates the chart type named by chartType
 * in the 'googlechart' div, applies the options and closes the page. init must run before load or
 * clear, since it sets the web view and context they use.
 */
package app.report.chart;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.mat.cs.solvira.schedule.R;

/**
 * Chart base class for javascript integration.
 */
public class Chart {
    protected String packageName = "";
    protected String chartType = "";
    protected String width = "100%";
    protected String height = "100%";
    private WebView webView;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Data rows appended by subclasses, each ending in "],". Callers empty it with setLength
     * before adding a fresh set.
     */
    StringBuilder script = new StringBuilder();
    /**
     * Pixel sizes used by adjustWidth and adjustHeight. They start at 400 and 600 whatever string
     * the constructor set, so a first adjustHeight(100) gives "700px" even when height was "100%".
     */
    private int widthPx = 400;

    private int heightPx = 600;

    /**
     * True as soon as any network reports CONNECTED; a null list counts as offline.
     */
    private Boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null)
            for (int i = 0; i < info.length; i++)
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }

        return false;
    }

    public String getHeader() {
        String result = "";
        result += "<!doctype html>";
        result += "<html>";
        result += "<head>";
        result += "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>";
        result += "<script type='text/javascript' src='https://www.google.com/jsapi'></script>";
        // Loads the package named by packageName, then calls drawChart. The drawChart body is left
        // open for the data script and getFooter.
        result += "<script type='text/javascript'>google.load('visualization','1.1',{packages:['" + packageName + "']});";
        result += "google.setOnLoadCallback(drawChart);";
        result += "function drawChart(){";
        return result;
    }

    public String getFooter(String optionScript) {
        String result = "";

        // Closes the row array that the subclass opened; the trailing comma after the last row is
        // accepted in a JavaScript array literal.
        result += "]);";
        result += "var chart = new google.visualization." + chartType + "(document.getElementById('googlechart'));";
        result += optionScript;
        // An empty option script declares no options variable, so draw is called without it.
        if (optionScript.length() == 0) {
            result += "chart.draw(dataTable); }";
        } else {
            result += "chart.draw(dataTable, options); }";
        }

        result += "</script>";
        result += "</head>";
        result += "<body>";
        result += "<div id='googlechart' style='width:" + width + "; height:" + height + ";'></div>";
        result += "</body>";
        result += "</html>";
        return result;
    }

    public void adjustHeight(int diff) {
        setHeight(heightPx + diff);
    }

    /**
     * Initializes settings of the web view
     *
     * @param web  web view
     * @param cxt  android context
     */
    public void init(WebView web, Context cxt) {
        context = cxt;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setIndeterminate(false);

        webView = web;
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The progress dialog shows when loading starts (progress 0) and is dismissed at 100 or
        // when the page finishes.
        webView.setWebChromeClient(new WebChromeClient() {
            //动态进度条的加载和隐藏
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 0) {
                    progressDialog.show();
                }
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });

        // 为webView设置一个状态监听器
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // Links load in this same WebView instead of another app; returning true marks the URL
            // as handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

    public void clear() {
        webView.loadDataWithBaseURL("http://", "", "text/html", "utf-8", null);
    }

    public void adjustWidth(int diff) {
        setWidth(widthPx + diff);
    }
    /**
     * Loads the content to the webview.
     *
     * @param content content to load
     */
    public void load(String content) {
        // The chart library is fetched from the network, so without a connection a no-internet
        // message is shown instead of the page.
        if (isNetworkConnected()) {
            webView.loadDataWithBaseURL("http://", content, "text/html", "utf-8", null);
        } else {
            webView.loadDataWithBaseURL("http://", context.getString(R.string.no_internet), "text/html", "utf-8", null);
        }
    }

    public void setHeight(int h) {
        heightPx = h;
        // Keeps the pixel value and its CSS form for the div style, for example 700 becomes
        // "700px".
        height = String.format("%1$dpx", heightPx);
    }

    public void setWidth(int w) {
        widthPx = w;
        width = String.format("%1$dpx", widthPx);
    }
}
