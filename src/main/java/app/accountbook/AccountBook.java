/*
 * A keyed value record for one account book that sets keyPrefix to ABook and can be seeded for an
 * id or restored from a Bundle.
 */
package app.accountbook;

import android.os.Bundle;

import app.data.DataBean;

public class AccountBook extends DataBean {
    public AccountBook(){
        keyPrefix = "ABook";
    }
    public AccountBook(int id) {
        this();
        getValues().put("_id", id);
        getValues().put("title", "");
        getValues().put("accountmode", 0);
        getValues().put("passwd", "");
        getValues().put("passwd","");
        getValues().put("ps","");
    }

    public static AccountBook fromBundle(Bundle bundle) {
        return fromBundleWithPrefix(bundle, "");
    }

    public static AccountBook fromBundleWithPrefix(Bundle bundle, String prefix) {
        AccountBook ret = new AccountBook();
        // Returns null instead of a partly filled book when restoreFrom reports failure.
        if (ret.restoreFrom(bundle, prefix)) {
            return ret;
        }
        return null;
    }
}
