/*
 * Builds the sticker picker's entry list: a recently-used entry first, then one sticker set backed
 * by an array resource.
 */
package kr.co.telvonix.nim.view.activity.menu;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.nim.R;

public class StickerMenuProvider {

    public List<StickerMenuInfo> getStickerMenuList() {

        List<StickerMenuInfo> menuList = new ArrayList<StickerMenuInfo>();

        // 최근 사용한 스티커
        StickerMenuInfo sticker00 = new StickerMenuInfo();
        sticker00.setIconResId(R.drawable.sticker00);
        sticker00.setStickerName("sticker00");
        // The recent entry is identified by this flag and gets no array resource, so getArrayRes
        // is null for it.
        sticker00.setLatestMenu(true);
        menuList.add(sticker00);

        StickerMenuInfo sticker01 = new StickerMenuInfo();
        sticker01.setIconResId(R.drawable.sticker01);
        sticker01.setStickerName("sticker01");
        sticker01.setStickerArrayRes(R.array.sticker_array_01);
        menuList.add(sticker01);

        return menuList;
    }
}
