/*
 * Subtype record kept in a DataBean under the key prefix "TSub", linked to its parent type through
 * pid.
 */
package app.voucher;

import android.os.Bundle;

import app.data.DataBean;

public class SubType extends DataBean {
    public SubType() {
        super();
        this.keyPrefix = "TSub";
    }

    /**
     * Starts unsaved (_id -1) under the given parent, with empty text and a balance and budget of
     * zero.
     */
    public SubType(int parentId) {
        this();

        getValues().put("_id", -1);
        getValues().put("pid", parentId);
        getValues().put("state", 1);
        getValues().put("title", "");
        getValues().put("note", "");
        getValues().put("balance", 0);
        getValues().put("budget", 0);
    }

    public static SubType fromBundle(Bundle bundle, String prefix) {
        SubType item = new SubType();
        // null means restoreFrom found nothing it could restore under this prefix.
        if (item.restoreFrom(bundle, prefix))
            return item;
        else
            return null;
    }
}
