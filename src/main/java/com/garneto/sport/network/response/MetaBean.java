/*
 * The paging numbers are boxed Integers that start as null, so each getter returns null for any
 * value the parsed answer did not fill.
 */
package com.garneto.sport.network.response;

/**
 * Paging of a list response.
 */
public class MetaBean {

    private Integer current_page;
    private Integer last_page;
    private Integer per_page;

    public Integer getCurrent_page() {
        return current_page;
    }

    public Integer getLast_page() {
        return last_page;
    }

    public Integer getPer_page() {
        return per_page;
    }
}
