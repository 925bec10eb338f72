package com.fh.library.tools.net.model;

/**
 * One advert record pushed to InfoView: the advert's code id, the record type (-1 error, 0 load,
 * 1 show, 2 click, 3 close, 4 skip) and its text.
 */
public class PostModel {
    private final String influenceId;
    private final int infoId;
    private final String strImei;

    public PostModel(String influenceId, int infoId, String strImei) {
        this.influenceId = influenceId;
        this.infoId = infoId;
        this.strImei = strImei;
    }
}
