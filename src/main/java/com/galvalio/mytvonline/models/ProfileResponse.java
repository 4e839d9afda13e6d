/*
 * Wraps a single ProfileModel in the field js, read through getProfile; nothing in the class
 * assigns it, so it stays null otherwise.
 */
package com.galvalio.mytvonline.models;

import java.io.Serializable;

public class ProfileResponse implements Serializable
{
    private ProfileModel js;

    public ProfileModel getProfile ()
    {
        return js;
    }

    @Override
    public String toString()
    {
        return "ProfileResponse{" +
                "js=" + js +
                '}';
    }
}
