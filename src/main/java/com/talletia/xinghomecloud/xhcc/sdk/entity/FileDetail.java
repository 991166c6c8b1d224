/*
 * A plain holder of twenty media tag values, each a String with a getter and setter and no
 * conversion. Numeric tags such as track, disc number, duration, year and bitrate, and the
 * hasAudio and hasVideo flags, all arrive and leave as text. Fields start null and setters
 * overwrite without checks, so a reader must handle null and parse numbers itself.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * Tags of a song or video on the box, as the media detail replies give them.
 */
public class FileDetail {
    private String track;
    private String album;
    private String albumArtist;
    private String artist;
    private String author;
    private String composer;
    private String compilation;
    private String date;
    private String discNumber;
    /**
     * Text with no unit fixed here; a reader must parse it and know the sender's unit before
     * treating it as a time.
     */
    private String duration;
    private String genre;
    /**
     * Flags are stored as strings, so any text passes through unchanged and no boolean is derived
     * from it.
     */
    private String hasAudio;
    private String hasVideo;
    /**
     * Stored as received; nothing maps it to an extension or checks it against the two has-flags.
     */
    private String mimeType;
    /**
     * Sits beside track, as in track "3" of numTracks "12". Both are plain strings, so nothing
     * checks that one does not exceed the other.
     */
    private String numTracks;
    private String title;
    private String writer;
    /**
     * year and date are separate fields, and nothing keeps them consistent.
     */
    private String year;
    private String bitrate;
    /**
     * Held as given; nothing here validates or resolves the address.
     */
    private String thumbNailUrl;

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getCompilation() {
        return compilation;
    }

    public void setCompilation(String compilation) {
        this.compilation = compilation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(String discNumber) {
        this.discNumber = discNumber;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(String hasAudio) {
        this.hasAudio = hasAudio;
    }

    public String getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(String hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getNumTracks() {
        return numTracks;
    }

    public void setNumTracks(String numTracks) {
        this.numTracks = numTracks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }
}
