/*
 * Builds one outgoing ping. It maps a ping type to its protocol code through a static table filled
 * at class load, then asks the attributes matrix which keys that code needs, given the caller's
 * attributes. Exactly those keys are copied into a fresh map, and the ping code is added last
 * under ATTR_PING_TYPE. The map and identifier are set only in the constructor and are read
 * through getters.
 */
package com.garlano.agcrossselling2.ping;

import com.garlano.agcrossselling2.attributesmatrix.AGCrossSelling2AttributesMatrix;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;

public class AGCrossSelling2PingImp implements AGCrossSelling2Ping
{
    private HashMap<String, Object> attributes;

    private String identifier;
    private static HashMap<AGCrossSelling2PingType, String> AGCrossSelling2PingIdentifiers = null;

    public AGCrossSelling2PingImp(AGCrossSelling2PingType type, AbstractMap<String, Object> attrs, AGCrossSelling2AttributesMatrix matrix)
    {
        // A type with no entry in the table leaves pingCode and identifier null; that null is then
        // passed to the matrix and stored under the ping type key.
        String pingCode = AGCrossSelling2PingIdentifiers.get(type);

        if (pingCode != null)
        {
            this.identifier = pingCode;
        }

        // Fetch keys we need to insert in the ping
        List<String> pingAttrs = matrix.attributeKeysForPingTypeWithBaseAttributes(pingCode, attrs);

        // Insert those keys from the dictionary
        HashMap<String, Object> finalAttrs = new HashMap<>();
        // Every key the matrix returns ends up in the map, and a key that is absent from attrs, or
        // mapped to null, is sent as an empty string; with keys [a, b] and attrs {a=1}, the result
        // is {a=1, b=""}.
        for (String attrKey : pingAttrs) {
            Object attrToInsert = attrs.get(attrKey);
            if (attrToInsert != null)
                finalAttrs.put(attrKey, attrToInsert);
            else
                finalAttrs.put(attrKey, "");
        }

        // This is written after the loop, so it overrides any ping-type value copied from attrs.
        finalAttrs.put(com.garlano.agcrossselling2.utils.AGCrossSelling2Keys.ATTR_PING_TYPE, this.identifier);

        this.attributes = finalAttrs;
    }

    public static AGCrossSelling2PingImp pingFromTypeWithAttributesusingAttributesMatrix(AGCrossSelling2PingType type, AbstractMap<String, Object> attrs, AGCrossSelling2AttributesMatrix matrix)
    {
        return new AGCrossSelling2PingImp(type, attrs, matrix);
    }

    @Override
    public HashMap<String, Object> getAttributes()
    {
        return this.attributes;
    }

    public String getIdentifier()
    {
        return this.identifier;
    }

    @Override
    public String toString()
    {
        return "Ping " + this.identifier;
    }

    /**
     * Runs once at class initialization, before any constructor call, so the constructor's lookup
     * sees all six entries.
     */
    static
    {
        AGCrossSelling2PingIdentifiers = new HashMap<>();

        AGCrossSelling2PingIdentifiers.put(AGCrossSelling2PingType.AGCrossSelling2PingInitial, AGCrossSelling2Keys.PING_TYPE_INITIAL);
        AGCrossSelling2PingIdentifiers.put(AGCrossSelling2PingType.AGCrossSelling2PingSession, AGCrossSelling2Keys.PING_TYPE_SESSION);
        AGCrossSelling2PingIdentifiers.put(AGCrossSelling2PingType.AGCrossSelling2PingUpdate, AGCrossSelling2Keys.PING_TYPE_UPDATE);
        AGCrossSelling2PingIdentifiers.put(AGCrossSelling2PingType.AGCrossSelling2PingTracking, AGCrossSelling2Keys.PING_TYPE_TRACKING);
        AGCrossSelling2PingIdentifiers.put(AGCrossSelling2PingType.AGCrossSelling2PingToken, AGCrossSelling2Keys.PING_TYPE_TOKEN);
        AGCrossSelling2PingIdentifiers.put(AGCrossSelling2PingType.AGCrossSelling2PingGoal, AGCrossSelling2Keys.PING_TYPE_GOAL);

    }
}
