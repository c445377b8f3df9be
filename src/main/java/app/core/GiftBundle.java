/*
 * Serializable container of one LiveItem and five lists, four of LiveItem and one of Sticon; the
 * constructor creates each, so none starts null and callers can add to them directly.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftBundle implements Serializable {

    public LiveItem p_Item;
    public ArrayList<LiveItem> f_Items;
    public ArrayList<LiveItem> m_Items;
    public ArrayList<LiveItem> t_Items;
    public ArrayList<LiveItem> giftItemData;
    public ArrayList<Sticon> giftSticonData;

    public GiftBundle() {
        p_Item = new LiveItem();
        f_Items = new ArrayList<>();
        m_Items = new ArrayList<>();
        t_Items = new ArrayList<>();
        giftItemData = new ArrayList<>();
        giftSticonData = new ArrayList<>();
    }

}
