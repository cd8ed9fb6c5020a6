/*
 * Maps sticker file keys such as "01_01" to a caption and drawable id, and keeps a history of
 * recently used stickers in shared preferences. A single lazily created instance builds the map
 * and reloads the history in its constructor. SavedLatestSticker updates the history in memory and
 * writes it back, and getLatestList hands the live list to the sticker view. The history is stored
 * as a JSON array of day keys plus one JSON list of sticker keys.
 */
package kr.co.telvonix.nim.view.view.emoji;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.nim.R;

public class StickerProvider {


    private final String LOG_TAG = this.getClass().getSimpleName();

    private static StickerProvider Instance;

    /**
     * Creates the instance on the first call only, so the map and saved history load once.
     */
    public static StickerProvider getInstance(){
        if(Instance == null){
            Instance = new StickerProvider();
        }
        return Instance ;
    }

    private StickerProvider(){

        initializeStiker();
    }

    /**
     * Keyed by the value of Sticker.getFile(); for example "01_03" gives the caption 홍홍 and
     * R.drawable.sticker01_03.
     */
    private Map<String,ResInfo> stickerMap;

    private void initializeStiker(){

        stickerMap = new HashMap<>();

        // 컨셉 1 : Defalut sticker set
        stickerMap.put("01_01", new ResInfo("ㅠㅠ" , R.drawable.sticker01_01));
        stickerMap.put("01_02", new ResInfo("><" , R.drawable.sticker01_02));
        stickerMap.put("01_03", new ResInfo("홍홍" , R.drawable.sticker01_03));
        stickerMap.put("01_04", new ResInfo("뿅뿅" , R.drawable.sticker01_04));
        stickerMap.put("01_05", new ResInfo("^^;" , R.drawable.sticker01_05));
        stickerMap.put("01_06", new ResInfo("ㅡㅡ" , R.drawable.sticker01_06));
        stickerMap.put("01_07", new ResInfo("그냥" , R.drawable.sticker01_07));
        stickerMap.put("01_08", new ResInfo("안심" , R.drawable.sticker01_08));
        stickerMap.put("01_09", new ResInfo("분노" , R.drawable.sticker01_09));

        LatestStickerMap = new HashMap <String , ArrayList<String>>();
        latestList = new ArrayList<>();

        String[] stickerDate = GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(STICKER_DATE_KEY), new TypeToken<String[]>(){}.getType());
        if(stickerDate != null){
            for(String date:stickerDate ){
                // Only one combined list is stored, so every saved day maps to its own parsed copy
                // of that same list; a missing list becomes empty.
                ArrayList<String> value = GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(STICKER_VALUE_KEY), new TypeToken<ArrayList<String>>(){}.getType());
                if(value==null){
                    value = new ArrayList<>();
                }
                LatestStickerMap.put(date ,value);

                // Rebuilds latestList in saved order, skipping keys already present.
                for(String sticker :value){
                    if(!latestList.contains(sticker))
                        latestList.add(sticker);
                }

            }

        }

    }

    public ResInfo getResInfo(Sticker sticker){
        return getResInfo(sticker.getFile());
    }

    /**
     * Returns null for a key not in the map.
     */
    public ResInfo getResInfo(String file){
        return  stickerMap.get(file);
    }

    public int getRes(Sticker sticker){
        return getRes(sticker.getFile());
    }

    /**
     * Unknown keys give 0 rather than null; VwStickerView passes this value straight to
     * setImageResource.
     */
    public int getRes(String file){
        ResInfo info = stickerMap.get(file);
        if(info != null){
            return info.res;
        }else{
            return 0;
        }

    }

    public class ResInfo{
        String message;
        int res;

        public String getMessage() {
            return message;
        }

        public int getRes(){
            return res;
        }

        public ResInfo(String message , int res){
            this.message = message;
            this.res = res;
        }
    }

    private final String STICKER_DATE_KEY = "sticker_date_key";
    private final String STICKER_VALUE_KEY = "sticker_value_key";

    private Map<String , ArrayList<String>> LatestStickerMap;

    private ArrayList<String> latestList;

    /**
     * Records file as used today, where today is the local date formatted as yyyyMMdd. Day keys
     * are written only when a new day first appears, and the sticker list only when file is new to
     * latestList.
     */
    public void SavedLatestSticker(String file){

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

        ArrayList<String> stickerList = null;
        if(LatestStickerMap.containsKey(today)){
           stickerList = LatestStickerMap.get(today);
        }else{
            stickerList = new ArrayList<>();
            LatestStickerMap.put(today ,stickerList);
            // All known day keys are saved as one JSON array, in HashMap iteration order.
            Object[] keys = LatestStickerMap.keySet().toArray();
            SharedPreferencesUtil.putString(STICKER_DATE_KEY,GsonUtil.getGSonBuilder().create().toJson(keys));
        }

        // Today's list is kept only in memory and is never written out by itself.
        if(!stickerList.contains(file)){
            stickerList.add(file);
        }

        // A sticker already present keeps its place, so the list is ordered by first use, not by
        // latest use.
        if(!latestList.contains(file)){
            latestList.add(file);
            // The whole recent list is written under STICKER_VALUE_KEY, so earlier days survive a restart.
            SharedPreferencesUtil.putString(STICKER_VALUE_KEY,GsonUtil.getGSonBuilder().create().toJson(latestList));
        }

        LogUtil.e(LOG_TAG , "STICKER_DATE_KEY = {} , STICKER_VALUE_KEY = {} ",SharedPreferencesUtil.getString(STICKER_DATE_KEY),SharedPreferencesUtil.getString(STICKER_VALUE_KEY));

    }

    /**
     * Returns the live list, not a copy, so adapters built on it share later additions.
     */
    public ArrayList<String> getLatestList() {
        return latestList;
    }




}
