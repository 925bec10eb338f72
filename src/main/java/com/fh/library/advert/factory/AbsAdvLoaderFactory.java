package com.fh.library.advert.factory;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fh.library.advert.interfacer.LoaderInterface;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.tools.net.model.AdvertModel;

/**
 * Base of the advert loaders: startLoad takes the params, then loads unless catchError reported a
 * missing piece. posId is the advert's code id, under which every record is pushed.
 */
public abstract class AbsAdvLoaderFactory implements LoaderInterface {

    protected AdvertParams advertParams;
    protected AdvertModel advertModel;
    protected String posId;
    protected TTAdNative mTTAdNative;

    public AbsAdvLoaderFactory(AdvertParams advertParams) {
        this.advertParams = advertParams;
        this.advertModel = advertParams.getModel();
        this.posId = advertModel.getAdvert_param_1();
    }

    protected void startLoad() {
        initParams();
        if (!catchError()) {
            loadAd();
        }
    }

    protected abstract void initParams();

    /**
     * Reports the first missing piece to the callback and as a record, and then returns true.
     */
    protected abstract boolean catchError();

    protected abstract void loadAd();

    /*
     * 上报记录内容: "code: message"
     */
    protected String pushData(ErrorParams error) {
        return pushData(error.getCode(), error.getMsg());
    }

    protected String pushData(int code, String msg) {
        return code + ": " + msg;
    }

    protected String pushData(CSJAdError error) {
        return pushData(error.getCode(), error.getMsg());
    }

    /**
     * A message of the running advert, recorded under ERROR_ADV_RUN.
     */
    protected String pushData(String msg) {
        return pushData(ErrorParams.ERROR_ADV_RUN.getCode(), msg);
    }

    /**
     * The advert's configuration, recorded when a load starts.
     */
    protected String getAdvConfig() {
        return advertModel.getAdvert_location() + " " + advertModel.getWidth() + "x" + advertModel.getHeight();
    }
}
