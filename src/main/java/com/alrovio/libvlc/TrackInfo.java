package com.alrovio.libvlc;

// This class is a structure class, so no accessors.

public class TrackInfo {
    /**
     * Values used in Type; the other fields are filled only where they apply to that kind of
     * track.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_AUDIO   = 0;
    public static final int TYPE_VIDEO   = 1;
    public static final int TYPE_TEXT    = 2;
    public static final int TYPE_META    = 3;
    // works for audio and video and subtitles
    public int Id;
    public String Codec;
    public int Type;
    public long Length;
    public String Language;
    // audio specific
    public int Channels;
    public int Samplerate;
    // audio/video metadata
    public String Title;
    public String Artist;
    public String Genre;
    public String Album;
    public String ArtworkURL;
    // video specific
    public int Width;
    public int Height;
    public float Framerate;
}
