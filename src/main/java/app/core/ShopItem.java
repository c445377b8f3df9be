/*
 * Serializable data holder for one shop entry. Its type defaults to 1, which is ITEM_TYPE_GOLDCON,
 * and it carries a key, a gold amount, display strings, and two flags that both start true.
 */
package app.core;

import java.io.Serializable;

public class ShopItem implements Serializable {
    public static final int ITEM_TYPE_GOLD = 0;
    public static final int ITEM_TYPE_GOLDCON = 1;
    public static final int ITEM_TYPE_STICON = 2;
    public static final int ITEM_TYPE_STICON_19 = 3;
    public static final int ITEM_TYPE_ITEM = 4;

    public int
            type = 1,
            key,
            gold = 0;

    public String
            name = "",
            imgPath = "",
            content = "";

    public boolean
        isUse = true,
        isGift = true;
}
