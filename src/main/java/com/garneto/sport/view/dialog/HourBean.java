package com.garneto.sport.view.dialog;

/**
 * One row of the hour wheel: the 12-hour label shown and the 24-hour value returned.
 */
public class HourBean {

    /**
     * For example, hour_24 15 pairs with hour_12 3; the setters never check the pair.
     */
    private int hour_12;

    private int hour_24;

    public int getHour_12() {
        return hour_12;
    }

    public void setHour_12(int hour_12) {
        this.hour_12 = hour_12;
    }

    public int getHour_24() {
        return hour_24;
    }

    public void setHour_24(int hour_24) {
        this.hour_24 = hour_24;
    }
}
