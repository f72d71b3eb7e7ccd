package com.garlano.ituner.data.objects;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

/**
 * Maps a row to the integer in its first column. Any failure to parse yields -1.
 */
final class CityObjectIdMapper2 implements RawRowMapper<Integer> {
	@Override
	public Integer mapRow(final String[] columnNames, final String[] resultColumns) throws SQLException {
		try {
			return Integer.parseInt(resultColumns[0]);
		} catch (final Exception e) {
			return -1;
		}
	}
}
