package com.galvalio.mytvonline.models;

import java.io.Serializable;

/**
 * The portal's details of a movie.
 */
public class MovieInfoResponse implements Serializable {
}
