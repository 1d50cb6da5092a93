/*
 * Stores a note's _id and text in the inherited value map and rebuilds notes from a Bundle.
 */
package app.notes;

import android.os.Bundle;

import app.data.DataBean;

public class Note extends DataBean{
    public Note(){
        keyPrefix = "Note";
    }

    public Note(int id, String text){
        this();
        getValues().put("_id", id);
        getValues().put("note", text);
    }

    public static Note fromBundle(Bundle bundle){
        return fromBundleWithPrefix(bundle, "");
    }

    public static Note fromBundleWithPrefix(Bundle bundle, String prefix){
        final Note note = new Note();
        // Yields null instead of a partly restored note.
        if(note.restoreFrom(bundle, prefix))
            return note;
        return null;
    }
}
