package com.garlano.agcrossselling2.attributesmatrix;

import com.garlano.agcrossselling2.utils.AGCrossSelling2Gson;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;
import com.garlano.agcrossselling2.utils.FileUtils;
import com.garlano.agcrossselling2.utils.GSONUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which attributes each ping type sends: a "data" list of {pingCode: {attribute: 0|1}} maps and an
 * "id". It is the saved matrix from the server, or else the default one.
 */
public class AGCrossSelling2AttributesMatrix
{
    private List<Object> data = new ArrayList<>();
    private Long identifier = AGCrossSelling2Keys.ATTR_MATRIX_DEFAULT_ID;

    public AGCrossSelling2AttributesMatrix()
    {
        String loaded = FileUtils.loadStringFromFileWithName(AGCrossSelling2Utils.AGCS2_MATRIX_FILENAME);
        if (loaded == null)
        {
            loaded = AGCrossSelling2Utils.AGCS2_MATRIX_DEFAULT;
        }
        this.setFromMap(AGCrossSelling2Gson.getSingleton().fromJson(loaded, HashMap.class), AGCrossSelling2Keys.ATTR_MATRIX);
    }

    /**
     * The attribute keys set to 1 for the ping code; none for an unknown or null code.
     */
    public List<String> attributeKeysForPingTypeWithBaseAttributes(String pingCode, AbstractMap<String, Object> attrs)
    {
        List<String> keys = new ArrayList<>();
        for (Object entry : this.data)
        {
            Object flags = ((Map) entry).get(pingCode);
            if (flags instanceof Map)
            {
                for (Map.Entry<String, Object> flag : ((Map<String, Object>) flags).entrySet())
                {
                    if (flag.getValue() instanceof Number && ((Number) flag.getValue()).intValue() == 1 && !keys.contains(flag.getKey()))
                    {
                        keys.add(flag.getKey());
                    }
                }
            }
        }
        return keys;
    }

    public Object getIdentifier()
    {
        return this.identifier;
    }

    /**
     * Takes the matrix object, given as it is or still wrapped under mxKey, and saves it.
     */
    public void updateWithMapForGivenMXKey(AbstractMap mxValue, String mxKey)
    {
        AbstractMap matrix = this.setFromMap(mxValue, mxKey);
        FileUtils.saveStringToFileWithName(AGCrossSelling2Gson.getSingleton().toJson(matrix), AGCrossSelling2Utils.AGCS2_MATRIX_FILENAME);
    }

    private AbstractMap setFromMap(AbstractMap mxValue, String mxKey)
    {
        if (mxValue.get(mxKey) instanceof AbstractMap)
        {
            mxValue = (AbstractMap) mxValue.get(mxKey);
        }
        Object newData = mxValue.get(AGCrossSelling2Keys.ATTR_MATRIX_DATA);
        if (newData instanceof List)
        {
            this.data = (List<Object>) newData;
        }
        Long newIdentifier = GSONUtils.getLongFromMap(mxValue, AGCrossSelling2Keys.ATTR_MATRIX_ID);
        this.identifier = newIdentifier != null ? newIdentifier : AGCrossSelling2Keys.ATTR_MATRIX_DEFAULT_ID;
        return mxValue;
    }
}
