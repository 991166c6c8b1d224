package com.talletia.iptvclient.android.androidsdk.player.download;

/**
 * A video-cache download task as the box's HTTP proxy reports it: DownloadTaskBean plus the
 * series head, finished-episode count, progress, episode count and content type.
 */
public class DownloadTaskBeanHttp extends DownloadTaskBean {

    private String videoheadid;
    private String fincount;
    private String process;
    private String seriescount;
    private String type;

    public String getVideoheadid() {
        return videoheadid;
    }

    public void setVideoheadid(String videoheadid) {
        this.videoheadid = videoheadid;
    }

    public String getFincount() {
        return fincount;
    }

    public void setFincount(String fincount) {
        this.fincount = fincount;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getSeriescount() {
        return seriescount;
    }

    public void setSeriescount(String seriescount) {
        this.seriescount = seriescount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
