package app.notes;

import android.os.Bundle;

import app.data.DataBean;

/**
 * Stored in bundles under the "Note" key prefix.
 */
public class Note extends DataBean{
    public Note(){
        keyPrefix = "Note";
    }

    public Note(int id, String text){
        this();
        getValues().put("_id", id);
        getValues().put("note", text);
    }

    public static Note fromBundle(Bundle savedInstanceState){
        return fromBundleWithPrefix(savedInstanceState, "");
    }

    /**
     * Returns null when restoreFrom reports that nothing was restored.
     */
    public static Note fromBundleWithPrefix(Bundle savedInstanceState, String prefix){
        final Note history = new Note();
        if(history.restoreFrom(savedInstanceState, prefix))
            return history;
        return null;
    }
}
