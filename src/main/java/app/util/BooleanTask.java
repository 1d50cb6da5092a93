package app.util;

/** Work run off the UI thread by ProgressTask; true means success. */
public interface BooleanTask {
	Boolean run(String... params);
}
