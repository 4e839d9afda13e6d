package com.galvalio.mytvonline.models;

/**
 * Single-field wrapper; getCmdModel returns js, which is null until filled.
 */
public class CmdResponse {
    private CmdModel js;

    public CmdModel getCmdModel() {
        return js;
    }

    @Override
    public String toString() {
        return "CmdResponse{" +
                "js=" + js +
                '}';
    }
}
