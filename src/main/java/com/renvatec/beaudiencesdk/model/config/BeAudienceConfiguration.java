package com.renvatec.beaudiencesdk.model.config;

/**
 * The SDK's settings as the server sends them (the "gs" part of the coverage answer). Fields that
 * the server leaves out keep the defaults below.
 */
public class BeAudienceConfiguration {

    /**
     * 1 when tracking goes on for a user who limits ad tracking; 0 stops it.
     */
    private int tase = 0;
    /**
     * 1 when the location setting and the geo stats are recorded once the country is covered.
     */
    private int tloo = 0;
    /**
     * 1 when events without a location are tracked too; 0 skips them.
     */
    private int tlowo = 1;
    /**
     * The lowest SDK version that may still send log reports.
     */
    private int alve = 0;
    /**
     * Number of information entries that makes a batch to upload.
     */
    private int bsz = 10;
    /**
     * Minutes between two acquisitions.
     */
    private int aci = 60;
    /**
     * Battery level in percent at or below which acquisitions are spaced by {@link #lbaci}.
     */
    private int lbl = 15;
    /**
     * Minutes between two acquisitions on a low battery.
     */
    private int lbaci = 240;
    /**
     * App opens of a user who limits ad tracking before the coverage is checked again.
     */
    private int aoc = 5;
    /**
     * Inits before a covered country is checked again.
     */
    private int coc = 20;

    public BeAudienceConfiguration() {
    }

    public int getTase() {
        return tase;
    }

    public int getTloo() {
        return tloo;
    }

    public int getTlowo() {
        return tlowo;
    }

    public int getAlve() {
        return alve;
    }

    public int getBsz() {
        return bsz;
    }

    public int getAci() {
        return aci;
    }

    public int getLbl() {
        return lbl;
    }

    public int getLbaci() {
        return lbaci;
    }

    public int getAoc() {
        return aoc;
    }

    public int getCoc() {
        return coc;
    }
}
