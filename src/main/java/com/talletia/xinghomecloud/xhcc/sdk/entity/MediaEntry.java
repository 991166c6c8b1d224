/*
 * Mutable holder for one media item, read through its public fields and the MediaItem getters.
 * Both constructors set version to 1 and selected and cached to false. The four-argument
 * constructor also fills name, url, path and thumbnail, which the no-argument one leaves null.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public final class MediaEntry implements MediaItem
    {

        @Override
        public final String getThumbnail()
        {
            return thumbnail;
        }

        @Override
        public final String getName()
        {
            return path;
        }

        public MediaEntry(String name, String url, String path, String thumbnail)
        {
            super();
            this.version = 1;
            this.name = name;
            this.url = url;
            this.path = path;
            this.thumbnail = thumbnail;

            this.selected = false;
            this.cached = false;

        }

        public int version;
        public String name;
        public String url;
        public String path;
        public String thumbnail;
        public boolean selected;
        public boolean cached;

        public MediaEntry()
        {
            super();

            this.version = 1;
            this.selected = false;
            this.cached = false;
        }

    }
