/*
 * Wraps a SeasonData in js, returned by getSeasonData; no code here assigns it.
 */
package com.galvalio.mytvonline.models;

public class SeasonResponse
{
    private SeasonData js;

    public SeasonData getSeasonData ()
    {
        return js;
    }

    @Override
    public String toString()
    {
        return "SeasonResponse{" +
                "js=" + js +
                '}';
    }
}
