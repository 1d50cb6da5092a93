/*
 * Item type record kept in a DataBean under the key prefix "Type". It carries one SubType, which
 * is saved and restored with it under the same prefix plus ".subType".
 */
package app.voucher;

import android.os.Bundle;

import app.data.DataBean;

public class ItemType extends DataBean {

    public ItemType() {
        super();
        this.keyPrefix = "Type";
    }

    /**
     * Seeds a new unsaved type: an _id of -1 makes TypeDao.saveType insert the row rather than
     * update it.
     */
    public ItemType(int typeId) {
        this();

        getValues().put("_id", -1);
        getValues().put("typeid", typeId);
        getValues().put("state", 1);
        getValues().put("title", "");
        getValues().put("ps", "");
    }

    public static ItemType fromBundle(Bundle bundle) {
        return fromBundleWithPrefix(bundle, "");
    }

    public static ItemType fromBundleWithPrefix(Bundle bundle, String prefix) {
        ItemType item = new ItemType();
        if (item.restoreFrom(bundle, prefix)) {
            // SubType.fromBundle returns null when restoreFrom fails, so a restored item can carry
            // a null subtype.
            item.setSubType(SubType.fromBundle(bundle, prefix + ".subType"));
            return item;
        } else
            return null;
    }

    /**
     * Placeholder with parent id -1 until a real subtype is set.
     */
    private SubType subType = new SubType(-1);

    public void setSubType(SubType subType) {
        this.subType = subType;
    }

    @Override
    public void saveTo(Bundle bundle, String prefix) {
        super.saveTo(bundle, prefix);
        if (subType != null)
            subType.saveTo(bundle, prefix + ".subType");
    }

    public SubType getSubType() {
        return subType;
    }
}
