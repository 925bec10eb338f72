package com.fh.library.tools.net.model;

import org.litepal.crud.LitePalSupport;

/**
 * The privacy policy's current version, from the backend; stored in the advert database.
 */
public class PolicyModel extends LitePalSupport {
    private int policy_version;
    private String policy_url;
}
