/*
 * Holds one VodData in the field js, which no code in this class assigns, so it starts null.
 */
package com.galvalio.mytvonline.models;

public class MovieResponse
{
    private VodData js;

    public VodData getVodData ()
    {
        return js;
    }

    @Override
    public String toString()
    {
        return "MovieResponse{" +
                "js=" + js +
                '}';
    }
}
