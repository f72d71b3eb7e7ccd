/*
 * Parses the server parameter of a Google Mobile Ads custom event into a MediationObj, which holds
 * the key, a flag, targeting pairs, the extras and the listener. generateMediateObj strips an
 * optional "[0x0]" prefix and splits the rest on '|' into the key, the flag and an '&'-joined list
 * of name=value pairs. getTargetingInfo and getEntryInfo turn that list into a map. Subclasses
 * call this on each ad request and pass the result to their ad classes.
 */
package com.tappx.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class BaseAd {
    BaseAd(){
    }

    /**
     * Without the prefix, the whole string is the key and the flag stays true. For example,
     * "[0x0]abc|0|tkk=x&g=m" gives key "abc", flag false and targeting {tkk=x, g=m}. A null k
     * throws at startsWith.
     */
    protected MediationObj generateMediateObj(String k, Bundle customEventExtras,
                                              CustomEventBannerListener bannerListener,
                                              CustomEventInterstitialListener interstitialListener){
        Boolean m_isNeededT=true;
        String m_key=k;
        Map<String,String> m_targeting=null;

        if(m_key.startsWith("[0x0]")){
            m_key=m_key.substring(("[0x0]").length());
            if(m_key.contains("|")){
                String[] k_splited=m_key.split("\\|");
                // split drops trailing empty parts, so "abc|" yields only ["abc"], keeping the key
                // "abc" and the flag true.
                if(k_splited.length>1){
                    m_key=k_splited[0].trim();
                    // Only exactly "1" keeps the flag true; any other value, including an empty
                    // one, turns it off.
                    m_isNeededT=k_splited[1].trim().equals("1");
                    if(k_splited.length>2) m_targeting=getTargetingInfo(k_splited[2].trim());
                }else m_key=k_splited[0].trim();
            }
        }

        // A blank key can be supplied by a tkk targeting entry instead: "[0x0] |1|tkk=xyz" ends
        // with key "xyz".
        if(m_key.trim().equals("") && m_targeting!=null && m_targeting.containsKey("tkk")){
            m_key=m_targeting.get("tkk");
        }
        return new MediationObj(m_key,customEventExtras,m_isNeededT,m_targeting,bannerListener,interstitialListener);
    }

    /**
     * Returns [name, value], or ["", ""] when no usable pair is found. Because split drops
     * trailing empties, "a=" is rejected, and "a=b=c" keeps only "a" and "b". "=b" returns an
     * empty name, which callers then reject.
     */
    protected String[] getEntryInfo(String strParced){
        String[] entry={"",""};
        if(!strParced.equals("") && strParced.contains("=")){
            String[] parts=strParced.split("\\=");
            if(parts.length>1){
                entry[0]=parts[0];
                entry[1]=parts[1];
            }
        }
        return entry;
    }

    /**
     * Returns null for an empty string, otherwise a map of pairs whose name and value are both
     * non-empty; the map may be empty. When a name repeats, the later value overwrites the earlier
     * one.
     */
    protected Map<String,String> getTargetingInfo(String strParced){
        Map<String,String> targeting=null;
        if(!strParced.equals("")){
            targeting=new HashMap<String, String>();
            if(strParced.contains("&")){
                String[] pairs=strParced.split("\\&");
                for(int i=0;i<pairs.length;i++){
                    String[] pairEntry=getEntryInfo(pairs[i]);
                    if(!pairEntry[0].equals("") && !pairEntry[1].equals("")){
                        targeting.put(pairEntry[0], pairEntry[1]);
                    }
                }
            }else{
                String[] entry=getEntryInfo(strParced);
                if(!entry[0].equals("") && !entry[1].equals("")){
                    targeting.put(entry[0], entry[1]);
                }
            }
        }
        return targeting;
    }

    /**
     * Keeps its own copy of the targeting map and substitutes empty values for a null bundle or
     * map, so those two getters never return null. The default constructor gives an empty key,
     * flag false and no listeners.
     */
    public static class MediationObj {
        private String m_key;
        private Bundle m_customEventExtras;
        private Boolean m_isNeededT;
        private Map<String,String> m_targeting;
        private CustomEventBannerListener m_mediationBannerListener;
        private CustomEventInterstitialListener m_interstitialListener;

        protected MediationObj(){
            this("", null,false,new HashMap<String, String>(),null,null);
        }

        protected MediationObj(String k, Bundle customEventExtras, Boolean isNeededT,
                               Map<String,String> targeting,
                               CustomEventBannerListener mediationBannerListener,
                               CustomEventInterstitialListener interstitialListener){
            this.m_key=k;
            if(customEventExtras==null) customEventExtras=new Bundle();
            this.m_customEventExtras=customEventExtras;
            this.m_isNeededT=isNeededT;
            if(targeting!=null)
                this.m_targeting=new HashMap<String, String>(targeting);
            else this.m_targeting=new HashMap<String, String>();
            this.m_mediationBannerListener=mediationBannerListener;
            this.m_interstitialListener=interstitialListener;
        }

        public String getK(){return this.m_key;}
        public Bundle getCustomEventExtras(){return this.m_customEventExtras;}
        public Boolean getIsNeededT(){return this.m_isNeededT;}
        public Map<String,String> getExtraInfo(){return this.m_targeting;}
        public CustomEventBannerListener getBannerListener(){return this.m_mediationBannerListener;}
        public CustomEventInterstitialListener getInterstitialListener(){return this.m_interstitialListener;}
    }
}
