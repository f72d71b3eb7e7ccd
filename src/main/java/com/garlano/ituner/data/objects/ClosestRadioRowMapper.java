/*
 * Builds a RadioObject from a raw row whose first two columns come before the entity's own. The
 * DAO's mapper reads the remaining columns, then column 0 becomes the object's id.
 */
package com.garlano.ituner.data.objects;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.util.Arrays;

final class ClosestRadioRowMapper implements RawRowMapper<RadioObject> {

	final Dao dao;

	ClosestRadioRowMapper(final Dao dao) {
		this.dao = dao;
	}
	
	@Override
	public RadioObject mapRow(final String[] columnNames, final String[] resultColumns) throws SQLException {
		// Copying from index 2 trims names and values alike, so they stay aligned for the DAO
		// mapper.
		final RadioObject object = (RadioObject) dao.getRawRowMapper().mapRow(Arrays.copyOfRange(columnNames, 2, columnNames.length), Arrays.copyOfRange(resultColumns, 2, resultColumns.length));
		RadioObject.setId(object, resultColumns[0]);
		return object;
	}
	
}
