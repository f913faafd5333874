/*
 * Plain serializable holder of page and limit values, a source string and an int business ID, all
 * public fields set directly.
 */
package com.jalnelix.android.wdb.footprint.request;

import java.io.Serializable;

public class FootprintGLikeRequest implements Serializable {
    public int page;
    public int limit;
    public String source;
    public int businessId;
}
