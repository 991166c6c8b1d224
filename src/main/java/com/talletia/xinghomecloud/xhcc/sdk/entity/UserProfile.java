/*
 * Flat mutable holder for the per-item details a detail reply carries: camera EXIF values, GPS
 * position and time, location text, media tags and video stream values, plus avatar, token and
 * server address fields. Every field is a String with a plain getter and setter, so nothing is
 * parsed, converted or checked. Numbers, dates and coordinates stay in whatever text form the
 * reply used, and an unset field reads null. Callers that compute with a value, such as scaling by
 * width and height or placing a pin on a map, must parse it and handle null and malformed text.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * Details of a photo or video on the box (EXIF, GPS, media tags), as the detail replies give them.
 */
public class UserProfile {
    private String make;
    private String model;
    /**
     * Kept as text with no rotation applied here; a viewer that honours orientation has to
     * interpret the value itself.
     */
    private String orientation;
    private String dateTime;
    private String flash;
    /**
     * In EXIF naming, image length is the pixel height: imageWidth "4000" with imageLength "3000"
     * describes a 4000 × 3000 picture, 12,000,000 pixels once both are parsed.
     */
    private String imageLength;
    private String imageWidth;
    /**
     * Focal length, exposure time, aperture and ISO are stored as sent, with no units attached by
     * this class.
     */
    private String focalLength;
    private String whiteBalance;
    private String exposureTime;
    private String aperture;
    private String iso;
    /**
     * Each coordinate pairs with its Ref field, which in EXIF carries the hemisphere, so a signed
     * value needs both: latitude 22.5 with ref "S" is -22.5, and longitude 113.9 with ref "W" is
     * -113.9.
     */
    private String gpsLatitude;
    private String gpsLatitudeRef;
    private String gpsLongitude;
    private String gpsLongitudeRef;
    /**
     * In EXIF the altitude ref tells above from below sea level, so gpsAltitude alone does not
     * give the sign.
     */
    private String gpsAltitude;
    private String gpsAltitudeRef;
    /**
     * EXIF keeps GPS time and date apart and in UTC; building one instant means joining both
     * fields, and the result can differ from the local dateTime by the time-zone offset.
     */
    private String gpsTimestamp;
    private String gpsDatestamp;
    private String gpsProcessingMethod;
    /**
     * Three location texts are held side by side; nothing here chooses between the general one and
     * the photo- or video-specific ones.
     */
    private String location;
    private String photoDetailedLocation;
    private String videoDetailedLocation;
    private String album;
    private String artist;
    private String author;
    private String date;
    /**
     * Duration, bitrate and the video dimensions are text as sent; no unit is recorded, so readers
     * must know the reply's convention before converting.
     */
    private String duration;
    private String genre;
    private String title;
    private String writer;
    private String year;
    /**
     * Kept as the reply's MIME string; matching on it, such as checking for a "video/" prefix, is
     * up to the caller.
     */
    private String mimeType;
    private String bitrate;
    private String videoWidth;
    private String videoHeight;
    /**
     * These three sit in the same flat holder as the media details and, like them, are plain
     * strings stored and returned unchanged.
     */
    private String avatar;
    private String token;
    private String serverUrl;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getImageLength() {
        return imageLength;
    }

    public void setImageLength(String imageLength) {
        this.imageLength = imageLength;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public String getAperture() {
        return aperture;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(String gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public String getGpsLatitudeRef() {
        return gpsLatitudeRef;
    }

    public void setGpsLatitudeRef(String gpsLatitudeRef) {
        this.gpsLatitudeRef = gpsLatitudeRef;
    }

    public String getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(String gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public String getGpsLongitudeRef() {
        return gpsLongitudeRef;
    }

    public void setGpsLongitudeRef(String gpsLongitudeRef) {
        this.gpsLongitudeRef = gpsLongitudeRef;
    }

    public String getGpsAltitude() {
        return gpsAltitude;
    }

    public void setGpsAltitude(String gpsAltitude) {
        this.gpsAltitude = gpsAltitude;
    }

    public String getGpsAltitudeRef() {
        return gpsAltitudeRef;
    }

    public void setGpsAltitudeRef(String gpsAltitudeRef) {
        this.gpsAltitudeRef = gpsAltitudeRef;
    }

    public String getGpsTimestamp() {
        return gpsTimestamp;
    }

    public void setGpsTimestamp(String gpsTimestamp) {
        this.gpsTimestamp = gpsTimestamp;
    }

    public String getGpsDatestamp() {
        return gpsDatestamp;
    }

    public void setGpsDatestamp(String gpsDatestamp) {
        this.gpsDatestamp = gpsDatestamp;
    }

    public String getGpsProcessingMethod() {
        return gpsProcessingMethod;
    }

    public void setGpsProcessingMethod(String gpsProcessingMethod) {
        this.gpsProcessingMethod = gpsProcessingMethod;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhotoDetailedLocation() {
        return photoDetailedLocation;
    }

    public void setPhotoDetailedLocation(String photoDetailedLocation) {
        this.photoDetailedLocation = photoDetailedLocation;
    }

    public String getVideoDetailedLocation() {
        return videoDetailedLocation;
    }

    public void setVideoDetailedLocation(String videoDetailedLocation) {
        this.videoDetailedLocation = videoDetailedLocation;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
