package com.garneto.sport.network.response;

/**
 * The envelope of Google's web services: {"status": "OK", "results": T, "next_page_token": "..."}.
 */
public class GStatusResponse<T> implements IResponse {

    private String status;
    private T results;
    /**
     * Named like the JSON key, so Gson maps it without an annotation.
     */
    private String next_page_token;

    @Override
    public boolean isSuccess() {
        // The literal comes first, so a missing (null) status counts as failure instead of
        // throwing.
        return "OK".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public T getResults() {
        return results;
    }

    public String getNext_page_token() {
        return next_page_token;
    }
}
