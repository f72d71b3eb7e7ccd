/*
 * Keeps the device's server-assigned values (IDID, model hash, device type), a flag raised when
 * the server sends a new attribute matrix, and the list of goals already reported. These are
 * stored as one JSON map in a state file. The constructor loads that file, and server responses
 * update the fields through receivedServerResponse, which tells the caller whether a session ping
 * should follow. attributesFromUserSettings merges the stored values into the caller's attribute
 * map for the next ping. Each change is saved at once.
 */
package com.garlano.agcrossselling2.state;

import com.garlano.agcrossselling2.attributesmatrix.AGCrossSelling2AttributesMatrix;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Gson;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;
import com.garlano.agcrossselling2.utils.FileUtils;
import com.garlano.agcrossselling2.utils.GSONUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public class AGCrossSelling2State
{
	private AGCrossSelling2AttributesMatrix attributesMatrix;
	private Long IDID = null;
	private String deviceModelHash = null;
	private Long deviceType =  null;
	private String token;
	private boolean wasMatrixDefinitionUpdated = false;
	/**
	 * Doubles rather than ints because the saved list is read back through Gson into a raw map,
	 * where JSON numbers become Double; markGoalAsReached stores doubles to match.
	 */
	private ArrayList<Double> goalsReached = new ArrayList<>();

	public AGCrossSelling2State(AGCrossSelling2AttributesMatrix attributesMatrix)
	{
		super();
		this.attributesMatrix = attributesMatrix;
		this.load();
	}


	/**
	 * Any one of the three keys is enough here, while areServerProvidedAttributesDefined needs all
	 * three to be set.
	 */
	private boolean areServerProvidedAttributesPresentInResponse(HashMap<String, Object> response)
	{
		boolean r = false;

		if (response.containsKey(AGCrossSelling2Keys.ATTR_IDID) || response.containsKey(AGCrossSelling2Keys.ATTR_DEV_MODEL) || response.containsKey(AGCrossSelling2Keys.ATTR_DEV_TYPE))
		{
			r = true;
		}

		return r;
	}

	private void attributesMatrixWasUpdated()
	{
		this.wasMatrixDefinitionUpdated = true;

		this.save();
	}

	private boolean isMatrixUpdatedDefinitionPresentInServerResponse(HashMap<String, Object> response)
	{
		return (response.containsKey(AGCrossSelling2Keys.ATTR_MATRIX));
	}

	private void load()
	{
		String loaded = FileUtils.loadStringFromFileWithName(AGCrossSelling2Utils.AGCS2_STATE_FILENAME);

		if (loaded != null)
		{
			// The file uses the same keys as a server response, so the response parser fills IDID,
			// model and type here as well.
			HashMap<String, Object> dictData = AGCrossSelling2Gson.getSingleton().fromJson(loaded, HashMap.class);
			this.updateServerProvidedAttributesFromResponse(dictData);

			if (dictData.containsKey(AGCrossSelling2Keys.AUX_ATTR_WAS_MATRIX_UPDATED))
			{
				// Read through toString, so it parses whatever value Gson produced for the stored
				// flag.
				this.wasMatrixDefinitionUpdated = Boolean.parseBoolean(dictData.get(AGCrossSelling2Keys.AUX_ATTR_WAS_MATRIX_UPDATED).toString());
			}

			if (dictData.containsKey(AGCrossSelling2Keys.AUX_ATTR_REACHED_GOALS))
			{
				this.goalsReached = (ArrayList<Double>)dictData.get(AGCrossSelling2Keys.AUX_ATTR_REACHED_GOALS);
			}
		}
	}

	private void save()
	{
		HashMap dictData = new HashMap();
		dictData.put(AGCrossSelling2Keys.ATTR_IDID, this.IDID);
		dictData.put(AGCrossSelling2Keys.ATTR_DEV_TYPE, this.deviceType);
		dictData.put(AGCrossSelling2Keys.ATTR_DEV_MODEL, this.deviceModelHash);
		dictData.put(AGCrossSelling2Keys.AUX_ATTR_WAS_MATRIX_UPDATED, this.wasMatrixDefinitionUpdated);
		dictData.put(AGCrossSelling2Keys.AUX_ATTR_REACHED_GOALS, this.goalsReached);

		FileUtils.saveStringToFileWithName(AGCrossSelling2Gson.getSingleton().toJson(dictData), AGCrossSelling2Utils.AGCS2_STATE_FILENAME);
	}

	/**
	 * The matrix is replaced only when the value is present and non-null; the flag raised then
	 * makes the next attributesFromUserSettings report the matrix identifier.
	 */
	private void updateMatrixDefinitionFromServerResponse(HashMap<String, Object> response)
	{
		// Fetch the matrix definition dictionary
		AbstractMap matrixDefinition = (AbstractMap)response.get(AGCrossSelling2Keys.ATTR_MATRIX);

		if (matrixDefinition != null)
		{
			// Load such definition in the matrix
			this.attributesMatrix.updateWithMapForGivenMXKey(matrixDefinition, AGCrossSelling2Keys.ATTR_MATRIX);

			// Flag the matrix definition as updated
			this.attributesMatrixWasUpdated();
		}
	}

	private void updateServerProvidedAttributesFromResponse(HashMap<String, Object> response)
	{
		if (response.containsKey(AGCrossSelling2Keys.ATTR_IDID))
		{
			this.IDID = GSONUtils.getLongFromMap(response, AGCrossSelling2Keys.ATTR_IDID);
		}

		if (response.containsKey(AGCrossSelling2Keys.ATTR_DEV_MODEL))
		{
			this.deviceModelHash = response.get(AGCrossSelling2Keys.ATTR_DEV_MODEL).toString();
		}

		if (response.containsKey(AGCrossSelling2Keys.ATTR_DEV_TYPE))
		{
			this.deviceType = GSONUtils.getLongFromMap(response, AGCrossSelling2Keys.ATTR_DEV_TYPE);
		}
	}

	public boolean areServerProvidedAttributesDefined()
	{
		boolean r = false;

		if (this.IDID != null && this.deviceModelHash != null && this.deviceType != null)
		{
			r = true;
		}

		return r;
	}

	/**
	 * Writes into and returns the caller's map. IDID is always present, as an empty string before
	 * the server assigns one, while the other values go through putObjectInMapSafely. The matrix
	 * identifier is added only on the first call after a matrix update; the flag is then cleared
	 * and saved, so later calls leave it out.
	 */
	public AbstractMap<String, Object> attributesFromUserSettings(AbstractMap<String, Object> userSettings)
	{
		if (this.IDID != null)
		{
			userSettings.put(AGCrossSelling2Keys.ATTR_IDID, this.IDID);
		}
		else
		{
			userSettings.put(AGCrossSelling2Keys.ATTR_IDID, "");
		}

		AGCrossSelling2Utils.putObjectInMapSafely(userSettings, AGCrossSelling2Keys.ATTR_DEV_MODEL, this.deviceModelHash);
		AGCrossSelling2Utils.putObjectInMapSafely(userSettings, AGCrossSelling2Keys.ATTR_DEV_TYPE, this.deviceType);
		AGCrossSelling2Utils.putObjectInMapSafely(userSettings, AGCrossSelling2Keys.ATTR_TOKEN, this.token);

		if (this.wasMatrixDefinitionUpdated)
		{
			AGCrossSelling2Utils.putObjectInMapSafely(userSettings, AGCrossSelling2Keys.ATTR_MATRIX,  this.attributesMatrix.getIdentifier());
			this.wasMatrixDefinitionUpdated = false;

			this.save();
		}

		return userSettings;
	}

	public AGCrossSelling2AttributesMatrix getAttributesMatrix()
	{
		return this.attributesMatrix;
	}

	public void markGoalAsReached(int goalId)
	{
		this.goalsReached.add((double)goalId);
		this.save();
	}

	/**
	 * Returns SendSessionPing when the response carries any server-provided attribute, and Nothing
	 * otherwise; a matrix update alone does not change the result. A response holding only
	 * ATTR_IDID yields SendSessionPing, and one holding only ATTR_MATRIX yields Nothing.
	 */
	public AGCrossSelling2ActionToResponse receivedServerResponse(HashMap<String, Object> response)
	{
		AGCrossSelling2ActionToResponse r = AGCrossSelling2ActionToResponse.AGCrossSelling2ActionToResponseNothing;

		if (this.areServerProvidedAttributesPresentInResponse(response))
		{
			this.updateServerProvidedAttributesFromResponse(response);
			this.save();
			r = AGCrossSelling2ActionToResponse.AGCrossSelling2ActionToResponseSendSessionPing;
		}

		if (this.isMatrixUpdatedDefinitionPresentInServerResponse(response))
		{
			this.updateMatrixDefinitionFromServerResponse(response);
			save();
		}

		return r;
	}

	/**
	 * Clears the server-provided fields and the update flag, and deletes the file. goalsReached
	 * and token stay as they are in memory, and the next save writes the goals back.
	 */
	public void reset()
	{
		this.IDID = null;
		this.wasMatrixDefinitionUpdated = false;
		this.deviceModelHash = null;
		this.deviceType = null;

		FileUtils.deleteFileWithName(AGCrossSelling2Utils.AGCS2_STATE_FILENAME);
	}

	/**
	 * Compares by intValue, so a stored Double 3.0 matches goal 3.
	 */
	public boolean wasGoalAlreadyReached(int goalId)
	{
		boolean r = false;

		for (Double i : this.goalsReached)
		{
			if (i.intValue() == goalId)
			{
				r = true;
				break;
			}
		}

		return r;
	}
}
