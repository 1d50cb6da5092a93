/*
 * Holds one voucher entry as a DataBean value map plus four linked beans: its item type, its place
 * and two accounts. Each setter stores the bean and copies its _id into the matching key (itid and
 * itsid, placeid, aid, aid2). Passing null to a setter swaps in a placeholder built with -1.
 * saveTo and fromBundle store and rebuild the linked beans under the fixed prefixes .type, .place,
 * .account and .account2.
 */
package app.voucher;

import android.os.Bundle;

import app.data.DataBean;
import app.schedule.DateUtil;

public class Voucher extends DataBean
{
    private ItemType type = new ItemType(-1);
    private SubType place = new SubType(-1);
    private SubType account = new SubType(-1);
    private SubType account2 = new SubType(-1);

    public Voucher()
    {
        // Voucher(int) chains here first, so every voucher gets this keyPrefix.
        keyPrefix = "VB";
    }

    public Voucher(int dc)
    {
        this();

        // Date and time are cut from one formatted string: characters 0–9 become itemdate and
        // 11–15 become itemtime. The format must therefore put the date first and the hours and
        // minutes at offset 11.
        String timeText = DateUtil.formatDateTime(DateUtil.now());
        getValues().put("_id", -1);
        getValues().put("itemdate", timeText.substring(0, 10));
        getValues().put("itemtime", timeText.substring(11, 16));
        getValues().put("dc", dc);

        getValues().put("itemname", "");
        getValues().put("itid", 0);
        getValues().put("itsid", 0);
        // -1 marks that no account or place is linked, while itid and itsid start at 0.
        getValues().put("aid", -1);
        getValues().put("aid2", -1);
        getValues().put("placeid", -1);

        getValues().put("amount", 1);
        getValues().put("price", 0);
        getValues().put("itemsum", 0);
        getValues().put("srcsum", 0);

        getValues().put("ps", "");
    }

    public static Voucher fromBundle(Bundle bundle, int dc)
    {
        return Voucher.fromBundle(bundle, dc, "");
    }

    public static Voucher fromBundle(Bundle bundle, int dc, String namePrefix)
    {
        Voucher data = new Voucher(dc);
        // Returns null when the voucher's own values can't be restored. The linked beans are read
        // under fixed prefixes that ignore namePrefix, matching saveTo, and their setters
        // overwrite itid, placeid, aid and aid2 with their ids.
        if (data.restoreFrom(bundle, namePrefix))
        {
            data.setType(ItemType.fromBundleWithPrefix(bundle, ".type"));
            data.setPlace(SubType.fromBundle(bundle, ".place"));
            data.setAccount(SubType.fromBundle(bundle, ".account"));
            data.setAccount2(SubType.fromBundle(bundle, ".account2"));
            return data;
        }
        return null;
    }


    public void setType(ItemType type)
    {
        this.type = type;
        if (this.type != null)
        {
            getValues().put("itid", this.type.getInt("_id"));
            // itsid changes only when the type has a sub-type; otherwise the earlier itsid is
            // kept.
            if (this.type.getSubType() != null)
            {
                getValues().put("itsid", this.type.getSubType().getInt("_id"));
            }
        }
        else
        {
            // The -1 placeholder is not null, so this recursion runs only once.
            setType(new ItemType(-1));
        }
    }

    public ItemType getType()
    {
        return type;
    }

    public void setAccount(SubType account)
    {
        this.account = account;
        if (this.account != null)
        {
            getValues().put("aid", this.account.getInt("_id"));
        }
        else
        {
            setAccount(new SubType(-1));
        }
    }


    @Override
    public void saveTo(Bundle bundle, String prefix)
    {
        // The prefix applies only to the voucher's own values; the linked beans always use the
        // fixed prefixes that fromBundle reads.
        super.saveTo(bundle, prefix);
        if (this.type != null)
        {
            type.saveTo(bundle, ".type");
        }
        if (this.place != null)
        {
            place.saveTo(bundle, ".place");
        }
        if (this.account != null)
        {
            account.saveTo(bundle, ".account");
        }
        if (this.account2 != null)
        {
            account2.saveTo(bundle, ".account2");
        }
    }

    public void setAccount2(SubType account2)
    {
        this.account2 = account2;
        if (this.account2 != null)
        {
            getValues().put("aid2", this.account2.getInt("_id"));
        }
        else
        {
            setAccount2(new SubType(-1));
        }
    }

    public SubType getAccount()
    {
        return this.account;
    }

    public void setPlace(SubType place)
    {
        this.place = place;
        if (this.place != null)
        {
            getValues().put("placeid", this.place.getInt("_id"));
        }
        else
        {
            setPlace(new SubType(-1));
        }
    }

    public SubType getAccount2()
    {
        return this.account2;
    }

    public SubType getPlace()
    {
        return this.place;
    }
}
