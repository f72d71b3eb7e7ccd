package com.renvatec.beaudiencesdk.model.wrapper;

import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.google.gson.GsonBuilder;

/**
 * Server response bean for V2 of Beaudience SDK's API.
 *
 */
public class ServerResponseV2 {

    /**
     * Coverage settings response.
     */
    private CoverageSettings cs;
    /**
     * Configuration response.
     */
    private BeAudienceConfiguration gs;

    /**
     * Constructor of the POJO class of the response.
     */
    public ServerResponseV2() {
    }

    /**
     * Return the coverage response.
     *
     * @return the coverage response, null if not present.
     */
    public CoverageSettings getCs() {
        return cs;
    }

    /**
     * Return the configuration response.
     *
     * @return the configuration response.
     */
    public BeAudienceConfiguration getGs() {
        return gs;
    }

    /**
     * Set the coverage response.
     *
     * @param cs
     *         The coverage response.
     */
    public void setCs(CoverageSettings cs) {
        // May be left null; getCs documents null as "not present".
        this.cs = cs;
    }

    /**
     * Set the configuration response.
     *
     * @param gs
     *         The configuration response.
     */
    public void setGs(BeAudienceConfiguration gs) {
        this.gs = gs;
    }

    @Override
    public String toString() {
        // Gson throws on NaN or Infinity by default, so special float values are written out
        // instead; a null cs is left out of the JSON.
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create().toJson(this);
    }
}
