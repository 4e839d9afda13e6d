/*
 * Carries one boolean js, read through isResult; since nothing here assigns it, it defaults to
 * false.
 */
package com.galvalio.mytvonline.models;

public class RecordResultResponse
{
    boolean js;

    public boolean isResult() {
        return js;
    }

    @Override
    public String toString()
    {
        return "RecordResultResponse{" +
                "js=" + js +
                '}';
    }
}
