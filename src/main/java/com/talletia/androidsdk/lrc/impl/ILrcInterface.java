/*
 * Each request hands its response text or its failure to the given ILrcInterfaceCallBack instead
 * of returning a value.
 */
package com.talletia.androidsdk.lrc.impl;

/**
 * Lyric service requests; each answers through its callback.
 */
public interface ILrcInterface
{
    /**
     * Overload that takes a single strAid value in place of a title and an artist.
     */
    void getLrcInfo(String strAid, ILrcInterfaceCallBack back);

    void getLrcInfo(String strTitle, String strArtist, ILrcInterfaceCallBack back);

    void getLrc(String strLrcURL, ILrcInterfaceCallBack back);

    void getArtistInfo(String strArtistID, ILrcInterfaceCallBack back);

    void getLrcURL(String strLrcID, ILrcInterfaceCallBack back);

    void getAlbumURL(String strAlbumID, ILrcInterfaceCallBack back);

    void searchLrcInfo2Music163(String strURLCustomer, ILrcInterfaceCallBack back);

    void getLrc2Music163(long iSongID, ILrcInterfaceCallBack back);
}
