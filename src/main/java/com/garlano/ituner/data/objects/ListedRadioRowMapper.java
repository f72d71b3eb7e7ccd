/*
 * Builds a RadioObject from a raw row that has one extra leading column. The DAO's mapper reads
 * the remaining columns, then column 0 becomes the object's id.
 */
package com.garlano.ituner.data.objects;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.util.Arrays;

final class ListedRadioRowMapper implements RawRowMapper<RadioObject> {

	final Dao dao;

	ListedRadioRowMapper(final Dao dao) {
		this.dao = dao;
	}
	
	@Override
	public RadioObject mapRow(final String[] columnNames, final String[] resultColumns) throws SQLException {
		// Copying from index 1 trims names and values alike, so they stay aligned for the DAO
		// mapper.
		final RadioObject object = (RadioObject) dao.getRawRowMapper().mapRow(Arrays.copyOfRange(columnNames, 1, columnNames.length), Arrays.copyOfRange(resultColumns, 1, resultColumns.length));
		RadioObject.setId(object, resultColumns[0]);
		return object;
	}
	
}
