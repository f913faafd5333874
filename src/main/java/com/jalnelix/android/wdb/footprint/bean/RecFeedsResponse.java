/*
 * Wraps a list of Content entries in result, which stays null until it is filled.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;
import java.util.List;

public class RecFeedsResponse implements Serializable {

    public List<Content> result;

}
