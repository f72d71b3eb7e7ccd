package com.renvatec.beaudiencesdk.utils;

import com.renvatec.beaudiencesdk.model.wrapper.Information;

import java.util.LinkedList;

/**
 * The information of a track request, kept in order of acquisition.
 */
public class InformationList extends LinkedList<Information> {
}
