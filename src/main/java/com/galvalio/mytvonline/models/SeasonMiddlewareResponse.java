/*
 * Wraps a SeasonMiddlewareData in the package-private field js and hands it out through
 * getSeasonData; the class itself never assigns it.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;

public class SeasonMiddlewareResponse
        implements Serializable
{
    SeasonMiddlewareData js;

    public SeasonMiddlewareData getSeasonData() {
        return js;
    }

    @Override
    public String toString()
    {
        return "SeasonMiddlewareResponse{" +
                "js=" + js +
                '}';
    }

}
