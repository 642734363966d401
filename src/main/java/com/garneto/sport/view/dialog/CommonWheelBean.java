package com.garneto.sport.view.dialog;

/**
 * One row of the common wheel: innerStr is shown on the wheel, outStr is handed to the callback.
 */
public class CommonWheelBean {

    private String innerStr;

    private String outStr;

    /**
     * Both strings are kept as given; neither is checked for null.
     */
    public CommonWheelBean(String innerStr, String outStr) {
        this.innerStr = innerStr;
        this.outStr = outStr;
    }

    public String getInnerStr() {
        return innerStr;
    }

    public String getOutStr() {
        return outStr;
    }
}
