/*
 * Album list response holding the albums and two ints, max_album_num and guide_status, read
 * through plain accessors on top of BaseProtocol's shared fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Album;

import java.util.List;

public class AlbumListP extends BaseProtocol{

    private List<Album> albums;
    private int max_album_num;
    private int guide_status;

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * Both ints read as 0 when the payload omits them.
     */
    public int getMax_album_num() {
        return max_album_num;
    }

    public void setMax_album_num(int max_album_num) {
        this.max_album_num = max_album_num;
    }

    public int getGuide_status() {
        return guide_status;
    }

    public void setGuide_status(int guide_status) {
        this.guide_status = guide_status;
    }
}
