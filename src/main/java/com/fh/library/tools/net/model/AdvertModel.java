package com.fh.library.tools.net.model;

import org.litepal.crud.LitePalSupport;

/**
 * One advert slot from the backend's GetAllAdList, stored in the advert database.
 */
public class AdvertModel extends LitePalSupport {
    /**
     * Where the app shows it ("open", "neirong5", "activemulti", ...); picks the loader.
     */
    private String advert_location;
    /**
     * The ad SDK's app id.
     */
    private String advert_param_0;
    /**
     * The ad slot's code id.
     */
    private String advert_param_1;
    /**
     * "1" when the advert shows inside an overlay container.
     */
    private String advert_param_2;
    private int width;
    private int height;

    public String getAdvert_location() {
        return advert_location;
    }

    public String getAdvert_param_0() {
        return advert_param_0;
    }

    public String getAdvert_param_1() {
        return advert_param_1;
    }

    public String getAdvert_param_2() {
        return advert_param_2;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "AdvertModel{" + advert_location + ", " + advert_param_1 + ", " + width + "x" + height + "}";
    }
}
